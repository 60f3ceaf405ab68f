/*
 * Obtains, refreshes, caches and revokes sign-in token sets, keyed by integer type: type 1 comes
 * from network-based authentication, type 2 from OTP verification, and type 4 from password login
 * or a biometric exchange. Every server call is an enqueued Retrofit request whose outcome reaches
 * the caller through Callback2, and acquired sets are cached in TokenStore2 and announced on
 * EventBus by their type code. Long-lived values persist across sessions: the network refresh
 * token, the biometric token and the last user id. These are used when the cache lacks a type.
 * authenticateAll runs the acquisition attempts one after another, blocking between them, and then
 * either broadcasts the outcome or opens the auth screen, whose result returns through
 * onActivityResult. The context must also be a FragmentActivity for biometric prompts and an
 * AuthBridge for launching auth flows, otherwise those paths reject or throw.
 */
package com.fennofen.mysingtel.container.authsession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.fullstory.instrumentation.InstrumentInjector;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.container.AuthBridge;
import com.fennofen.mysingtel.container.auth.exceptions.AuthNotAvailableException;
import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;
import com.fennofen.mysingtel.container.auth.exceptions.BiometricException;
import com.fennofen.mysingtel.container.auth.exceptions.InvalidTokenException;
import com.fennofen.mysingtel.container.auth.model.EventBus;
import com.fennofen.mysingtel.container.auth.model.NetworkUtils;
import com.fennofen.mysingtel.container.authcore.client.UserAuthApiClient;
import com.fennofen.mysingtel.container.authcore.client.NetworkAuthApiClient;
import com.fennofen.mysingtel.container.auth.remote.request.BiometricAuthPayload;
import com.fennofen.mysingtel.container.auth.api.payload.IntrospectPayload;
import com.fennofen.mysingtel.container.auth.api.payload.NetworkAuthRequest;
import com.fennofen.mysingtel.container.auth.api.payload.OTPValidatePayload;
import com.fennofen.mysingtel.container.auth.api.payload.OnePassLoginPayload;
import com.fennofen.mysingtel.container.auth.api.payload.RefreshTokenRequest;
import com.fennofen.mysingtel.container.auth.api.payload.OtpRequest;
import com.fennofen.mysingtel.container.auth.api.payload.SingletonHolder;
import com.fennofen.mysingtel.container.auth.api.payload.TokenMigratePayload;
import com.fennofen.mysingtel.container.auth.response.BiometricAuthResponse;
import com.fennofen.mysingtel.container.auth.response.BiometricTokenResponse;
import com.fennofen.mysingtel.container.auth.response.IntrospectResponse;
import com.fennofen.mysingtel.container.auth.response.OnePassLoginResponse;
import com.fennofen.mysingtel.container.auth.response.RequestOTPResponse;
import com.fennofen.mysingtel.container.auth.response.SeamlessLoginResponse;
import com.fennofen.mysingtel.container.auth.response.MFARequiredResponse;
import com.fennofen.mysingtel.container.auth.response.TokenResponse;
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.auth.model.identity.OTPRequest;
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences;
import com.fennofen.mysingtel.container.authcore.storage.PreferenceStoreBase;
import com.fennofen.mysingtel.container.authcore.storage.SharedPreferenceStore;
import com.fennofen.mysingtel.container.authcore.storage.StoredValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;

public class AuthManager implements ActivityEventListener {
    /**
     * Used as a plain Context for the clients and stores, and cast to FragmentActivity or
     * AuthBridge where prompts or auth screens are needed.
     */
    private final Context context;
    /**
     * In-memory cache of token sets by type code, which also hands out the persistent network and
     * biometric token stores.
     */
    private final TokenStore2 tokenCache;
    private final UserAuthApiClient services;
    private final NetworkAuthApiClient networkAuthClient;
    private final TokenRepository tokenRepository;
    /**
     * Holds the username of the last successful password login; loginWithPassword compares against
     * it to decide whether the biometric token belongs to someone else.
     */
    private final StoredValue userIdStore;

    /**
     * Result channel for the asynchronous flows: success goes to resolve, and any HTTP error,
     * transport failure or precondition failure goes to reject.
     */
    public interface Callback2<V> {
        void resolve(V value);
        void reject(Throwable throwable);
    }

