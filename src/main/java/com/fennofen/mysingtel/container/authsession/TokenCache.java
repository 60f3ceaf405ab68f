package com.fennofen.mysingtel.container.authsession;

import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain HashMap keyed by app id, with no synchronization. Each app has one entry, and a later
 * put replaces the earlier one.
 */
public class TokenCache {
    private final Map<String, TokenSet> tokens = new HashMap();

    public boolean hasToken(String appId) {
        return this.tokens.containsKey(appId);
    }

    public TokenSet getToken(String appId) {
        return this.tokens.get(appId);
    }

    public TokenSet removeToken(String appId) {
        return this.tokens.remove(appId);
    }

    public void putToken(String appId, TokenSet t) {
        this.tokens.put(appId, t);
    }
}
