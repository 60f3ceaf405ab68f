/*
 * Runs the per-factor steps of one multi-factor sign-in session against the auth service, for the
 * factors offered in that session. The constructor indexes the offered MFAOption objects by id,
 * and every public call first looks the factorId up in that index, rejecting with
 * FactorNotSupportException before any request is made. Each request carries the same mfaToken and
 * reports through AuthManager.Callback2: it resolves on a successful HTTP response, and it rejects
 * with the transport Throwable or with an AuthServiceException built from the status code and
 * error body. The challenge token returned by beginAuthentication, onboard or requestChallenge is
 * what submitCredentials later sends with the user's code, while loginWithFactor skips the
 * challenge by exchanging a carrier network token. Both calls that end in a token set store it in
 * TokenStore2 under type 4 and publish code 4 on the EventBus.
 */
package com.fennofen.mysingtel.container.authsession;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.container.auth.exceptions.AuthNotAvailableException;
import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;
import com.fennofen.mysingtel.container.auth.exceptions.FactorNotSupportException;
import com.fennofen.mysingtel.container.auth.model.EventBus;
import com.fennofen.mysingtel.container.auth.model.NetworkUtils;
import com.fennofen.mysingtel.container.authcore.client.UserAuthApiClient;
import com.fennofen.mysingtel.container.authcore.client.NetworkAuthApiClient;
import com.fennofen.mysingtel.container.auth.api.payload.ChallengeOTPPayload;
import com.fennofen.mysingtel.container.auth.api.payload.ChallengePayload;
import com.fennofen.mysingtel.container.auth.api.payload.ChallengeQuestionPayload;
import com.fennofen.mysingtel.container.auth.api.payload.NetworkAuthFactorPayload;
import com.fennofen.mysingtel.container.auth.api.payload.OnboardPayload;
import com.fennofen.mysingtel.container.auth.response.ChallengeResponse;
import com.fennofen.mysingtel.container.auth.response.TokenResponse;
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.auth.model.identity.MFAAnswer;
import com.fennofen.mysingtel.container.auth.model.identity.MfaChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.MFAOption;
import com.fennofen.mysingtel.container.auth.model.identity.OTPChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.QuestionChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;