    /**
     * The clients and cache are built before the repository because TokenRepository receives this
     * manager and the auth client at construction.
     */
    public AuthManager(Context context) {
        this.context = context;
        this.services = new UserAuthApiClient(context);
        this.networkAuthClient = new NetworkAuthApiClient(context);
        this.tokenCache = new TokenStore2(context);
        this.tokenRepository = new TokenRepository(this, services);
        this.userIdStore = new StoredValue(new SharedPreferenceStore(context), "com.fennofen.digital.auth.FLAG_PERSISTED_USER_ID");
    }
    //region fetch token logic
    private void fetchPersistedToken(int requestedType, Callback2<TokenSet> callback) {
        // Used when the cache has no set of the requested type. Type 1 is rebuilt from the
        // persisted network refresh token, type 4 goes through the biometric prompt, and every
        // other type, including 2, is rejected as unsupported.
        switch(requestedType) {
            case 1:
                // The store must both exist and hold a non-null value. A missing value rejects
                // with TOKEN_PERSISTED_NOT_EXIST instead of sending a null refresh token to the
                // server.
                if (tokenCache.getNetworkTokenStore().exists() && tokenCache.getNetworkTokenStore().get() != null) {
                    this.refreshToken(tokenCache.getNetworkTokenStore().get(), new Callback2<TokenSet>() {
                        @Override
                        public void resolve(TokenSet value) {
                            // The refreshed set is cached under the requested type, so later
                            // fetchToken calls take the cached branch.
                            tokenCache.putToken(requestedType, value);
                            callback.resolve(value);
                        }

                        @Override
                        public void reject(Throwable throwable) {
                            // Only an expired-token error discards the persisted refresh token.
                            // Other failures, such as no connectivity, keep it so a later attempt
                            // can retry.
                            if (throwable instanceof AuthServiceException &&
                                    "expired-token".equals(((AuthServiceException) throwable).getErrorCode())) {
                                tokenCache.getNetworkTokenStore().clear();
                            }
                            callback.reject(throwable);
                        }
                    });
                } else {
                    callback.reject(new InvalidTokenException("TOKEN_PERSISTED_NOT_EXIST"));
                }
                break;
            case 4:
                fetchBiometricToken(callback);
                break;
            default:
                callback.reject(new InvalidTokenException("TOKEN_PERSISTED_NOT_SUPPORT"));
        }
    }

    private void fetchToken(int tokenType, Callback2<TokenSet> callback) {
        // A cached set is never returned as is: each call spends its refresh token to get a fresh
        // set. Access tokens handed out this way are therefore always newly issued.
        if (tokenCache.getTokenTypes().contains(tokenType)) {
            refreshToken(tokenCache.getToken(tokenType).getRefreshToken(), new Callback2<TokenSet>() {
                @Override
                public void resolve(TokenSet value) {
                    tokenCache.putToken(tokenType, value);
                    callback.resolve(value);
                }

                @Override
                public void reject(Throwable error) {
                    if (error instanceof AuthServiceException &&
                            "expired-token".equals(((AuthServiceException) error).getErrorCode())) {
                        // The stale set is removed before deciding how to recover, so a later call
                        // falls through to fetchPersistedToken instead of retrying the expired
                        // refresh token.
                        tokenCache.clearToken(tokenType);

                        // an expired biometric token is fetched again through the prompt
                        if (tokenType == 4) {
                            fetchBiometricToken(callback);
                        } else {
                            // Other types cannot be rebuilt silently. Listeners are told that this
                            // type changed (it is now gone) before the error is returned.
                            EventBus.getInstance().notifyCode(tokenType);
                            callback.reject(error);
                        }
                    } else {
                        callback.reject(error);
                    }
                }
            });
        } else {
            // Example: fetchToken(1) with nothing cached uses the network refresh token saved by
            // requestNetworkToken; fetchToken(2) with nothing cached rejects with
            // TOKEN_PERSISTED_NOT_SUPPORT.
            fetchPersistedToken(tokenType, callback);
        }
    }
    //endregion

