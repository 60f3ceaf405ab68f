/*
 * Hands out per-app access tokens derived from the signed-in session and keeps each app's token
 * set in a TokenCache. fetchToken is the entry point. When the app has no cached entry, it calls
 * requestToken, which picks a delegate endpoint by token type. When an entry exists, it asks
 * AuthManager.refreshToken to renew it using the cached refresh token, and it falls back to a
 * fresh delegate request when the service reports "expired-token". Each success overwrites the
 * app's cache entry, and revokeToken removes the entry before asking the service to revoke its
 * refresh token.
 */
package com.fennofen.mysingtel.container.authsession;

import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;
import com.fennofen.mysingtel.container.authcore.client.UserAuthApiClient;
import com.fennofen.mysingtel.container.auth.api.payload.DelegateTokenPayload;
import com.fennofen.mysingtel.container.auth.api.payload.RefreshTokenRequest;
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds per-app delegate tokens in memory only. A fetch reuses the cached refresh token when
 * there is one, and otherwise requests a new delegate token.
 */
public class TokenRepository {
    private final AuthManager authManager;
    private final UserAuthApiClient serviceFactory;
    private final TokenCache tokenCache;

    public TokenRepository(AuthManager auth, UserAuthApiClient client) {
        this.authManager = auth;
        this.serviceFactory = client;
        this.tokenCache = new TokenCache();
    }

    /**
     * All three endpoints share one callback, which caches the full token set and hands back only
     * the access token. For a tokenType other than 1, 2 or 4, no request is sent and the callback
     * receives neither resolve nor reject.
     */
    void requestToken(final String appId, int tokenType, final AuthManager.Callback2<String> callback) {
        Callback<AuthTokenSet> tokenSetCallback = new Callback<AuthTokenSet>() {
            @Override
            public void onFailure(Call<AuthTokenSet> call, Throwable t) {
                callback.reject(t);
            }

            @Override
            public void onResponse(Call<AuthTokenSet> call, Response<AuthTokenSet> response) {
                if (response.isSuccessful()) {
                    // The entry is cached before resolve, so a getAccessToken call made from the
                    // caller's callback already returns the new token.
                    TokenRepository.this.tokenCache.putToken(appId, response.body());
                    callback.resolve(response.body().getAccessToken());
                    return;
                }
                callback.reject(new AuthServiceException(response.code(), response.errorBody()));
            }
        };
        // Each token type has its own delegate endpoint; other types are ignored.
        if (tokenType == 1) {
            this.serviceFactory.getMfaTokenApi().delegateTokenByType1(new DelegateTokenPayload(appId)).enqueue(tokenSetCallback);
        } else if (tokenType == 2) {
            this.serviceFactory.getMfaTokenApi().delegateTokenByType2(new DelegateTokenPayload(appId)).enqueue(tokenSetCallback);
        } else if (tokenType == 4) {
            this.serviceFactory.getMfaTokenApi().delegateTokenByType4(new DelegateTokenPayload(appId)).enqueue(tokenSetCallback);
        }
    }

    public void fetchToken(final String appId, final int tokenType, final AuthManager.Callback2<String> callback) {
        if (!this.tokenCache.hasToken(appId)) {
            requestToken(appId, tokenType, callback);
        } else {
            // tokenType is not used on this path. The refresh depends only on the cached refresh
            // token, whichever type first produced it.
            this.authManager.refreshToken(this.tokenCache.getToken(appId).getRefreshToken(), new AuthManager.Callback2<TokenSet>() {
                @Override
                public void reject(Throwable throwable) {
                    // For example, an AuthServiceException with error code "expired-token" drops
                    // the entry and requests a new delegate token of the same type. Any other
                    // failure, including other error codes, is passed to the caller and the stale
                    // entry stays cached.
                    if ((throwable instanceof AuthServiceException) && "expired-token".equals(((AuthServiceException) throwable).getErrorCode())) {
                        TokenRepository.this.tokenCache.removeToken(appId);
                        TokenRepository.this.requestToken(appId, tokenType, callback);
                        return;
                    }
                    callback.reject(throwable);
                }

                @Override
                public void resolve(TokenSet refreshed) {
                    // The refreshed set replaces the cached one, so the next fetchToken refreshes
                    // using the newest refresh token.
                    TokenRepository.this.tokenCache.putToken(appId, refreshed);
                    callback.resolve(refreshed.getAccessToken());
                }
            });
        }
    }

    /**
     * Reads the cache only and makes no network call. Returns null when nothing is cached for the
     * app.
     */
    public String getAccessToken(String appId) {
        if (!this.tokenCache.hasToken(appId)) {
            return null;
        }
        return this.tokenCache.getToken(appId).getAccessToken();
    }

    /**
     * Does nothing when no token is cached for the app. The revoke result is ignored, so callers
     * cannot tell whether the server accepted it.
     */
    public void revokeToken(String appId) {
        if (this.tokenCache.hasToken(appId)) {
            // The entry is removed before the request, so local lookups stop returning the token
            // at once, even if the revoke call fails.
            TokenSet removed = this.tokenCache.removeToken(appId);
            this.serviceFactory.getMfaTokenApi().revokeToken(new RefreshTokenRequest(removed.getRefreshToken())).enqueue(new Callback<Void>() {
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }
            });
        }
    }
}
