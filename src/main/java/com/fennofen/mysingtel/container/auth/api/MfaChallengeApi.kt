/*
 * Lists the Retrofit endpoints of the MFA challenge flow. The challenge, resend, security-question
 * and onboarding calls return a ChallengeResponse describing the next state. OTP verification and
 * network authentication return an AuthTokenSet instead.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.model.AuthRequired
import com.fennofen.mysingtel.container.auth.model.SignedRequest
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet
import com.fennofen.mysingtel.container.auth.api.payload.ChallengeOTPPayload
import com.fennofen.mysingtel.container.auth.api.payload.ChallengePayload
import com.fennofen.mysingtel.container.auth.api.payload.ChallengeQuestionPayload
import com.fennofen.mysingtel.container.auth.api.payload.NetworkAuthFactorPayload
import com.fennofen.mysingtel.container.auth.api.payload.OnboardPayload
import com.fennofen.mysingtel.container.auth.response.ChallengeResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface MfaChallengeApi {
    /**
     * Takes the same ChallengePayload type as resendOtp and returns the same ChallengeResponse.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/challenge")
    fun createChallenge(
            @Body body: ChallengePayload,
    ): retrofit2.Call<ChallengeResponse>

    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/mfa/otp/resend")
    fun resendOtp(
            @Body body: ChallengePayload,
    ): retrofit2.Call<ChallengeResponse>

    /**
     * One of two calls here whose response is a token set rather than a challenge state.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/mfa/otp/verify")
    fun verifyOtp(
            @Body body: ChallengeOTPPayload,
    ): retrofit2.Call<AuthTokenSet>

    /**
     * Although named get, this is a POST that carries ChallengeQuestionPayload in its body.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/mfa/security-questions")
    fun getSecurityQuestions(
            @Body body: ChallengeQuestionPayload,
    ): retrofit2.Call<ChallengeResponse>

    /**
     * Posts to the mfa/mfa/network path. OtpApi.authenticateViaNetwork instead posts a different
     * payload type to /auth/network.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/mfa/network")
    fun authenticateNetwork(
            @Body body: NetworkAuthFactorPayload,
    ): retrofit2.Call<AuthTokenSet>

    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/mfa/onboard")
    fun onboardMfa(
            @Body body: OnboardPayload,
    ): retrofit2.Call<ChallengeResponse>
}