    private void fetchBiometricToken(Callback2<TokenSet> callback) {
        // Checks run in a fixed order: a FragmentActivity context, then a stored biometric token,
        // then sensor availability, and only then the prompt. The first unmet condition decides
        // the rejection code.
        if (this.context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) this.context;
            BiometricHelper helper = new BiometricHelper(activity);

            if (!tokenCache.getBiometricTokenStore().exists()) {
                callback.reject(new InvalidTokenException("BIOMETRICS_TOKEN_NOT_FOUND"));
            } else if (!helper.isAvailable()) {
                callback.reject(new BiometricException("BIOMETRICS_AUTH_NOT_AVAILABLE"));
            } else {
                helper.authenticate(new Callback2<Boolean>() {
                    @Override
                    public void resolve(Boolean value) {
                        if (value) {
                            // The stored biometric token is sent only after a successful prompt,
                            // and the server answers with a token set that also carries a
                            // replacement biometric token.
                            services.getBiometricAuthApi().authenticateBiometric(new BiometricAuthPayload(tokenCache.getBiometricTokenStore().get()))
                                    .enqueue(new Callback<BiometricAuthResponse>() {
                                        @Override
                                        public void onResponse(Call<BiometricAuthResponse> call, retrofit2.Response<BiometricAuthResponse> response) {
                                            if (response.isSuccessful()) {
                                                // The rotated biometric token overwrites the stored
                                                // one before the response is cached as type 4. The
                                                // next exchange must use the new value.
                                                tokenCache.getBiometricTokenStore().set(response.body().getBiometricToken());
                                                tokenCache.putToken(4, response.body());
                                                callback.resolve(response.body());
                                            } else {
                                                AuthServiceException se = new AuthServiceException(response.code(), response.errorBody());
                                                // A token the server calls expired or denied is
                                                // deleted, so the next attempt rejects locally with
                                                // BIOMETRICS_TOKEN_NOT_FOUND instead of prompting
                                                // again for a token that cannot succeed.
                                                if ("expired-token".equals(se.getErrorCode()) || "access-denied".equals(se.getErrorCode())) {
                                                    tokenCache.getBiometricTokenStore().clear();
                                                }
                                                callback.reject(se);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BiometricAuthResponse> call, Throwable t) {
                                            callback.reject(t);
                                        }
                                    });
                        } else {
                            // The prompt stays open on a biometric that was read but not
                            // recognised; one that ends without success arrives through `reject`.
                            callback.reject(new BiometricException("BIOMETRIC_FAILED"));
                        }
                    }

                    @Override
                    public void reject(Throwable error) {
                        callback.reject(error);
                    }
                });
            }
        } else {
            callback.reject(new BiometricException("ACTIVITY_NOT_SUPPORT"));
        }
    }