import java.util.Collection;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthFactorHandler {
    private final Context context;
    /**
     * Built once by Maps.uniqueIndex, so the map is immutable and keyed by each option's id. Guava
     * throws IllegalArgumentException from the constructor if two options share an id.
     */
    private final Map<String, MFAOption> factorsById;
    private final NetworkAuthApiClient networkAuthClient;
    private final UserAuthApiClient serviceFactory;
    private final TokenStore2 tokenStore;
    /**
     * Session token sent in every payload, so one handler serves exactly one MFA session. A new
     * session needs a new handler.
     */
    private final String mfaToken;

    public AuthFactorHandler(Context context, TokenStore2 store, UserAuthApiClient service, NetworkAuthApiClient client, String mfaToken, Collection<MFAOption> factors) {
        this.context = context;
        this.tokenStore = store;
        this.serviceFactory = service;
        this.networkAuthClient = client;
        this.mfaToken = mfaToken;
        // Indexing happens here so that every later call can validate a factorId with a single map
        // lookup.
        this.factorsById = Maps.uniqueIndex(factors, MFAOption::getId);
    }

    /**
     * The returned state picks the challenge type. "SMS_OTP_PENDING" and "EMAIL_OTP_PENDING" give
     * an OTPChallenge, and "QUESTIONS_PENDING" gives a QuestionChallenge. Any other state resolves
     * to a challenge that carries only the state.
     */
    public void beginAuthentication(final String factorId, final AuthManager.Callback2<MfaChallenge> callback) {
        // The factor check runs before any network work, so an unknown id fails synchronously
        // inside this call rather than on a callback thread.
        if (!this.factorsById.containsKey(factorId)) {
            callback.reject(new FactorNotSupportException("AUTHENTICATION_FACTOR_NOT_SUPPORT_" + factorId));
        } else {
            // The payload takes the id read back from the option, which always equals factorId
            // because the map is keyed by that id.
            this.serviceFactory.getMfaChallengeApi().createChallenge(new ChallengePayload(this.mfaToken, this.factorsById.get(factorId).getId())).enqueue(new Callback<ChallengeResponse>() {
                @Override
                public void onFailure(Call<ChallengeResponse> call, Throwable t) {
                    callback.reject(t);
                }

                @Override
                public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                    if (response.isSuccessful()) {
                        // A switch on a String compares with equals, so the state must match one
                        // of the labels exactly, including case, to pick a typed challenge.
                        switch (response.body().getMfaState()) {
                            case "SMS_OTP_PENDING":
                            case "EMAIL_OTP_PENDING":
                                // Both OTP states share this branch. The challenge token and
                                // retry-after value are copied from the body for a later
                                // submitCredentials or requestChallenge.
                                callback.resolve(new OTPChallenge(response.body().getMfaState(), response.body().getChallengeToken(), response.body().getRetryAfter()));
                                return;
                            case "QUESTIONS_PENDING":
                                callback.resolve(new QuestionChallenge(response.body().getMfaState(), response.body().getChallenges()));
                                return;
                            default:
                                // MfaChallenge is satisfied here by a lambda that reads the state
                                // from the response body each time it is called.
                                callback.resolve(() -> response.body().getMfaState());
                                return;
                        }
                    }
                    // Reached only for non-2xx responses, because every branch of the successful
                    // path returns.
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            });
        }
    }

    /**
     * Returns the immutable index itself. Callers can read the offered factors but cannot add or
     * remove any.
     */
    public Map<String, MFAOption> getFactors() {
        return this.factorsById;
    }

    /**
     * Makes two requests in sequence: first it fetches a carrier network token, then it sends that
     * token together with the factor id and mfaToken to the MFA API.
     */
    public void loginWithFactor(final String factorId, final AuthManager.Callback2<TokenSet> callback) {
        if (!this.factorsById.containsKey(factorId)) {
            callback.reject(new FactorNotSupportException("AUTHENTICATION_FACTOR_NOT_SUPPORT_" + factorId));
        } else {
            // The connectivity check runs before the SIM check. A device with no active network
            // therefore rejects with "WIFI_CONNECTED" even if its SIM would also fail the next
            // test.
            if (!NetworkUtils.hasActiveNetwork(this.context)) {
                callback.reject(new AuthNotAvailableException("WIFI_CONNECTED"));
                return;
            }
            // Rejects with "NOT_FENNOFEN_NETWORK" when NetworkUtils.isLocalSim returns false,
            // again before any request is made.
            if (!NetworkUtils.isLocalSim(this.context)) {
                callback.reject(new AuthNotAvailableException("NOT_FENNOFEN_NETWORK"));
                return;
            }
            // Exchange the carrier network token for an auth token set.
            this.networkAuthClient.getLegacyTokenApi().fetchToken().enqueue(new Callback<TokenResponse>() {
                @Override
                public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                    if (response.isSuccessful()) {
                        // Nested in the first callback so that it runs only after the network
                        // token has arrived. It uses response.body().getToken() from that first
                        // call.
                        AuthFactorHandler.this.serviceFactory.getMfaChallengeApi().authenticateNetwork(new NetworkAuthFactorPayload(AuthFactorHandler.this.factorsById.get(factorId).getId(), AuthFactorHandler.this.mfaToken, response.body().getToken())).enqueue(new Callback<AuthTokenSet>() {
                            @Override
                            public void onResponse(Call<AuthTokenSet> call, Response<AuthTokenSet> tokenSetResponse) {
                                if (tokenSetResponse.isSuccessful()) {
                                    // The token set is stored before the event is sent, so
                                    // listeners that read TokenStore2 on code 4 already see the
                                    // new set.
                                    AuthFactorHandler.this.tokenStore.putToken(4, tokenSetResponse.body());
                                    EventBus.getInstance().notifyCode(4);
                                    callback.resolve(tokenSetResponse.body());
                                    return;
                                }
                                callback.reject(new AuthServiceException(tokenSetResponse.code(), tokenSetResponse.errorBody()));
                            }

                            @Override
                            public void onFailure(Call<AuthTokenSet> call, Throwable t) {
                                callback.reject(t);
                            }
                        });
                        // This return keeps a successful first response out of the error handling
                        // below.
                        return;
                    }
                    // The rejection reason is the "message" field of the JSON error body from the
                    // network-token call. A body without a usable message rejects as a service error.
                    AuthServiceException se = new AuthServiceException(response.code(), response.errorBody());
                    // For example, an error body {"message":"X"} rejects with
                    // AuthNotAvailableException("X"). A null body, a body without "message", or a
                    // message that is an object or array instead rejects with the
                    // AuthServiceException se.
                    JsonObject error = se.getErrorBody();
                    if (error != null && error.has("message") && error.get("message").isJsonPrimitive()) {
                        callback.reject(new AuthNotAvailableException(error.get("message").getAsString()));
                        return;
                    }
                    callback.reject(se);
                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable t) {
                    callback.reject(t);
                }
            });
        }
    }

    /**
     * Registers the given msisdn for the factor. Unlike beginAuthentication, it does not look at
     * the returned state and always resolves an OTPChallenge.
     */
    public void onboard(final String factorId, String msisdn, final AuthManager.Callback2<OTPChallenge> callback) {
        if (!this.factorsById.containsKey(factorId)) {
            callback.reject(new FactorNotSupportException("AUTHENTICATION_FACTOR_NOT_SUPPORT_" + factorId));
        } else {
            this.serviceFactory.getMfaChallengeApi().onboardMfa(new OnboardPayload(this.factorsById.get(factorId).getId(), this.mfaToken, msisdn)).enqueue(new Callback<ChallengeResponse>() {
                @Override
                public void onFailure(Call<ChallengeResponse> call, Throwable t) {
                    callback.reject(t);
                }

                @Override
                public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                    if (response.isSuccessful()) {
                        callback.resolve(new OTPChallenge(response.body().getMfaState(), response.body().getChallengeToken(), response.body().getRetryAfter()));
                    } else {
                        callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                    }
                }
            });
        }
    }

    /**
     * Sends the challenge token from an earlier OTPChallenge together with the user's code. On
     * success it stores the result as type 4 and notifies code 4, the same as the network login.
     */
    public void submitCredentials(final String factorId, String challengeToken, String otpVal, final AuthManager.Callback2<TokenSet> callback) {
        if (!this.factorsById.containsKey(factorId)) {
            callback.reject(new FactorNotSupportException("AUTHENTICATION_FACTOR_NOT_SUPPORT_" + factorId));
        } else {
            // The payload carries the factor id, the session mfaToken, the challenge token and the
            // user's code, in that order.
            this.serviceFactory.getMfaChallengeApi().verifyOtp(new ChallengeOTPPayload(this.factorsById.get(factorId).getId(), this.mfaToken, challengeToken, otpVal)).enqueue(new Callback<AuthTokenSet>() {
                @Override
                public void onResponse(Call<AuthTokenSet> call, Response<AuthTokenSet> response) {
                    if (response.isSuccessful()) {
                        // As in loginWithFactor, the store is written before the event and before
                        // resolve, so anything reacting to either can read the token set.
                        AuthFactorHandler.this.tokenStore.putToken(4, response.body());
                        EventBus.getInstance().notifyCode(4);
                        callback.resolve(response.body());
                        return;
                    }
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }

                @Override
                public void onFailure(Call<AuthTokenSet> call, Throwable t) {
                    callback.reject(t);
                }
            });
        }
    }

    /**
     * Uses the same ChallengePayload shape as beginAuthentication but the resend endpoint. Any
     * successful response becomes an OTPChallenge, whatever its state.
     */
    public void requestChallenge(final String factorId, final AuthManager.Callback2<OTPChallenge> challengeCallback) {
        if (!this.factorsById.containsKey(factorId)) {
            challengeCallback.reject(new FactorNotSupportException("AUTHENTICATION_FACTOR_NOT_SUPPORT_" + factorId));
        } else {
            this.serviceFactory.getMfaChallengeApi().resendOtp(new ChallengePayload(this.mfaToken, this.factorsById.get(factorId).getId())).enqueue(new Callback<ChallengeResponse>() {
                @Override
                public void onFailure(Call<ChallengeResponse> call, Throwable t) {
                    challengeCallback.reject(t);
                }

                @Override
                public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                    if (response.isSuccessful()) {
                        challengeCallback.resolve(new OTPChallenge(response.body().getMfaState(), response.body().getChallengeToken(), response.body().getRetryAfter()));
                        return;
                    }
                    challengeCallback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            });
        }
    }

    /**
     * Only the two OTP states come back as an OTPChallenge. Every other state, "QUESTIONS_PENDING"
     * included, resolves as a challenge that carries only the state.
     */
    public void answerQuestions(final String factorId, Collection<MFAAnswer> choices, final AuthManager.Callback2<MfaChallenge> callback) {
        // Same factor check as the other methods, with the branches in the opposite order. An
        // unknown id still rejects without a request.
        if (this.factorsById.containsKey(factorId)) {
            // Sends the user's chosen answers together with the session token and the factor id.
            this.serviceFactory.getMfaChallengeApi().getSecurityQuestions(new ChallengeQuestionPayload(this.mfaToken, this.factorsById.get(factorId).getId(), choices)).enqueue(new Callback<ChallengeResponse>() {
                @Override
                public void onFailure(Call<ChallengeResponse> call, Throwable t) {
                    callback.reject(t);
                }

                @Override
                public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                    if (response.isSuccessful()) {
                        String mfaState = response.body().getMfaState();
                        // For example, "EMAIL_OTP_PENDING" yields an OTPChallenge carrying the new
                        // challenge token and retry-after value, while any other state yields only
                        // the state string.
                        if (!mfaState.equals("SMS_OTP_PENDING") && !mfaState.equals("EMAIL_OTP_PENDING")) {
                            callback.resolve(() -> response.body().getMfaState());
                        } else {
                            callback.resolve(new OTPChallenge(response.body().getMfaState(), response.body().getChallengeToken(), response.body().getRetryAfter()));
                        }
                        // This return means a successful response never reaches the rejection
                        // below.
                        return;
                    }
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            });
        } else {
            callback.reject(new FactorNotSupportException("AUTHENTICATION_FACTOR_NOT_SUPPORT_" + factorId));
        }
    }
}
