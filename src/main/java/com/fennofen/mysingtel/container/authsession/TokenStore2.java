/*
 * Keeps auth token sets by integer type in a static map shared by every TokenStore2 instance in
 * the process, alongside two StoredValue slots backed by FlagPreferences. Only type 1 touches
 * persistence: putToken writes its refresh token to the network slot, and clearToken clears that
 * slot. Every other type, such as the type 4 written by AuthFactorHandler, lives in memory only
 * and is gone when the process ends. The biometric slot is only created here and exposed through
 * its getter.
 */
package com.fennofen.mysingtel.container.authsession;

import android.content.Context;

import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences;
import com.fennofen.mysingtel.container.authcore.storage.StoredValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TokenStore2 {
    private final StoredValue biometricTokenStore;
    private final StoredValue networkTokenStore;
    /**
     * Static, so tokens put through one instance are visible through every other instance.
     */
    private static final Map<Integer, TokenSet> tokensByType = new HashMap();

    public TokenStore2(Context context) {
        FlagPreferences flagPreferences = new FlagPreferences(context);
        this.networkTokenStore = new StoredValue(flagPreferences, "com.fennofen.digital.auth.FLAG_NETWORK_AUTH_REFRESH_TOKEN");
        this.biometricTokenStore = new StoredValue(flagPreferences, "com.fennofen.digital.auth.FLAG_BIOMETRIC_TOKEN");
    }

    /**
     * Returns the map's live key view, so types added or cleared after the call show up in the
     * returned collection.
     */
    public Collection<Integer> getTokenTypes() {
        return tokensByType.keySet();
    }

    public StoredValue getBiometricTokenStore() {
        return this.biometricTokenStore;
    }

    public StoredValue getNetworkTokenStore() {
        return this.networkTokenStore;
    }

    public TokenSet getToken(int key) {
        return tokensByType.get(Integer.valueOf(key));
    }

    /**
     * Returns the removed set, or null if no token of that type was held. For type 1 the persisted
     * refresh token is cleared even when nothing was in memory.
     */
    public synchronized TokenSet clearToken(int type) {
        if (type == 1) {
            this.networkTokenStore.clear();
        }
        return tokensByType.remove(Integer.valueOf(type));
    }

    public synchronized void putToken(int type, TokenSet t) {
        tokensByType.put(Integer.valueOf(type), t);
        // Only the type 1 refresh token is persisted.
        if (type == 1) {
            // Stores only the refresh token, so after a restart the type 1 entry is absent from
            // the map while its refresh token remains in preferences.
            this.networkTokenStore.set(t.getRefreshToken());
        }
    }
}