    /**
     * Opens the auth screen through the host bridge with request code 997, which onActivityResult
     * matches. requestFlags travels as a decimal string, for example 5 becomes "5".
     */
    private void launchAuthActivity(int requestFlags) {
        if(this.context instanceof AuthBridge) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("entryPoint", "auth");
            extras.put("authTypes", String.valueOf(requestFlags));
            ((AuthBridge) this.context).startAuthFlow("auth", 997, this, extras);
        } else {
            // A context that is not an AuthBridge cannot host the auth flow, so the caller gets an
            // unchecked exception rather than a callback.
            throw new android.content.ActivityNotFoundException();
        }
    }

    /**
     * A unit of asynchronous work that must invoke the supplied Runnable once it has finished,
     * whatever the outcome.
     */
    interface TaskRunner {
        void run(Runnable done);
    }

    /**
     * Blocks the calling thread until the task calls done; the latch opens on the first call. Each
     * migrate helper below calls done in both its success and error branches, so the wait ends on
     * either outcome.
     */
    static void runAndWait(TaskRunner task) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        task.run(() -> latch.countDown());
        latch.await();
    }

    /**
     * Records the network attempt under code 1: a success adds 1 to successCodes, and a failure
     * stores the error under key 1 in errors. Both paths then release the waiting thread.
     */
    private void migrateNetworkToken(boolean skipNetworkVerification,
                                     List<Integer> successCodes,
                                     Map<Integer, Throwable> errors,
                                     Runnable done) {
        this.requestNetworkToken(skipNetworkVerification, new Callback2<TokenSet>() {
            @Override
            public void resolve(TokenSet value) {
                successCodes.add(1);
                done.run();
            }

            @Override
            public void reject(Throwable err) {
                errors.put(1, err);
                done.run();
            }
        });
    }

    /**
     * Also records under key 1. When the network attempt failed and this one also fails, its error
     * replaces the network error in the map.
     */
    private void migratePersistedToken(List<Integer> successCodes,
                                       Map<Integer, Throwable> errors,
                                       Runnable done) {
        this.fetchPersistedToken(1, new Callback2<TokenSet>() {
            @Override
            public void resolve(TokenSet value) {
                successCodes.add(1);
                // requestNetworkToken posts its own notification for type 1, but
                // fetchPersistedToken does not, so this path posts one itself.
                EventBus.getInstance().notifyCode(1);
                done.run();
            }

            @Override
            public void reject(Throwable err) {
                errors.put(1, err);
                done.run();
            }
        });
    }

    /**
     * Tries the biometric route through fetchPersistedToken(4), which prompts the user when a
     * biometric token is stored.
     */
    private void migrateBiometricToken(List<Integer> successCodes,
                                       Map<Integer, Throwable> errors,
                                       Runnable done) {
        this.fetchPersistedToken(4, new Callback2<TokenSet>() {
            @Override
            public void resolve(TokenSet value) {
                successCodes.add(4);
                EventBus.getInstance().notifyCode(4);
                done.run();
            }

            @Override
            public void reject(Throwable err) {
                errors.put(4, err);
                done.run();
            }
        });
    }

    // ------------------------
    //          SERVICES
    // ------------------------
    public void seamlessLogin(String targetUrl, Callback2<String> callback) {
        // Exchanges the current session for a one-off token tied to targetUrl. The resolved string
        // is the token from the response body, and no cache or store is touched.
        this.services.getOnePassApi().seamlessLogin(targetUrl)
                .enqueue(new Callback<SeamlessLoginResponse>() {
                    @Override
                    public void onResponse(Call<SeamlessLoginResponse> call, retrofit2.Response<SeamlessLoginResponse> response) {
                        if (response.isSuccessful()) {
                            callback.resolve(response.body().getToken());
                        } else {
                            callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<SeamlessLoginResponse> call, Throwable t) {
                        callback.reject(t);
                    }
                });
    }

    /**
     * Resolves with an AuthFactorHandler when the server requires a second factor. It resolves
     * with null when the login completed directly and a type-4 set is cached.
     */
    public void loginWithPassword(String username, String pass, Callback2<AuthFactorHandler> callback) {
        this.services.getOnePassApi().loginOnePass(new OnePassLoginPayload(username, pass))
                .enqueue(new Callback<OnePassLoginResponse>() {
                    @Override
                    public void onResponse(Call<OnePassLoginResponse> call, retrofit2.Response<OnePassLoginResponse> response) {
                        if (response.isSuccessful()) {
                            // equalsIgnoreCase returns false against a null stored id, so the very
                            // first successful login also records the user and clears any
                            // biometric token.
                            if (!username.equalsIgnoreCase(userIdStore.get())) {
                                userIdStore.set(username);

                                // we must clear the biometric token if username is changes
                                tokenCache.getBiometricTokenStore().clear();
                            }

                            // A non-empty MFA token means the login is only half done. The handler
                            // receives the shared cache and clients so it can finish the chain and
                            // cache the result itself.
                            if (!Strings.isNullOrEmpty(response.body().getMfaToken())) {
                                // a challenge token is returned - give the token to AuthFactorHandler to do login chaining
                                AuthFactorHandler handler = new AuthFactorHandler(context, tokenCache, services, networkAuthClient,
                                        response.body().getMfaToken(), response.body().getOptions());
                                callback.resolve(handler);
                            } else {
                                // no challenge token, store the response as the biometric token and return normally
                                tokenCache.putToken(4, response.body());
                                EventBus.getInstance().notifyCode(4);
                                callback.resolve(null);
                            }
                        } else {
                            callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<OnePassLoginResponse> call, Throwable t) {
                        callback.reject(t);
                    }
                });
    }

    /**
     * authFactors is a bit mask: 1 tries network authentication and the persisted network token, 2
     * allows the auth screen as a fallback, and 4 tries the biometric token. Each step waits for
     * the previous one, so the method blocks until every enabled attempt has settled.
     */
    public void authenticateAll(int authFactors, boolean skipNetworkVerification) throws InterruptedException {
        List<Integer> successCodes = new ArrayList<>();
        Map<Integer,Throwable> errors = new HashMap<>();

        // Example: authFactors = 5 (binary 101) sets useNetwork and useBiometric but leaves
        // usePersistence false.
        boolean useNetwork = 1 == (authFactors & 1);
        boolean usePersistence = 2 == (authFactors & 2);
        boolean useBiometric = 4 == (authFactors & 4);

        if (useNetwork) {
            AuthManager.runAndWait(done -> migrateNetworkToken(skipNetworkVerification, successCodes, errors, done));
            // The persisted network token is tried only when no type-1 set is cached, which a
            // successful network attempt stores.
            if (!tokenCache.getTokenTypes().contains(1)) {
                AuthManager.runAndWait(done -> migratePersistedToken(successCodes, errors, done));
            }
        }
        if (useBiometric) {
            AuthManager.runAndWait(done -> migrateBiometricToken(successCodes, errors, done));
        }

        // While the migration token key exists, the auth screen opens regardless of what the
        // attempts above achieved.
        if (hasMigrationFlag()) {
            // we always launch when migration token flag is in place
            launchAuthActivity(authFactors);
        } else {
            if (!successCodes.isEmpty()) {
                // at least one token was retrieved
                EventBus.getInstance().notifyCodes(successCodes);
            } else {
                // Reached only when every attempt failed. With authFactors = 1 the errors are
                // broadcast. With 5 the biometric bit sends the user to the auth screen instead.
                if (!usePersistence && !useBiometric) {
                    // unable to retrieve any token, we notified network error
                    EventBus.getInstance().notifyErrors(errors);
                } else {
                    // no token yet, launch the auth screen
                    launchAuthActivity(authFactors);
                }
            }
        }
    }

    // exchanges the stored migration token after a successful biometric prompt
    public void loginWithMigrationToken(FragmentActivity activity, Callback2<AuthFactorHandler> callback) {
        // The migration token lives in the flag preferences, and hasMigrationFlag tests for the
        // same key.
        PreferenceStoreBase flagPreferences = new FlagPreferences(this.context);
        BiometricHelper helper = new BiometricHelper(activity);

        final String migrationToken = flagPreferences.getString("com.fennofen.digital.auth.FLAG_MIGRATION_REQUIRED_TOKEN");
        // A missing or empty token rejects before any prompt is shown, and unavailable biometrics
        // reject before the prompt as well.
        if (Strings.isNullOrEmpty(migrationToken)) {
            callback.reject(new InvalidTokenException("MIGRATION_TOKEN_NOT_FOUND"));
        } else if (!helper.isAvailable()) {
            callback.reject(new BiometricException("BIOMETRICS_AUTH_NOT_AVAILABLE"));
        } else {
            helper.authenticate(new Callback2<Boolean>() {
                @Override
                public void resolve(Boolean value) {
                    if (value) {
                        // The stored migration token is exchanged only after a successful prompt.
                        // The server replies with an MFA challenge, not a finished token set, so
                        // the caller always gets a handler to complete the login.
                        services.getMfaTokenApi().rememberMe(new TokenMigratePayload(migrationToken))
                                .enqueue(new Callback<MFARequiredResponse>() {
                                    @Override
                                    public void onResponse(Call<MFARequiredResponse> call, retrofit2.Response<MFARequiredResponse> response) {
                                        if (response.isSuccessful()) {
                                            AuthFactorHandler handler = new AuthFactorHandler(context, tokenCache, services, networkAuthClient,
                                                    response.body().getMfaToken(), response.body().getOptions());
                                            callback.resolve(handler);
                                        } else {
                                            callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MFARequiredResponse> call, Throwable t) {
                                        callback.reject(t);
                                    }
                                });
                    } else {
                        callback.reject(new BiometricException("BIOMETRICS_AUTH_FAILED"));
                    }
                }

                @Override
                public void reject(Throwable error) {
                    callback.reject(error);
                }
            });
        }
    }

    /**
     * Authenticates in two requests: first a token from the legacy endpoint on the network auth
     * client, then that token exchanged for a type-1 set. Both checks that run first reject
     * without contacting any server.
     */
    public void requestNetworkToken(boolean skipNetworkVerification, Callback2<TokenSet> callback) {
        if (!NetworkUtils.hasActiveNetwork(this.context)) {
            // No active network at all rejects with the code WIFI_CONNECTED.
            callback.reject(new AuthNotAvailableException("WIFI_CONNECTED"));
        } else if (!skipNetworkVerification && !NetworkUtils.isLocalSim(this.context)) {
            callback.reject(new AuthNotAvailableException("NOT_FENNOFEN_SIM"));
        } else {
            networkAuthClient.getLegacyTokenApi()
                    .fetchToken()
                    .enqueue(new Callback<TokenResponse>() {
                        @Override
                        public void onResponse(Call<TokenResponse> call, retrofit2.Response<TokenResponse> response) {
                            if (response.isSuccessful()) {
                                services.getOtpApi().authenticateViaNetwork(new NetworkAuthRequest(response.body().getToken()))
                                        .enqueue(new Callback<AuthTokenSet>() {
                                            @Override
                                            public void onResponse(Call<AuthTokenSet> call, retrofit2.Response<AuthTokenSet> response) {
                                                if (response.isSuccessful()) {
                                                    // Caching the set under type 1 is what lets
                                                    // authenticateAll skip the persisted-token attempt
                                                    // after this succeeds.
                                                    tokenCache.putToken(1, response.body());

                                                    // save the token to persistent store, we can use
                                                    // this token for authenticating the next attempt
                                                    tokenCache.getNetworkTokenStore().set(response.body().getRefreshToken());

                                                    EventBus.getInstance().notifyCode(1);
                                                    callback.resolve(response.body());
                                                } else {
                                                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<AuthTokenSet> call, Throwable t) {
                                                callback.reject(t);
                                            }
                                        });
                            } else {
                                // read the message from the error body
                                try {
                                    // The first request's error body is expected to be JSON with a
                                    // message field. If it is missing, not JSON or lacks that
                                    // field, the parsing exception itself becomes the rejection
                                    // after being logged.
                                    JsonObject body = new Gson().fromJson(response.errorBody().charStream(), JsonObject.class);
                                    callback.reject(new AuthNotAvailableException(body.get("message").getAsString()));
                                } catch (Exception ex) {
                                    InstrumentInjector.log_e("MSTA", "An error occurred: " + ex.getMessage());
                                    callback.reject(ex);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TokenResponse> call, Throwable t) {
                            callback.reject(t);
                        }
                    });
        }
    }

    /**
     * Validates the code against the challenge token, then caches the resulting set as type 2 and
     * notifies listeners before resolving.
     */
    public void verifyOtp(String challengeToken, String otp, Callback2<TokenSet> callback) {
        this.services.getOtpApi()
                .authenticateOtp(new OTPValidatePayload(challengeToken, otp))
                .enqueue(new Callback<AuthTokenSet>() {
            @Override
            public void onResponse(Call<AuthTokenSet> call, retrofit2.Response<AuthTokenSet> response) {
                if (response.isSuccessful()) {
                    // cache otp authenticated token and notify listener
                    tokenCache.putToken(2, response.body());
                    EventBus.getInstance().notifyCode(2);
                    callback.resolve(response.body());
                } else {
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<AuthTokenSet> call, Throwable t) {
                callback.reject(t);
            }
        });
    }

    /**
     * Asks the server to send an OTP to msisdn. The resolved OTPRequest carries the challenge
     * token and the retry-after value from the response, and nothing is cached.
     */
    public void requestOtp(String msisdn, Callback2<OTPRequest> callback) {
        this.services.getOtpApi().requestOtp(new OtpRequest(msisdn))
                .enqueue(new Callback<RequestOTPResponse>() {
                    @Override
                    public void onResponse(Call<RequestOTPResponse> call, retrofit2.Response<RequestOTPResponse> response) {
                        if (response.isSuccessful()) {
                            callback.resolve(new OTPRequest(
                                    response.body().getChallengeToken(), response.body().getRetryAfter()));
                        } else {
                            callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestOTPResponse> call, Throwable t) {
                        callback.reject(t);
                    }
                });
    }

    /**
     * Goes through fetchToken, so a cached type is refreshed on each call and an uncached one
     * falls back to the persisted stores. The caller receives only the access token string.
     */
    public void fetchAccessToken(int tokenType, Callback2<String> callback) {
        this.fetchToken(tokenType, new Callback2<TokenSet>() {
            @Override
            public void resolve(TokenSet value) {
                callback.resolve(value.getAccessToken());
            }

            @Override
            public void reject(Throwable error) {
                callback.reject(error);
            }
        });
    }

    /**
     * Synchronous and cache-only: no refresh and no fallback. It returns null when the type is not
     * cached.
     */
    public String getAccessToken(int tokenType) {
        return tokenCache.getTokenTypes().contains(tokenType) ? tokenCache.getToken(tokenType).getAccessToken() : null;
    }

    /**
     * Does nothing for a type that is not cached. Otherwise the local set is removed and listeners
     * are notified before the server revocation is sent, so local state is cleared even if
     * revocation fails.
     */
    public void clearToken(int tokenType) {
        if (tokenCache.getTokenTypes().contains(tokenType)) {
            TokenSet tokenObj = tokenCache.clearToken(tokenType);
            EventBus.getInstance().notifyCode(tokenType);

            // also need to invalidate refresh token
            // we don't care about the callback
            services.getMfaTokenApi().revokeToken(new RefreshTokenRequest(tokenObj.getRefreshToken()))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                            // No op
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // No op
                        }
                    });
        }
    }

    /**
     * Works only on the type-4 set and rejects with TOKEN_NOT_FOUND when none is cached. The
     * device id is sent along with both tokens.
     */
    public void introspectToken(String deviceId, Callback2<IntrospectResponse> callback) {
        if (tokenCache.getTokenTypes().contains(4)) {
            TokenSet token = tokenCache.getToken(4);
            services.getMfaTokenApi()
                    .introspectToken(new IntrospectPayload(token.getAccessToken(), token.getRefreshToken(), deviceId))
                    .enqueue(new Callback<IntrospectResponse>() {
                        @Override
                        public void onResponse(Call<IntrospectResponse> call, retrofit2.Response<IntrospectResponse> response) {
                            if (response.isSuccessful()) {
                                // Only the case of an expired access token with a still-valid
                                // refresh token is repaired. Any other combination, including both
                                // invalid, is passed through unchanged.
                                if (response.body().isRefreshTokenValid() && !response.body().isAccessTokenValid()) {
                                    // auto refresh if possible
                                    refreshToken(token.getRefreshToken(), new Callback2<TokenSet>() {
                                        @Override
                                        public void resolve(TokenSet value) {
                                            tokenCache.putToken(4, value);
                                            // if the token is refreshed successfully, assume response is true
                                            callback.resolve(new IntrospectResponse(Boolean.TRUE, Boolean.TRUE));
                                        }

                                        @Override
                                        public void reject(Throwable error) {
                                            callback.reject(error);
                                        }
                                    });
                                } else {
                                    callback.resolve(response.body());
                                }
                            } else {
                                callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                            }
                        }

                        @Override
                        public void onFailure(Call<IntrospectResponse> call, Throwable t) {
                            callback.reject(t);
                        }
                    });
        } else {
            callback.reject(new InvalidTokenException("TOKEN_NOT_FOUND"));
        }
    }

    /**
     * Package-private and stateless: it neither caches nor notifies, so each caller decides where
     * the new set goes. A non-2xx reply becomes an AuthServiceException built from the status and
     * error body.
     */
    void refreshToken(String refreshToken, Callback2<TokenSet> callback) {
        services.getMfaTokenApi().refreshToken(new RefreshTokenRequest(refreshToken))
                .enqueue(new Callback<AuthTokenSet>() {
                    @Override
                    public void onResponse(Call<AuthTokenSet> call, retrofit2.Response<AuthTokenSet> response) {
                        if (response.isSuccessful()) {
                            callback.resolve(response.body());
                        } else {
                            callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthTokenSet> call, Throwable t) {
                        callback.reject(t);
                    }
                });
    }

    public TokenRepository getTokenRepository() {
        return this.tokenRepository;
    }

    /**
     * Only the biometric token is affected; cached token sets are left alone, and clearToken
     * handles those. Without a stored biometric token nothing is sent.
     */
    public void logout() {
        StoredValue tokenStore = this.tokenCache.getBiometricTokenStore();

        if (tokenStore.exists()) {
            // we don't care about the callback, biometric token is already removed
            // from this point regardless
            services.getBiometricAuthApi().deleteBiometricToken()
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                            // No op
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // No op
                        }
                    });

            // a.k.a delete the biometric token
            tokenStore.clear();
        }
    }

    /**
     * Unlike the login flows, this does not check `isAvailable` first, so an unavailable sensor
     * surfaces through the prompt's `reject`. An unrecognised biometric leaves the prompt open
     * for another try.
     */
    public void enableBiometrics(FragmentActivity activity, Callback2<Boolean> callback) {
        // On success the server issues a biometric token, and the stored copy is what
        // fetchBiometricToken later exchanges for a type-4 set.
        BiometricHelper helper = new BiometricHelper(activity);
        helper.authenticate(new Callback2<Boolean>() {
            @Override
            public void resolve(Boolean value) {
                if (value) {
                    // The request body comes from the shared SingletonHolder instance rather than
                    // from any argument of this method.
                    services.getBiometricAuthApi().verifyBiometricToken(SingletonHolder.Companion.getInstance())
                            .enqueue(new Callback<BiometricTokenResponse>() {
                                        @Override
                                        public void onResponse(Call<BiometricTokenResponse> call, retrofit2.Response<BiometricTokenResponse> response) {
                                            if (response.isSuccessful()) {
                                                tokenCache.getBiometricTokenStore().set(response.body().getBiometricToken());
                                                callback.resolve(true);
                                            } else {
                                                callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BiometricTokenResponse> call, Throwable t) {
                                            callback.reject(t);
                                        }
                                    });
                } else {
                    callback.resolve(false);
                }
            }

            @Override
            public void reject(Throwable error) {
                callback.reject(error);
            }
        });
    }

    /**
     * Returns the type codes currently cached, the same collection onActivityResult broadcasts
     * after a successful auth screen.
     */
    public Collection<Integer> getTokenIds() {
        return this.tokenCache.getTokenTypes();
    }

    /**
     * Returns the username saved by the last successful password login, or whatever the store
     * yields when none has been saved.
     */
    public String getUserId() {
        return this.userIdStore.get();
    }

    /**
     * Reports whether a biometric prompt could run now, using the same check the login flows apply
     * before prompting.
     */
    public boolean canUseBiometrics(FragmentActivity activity) {
        return new BiometricHelper(activity).isAvailable();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only request code 997 from launchAuthActivity is handled; code 998 from openSettingsAuth
        // is ignored here.
        if(requestCode == 997) {
            Collection<Integer> tokenList = tokenCache.getTokenTypes();

            // A success result with an empty cache counts as a failure too. Both failure cases
            // post an empty list on the same channel as success, so listeners treat no codes as a
            // failed sign-in.
            if (resultCode == Activity.RESULT_OK && !tokenList.isEmpty()) {
                EventBus.getInstance().notifyCodes(tokenList);
            } else {
                // unsuccessful authentication
                EventBus.getInstance().notifyCodes(Collections.emptyList());
            }
        }
    }

    /**
     * Required by ActivityEventListener; intents have no part in these flows.
     */
    @Override
    public void onNewIntent(Intent data) {
        // do nothing
    }

    /**
     * Checks only that a biometric token is stored, not that the server still accepts it.
     */
    public boolean hasBiometricToken() {
        return tokenCache.getBiometricTokenStore().exists();
    }

    /**
     * Tests for the presence of the key, so even an empty stored value counts as set here.
     * loginWithMigrationToken, by contrast, rejects an empty value.
     */
    public boolean hasMigrationFlag() {
        return new FlagPreferences(this.context).contains("com.fennofen.digital.auth.FLAG_MIGRATION_REQUIRED_TOKEN");
    }

    /**
     * Opens the auth flow at its settings entry point with request code 998 and no authTypes
     * extra. Like launchAuthActivity, it throws when the context is not an AuthBridge.
     */
    public void openSettingsAuth() {
        if(this.context instanceof AuthBridge) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("entryPoint", "settings");
            ((AuthBridge) this.context).startAuthFlow("auth", 998, this, extras);
        } else {
            throw new android.content.ActivityNotFoundException();
        }
    }
}
