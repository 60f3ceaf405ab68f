package com.fennofen.mysingtel.container.authsession;

import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain HashMap keyed by user id, with no synchronization. Each user has one entry, and a later
 * put replaces the earlier one.
 */
public class TokenCache {
    private final Map<String, TokenSet> tokens = new HashMap();

    public boolean hasToken(String userId) {
        return this.tokens.containsKey(userId);
    }

    public TokenSet getToken(String userId) {
        return this.tokens.get(userId);
    }

    public TokenSet removeToken(String userId) {
        return this.tokens.remove(userId);
    }

    public void putToken(String userId, TokenSet t) {
        this.tokens.put(userId, t);
    }
}
