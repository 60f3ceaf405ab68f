/*
 * Declares the Retrofit endpoints for biometric multi-factor login: verifying a biometric token,
 * logging in with biometrics, and deleting the token. Each method returns an unexecuted Call that
 * the caller must run.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.model.AuthRequired
import com.fennofen.mysingtel.container.auth.model.UserAuthRequired
import com.fennofen.mysingtel.container.auth.model.SignedRequest
import com.fennofen.mysingtel.container.auth.remote.request.BiometricAuthPayload
import com.fennofen.mysingtel.container.auth.api.payload.SingletonHolder
import com.fennofen.mysingtel.container.auth.response.BiometricAuthResponse
import com.fennofen.mysingtel.container.auth.response.BiometricTokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST

interface BiometricAuthApi {
    /**
     * Shares its path with deleteBiometricToken, so only the HTTP method tells the two apart. Of
     * the two, only this one carries UserAuthRequired.
     */
    @AuthRequired
    @UserAuthRequired(type = 4)
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/token/biometric")
    fun verifyBiometricToken(
        @Body body: SingletonHolder,
    ): Call<BiometricTokenResponse>

    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/auth/biometric")
    fun authenticateBiometric(
        @Body body: BiometricAuthPayload,
    ): Call<BiometricAuthResponse>

    /**
     * Call<Void> means any response body is discarded, so success is read from the status alone.
     */
    @AuthRequired
    @SignedRequest
    @DELETE("/api/sg/v1/auth/mfa/token/biometric")
    fun deleteBiometricToken(): Call<Void>
}
