/*
 * Declares Retrofit endpoints to request an OTP, log in with an OTP, and log in through network
 * authentication. requestOtp returns a challenge token with a retryAfter value, while both login
 * calls return an AuthTokenSet.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.model.AuthRequired
import com.fennofen.mysingtel.container.auth.model.SignedRequest
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet
import com.fennofen.mysingtel.container.auth.api.payload.NetworkAuthRequest
import com.fennofen.mysingtel.container.auth.api.payload.OTPValidatePayload
import com.fennofen.mysingtel.container.auth.api.payload.OtpRequest
import com.fennofen.mysingtel.container.auth.response.RequestOTPResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface OtpApi {
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/challenge/otp")
    fun requestOtp(
            @Body body: OtpRequest,
    ): retrofit2.Call<RequestOTPResponse>

    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/auth/otp")
    fun authenticateOtp(
            @Body body: OTPValidatePayload,
    ): retrofit2.Call<AuthTokenSet>

    /**
     * Posts NetworkAuthRequest to /auth/network, unlike MfaChallengeApi.authenticateNetwork, which
     * posts NetworkAuthFactorPayload under the mfa/mfa path.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/auth/network")
    fun authenticateViaNetwork(
            @Body body: NetworkAuthRequest,
    ): retrofit2.Call<AuthTokenSet>
}
