/*
 * Declares the Retrofit endpoints that refresh, introspect, delegate and revoke MFA tokens, plus
 * the remember-me call. Refresh and revoke both use RefreshTokenRequest as their body. The three
 * delegate methods all post DelegateTokenPayload to one URL.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.model.AuthRequired
import com.fennofen.mysingtel.container.auth.model.UserAuthRequired
import com.fennofen.mysingtel.container.auth.model.SignedRequest
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet
import com.fennofen.mysingtel.container.auth.api.payload.DelegateTokenPayload
import com.fennofen.mysingtel.container.auth.api.payload.IntrospectPayload
import com.fennofen.mysingtel.container.auth.api.payload.RefreshTokenRequest
import com.fennofen.mysingtel.container.auth.api.payload.TokenMigratePayload
import com.fennofen.mysingtel.container.auth.response.IntrospectResponse
import com.fennofen.mysingtel.container.auth.response.MFARequiredResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface MfaTokenApi {
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/token/refresh")
    fun refreshToken(
        @Body body: RefreshTokenRequest,
    ): retrofit2.Call<AuthTokenSet>

    /**
     * The response reports access-token and refresh-token validity separately, and either flag may
     * be null.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/introspect")
    fun introspectToken(
        @Body body: IntrospectPayload,
    ): retrofit2.Call<IntrospectResponse>

    /**
     * delegateTokenByType1, 2 and 4 differ only in the UserAuthRequired type they carry; the
     * request line and body are identical. The caller therefore chooses the type by choosing which
     * method to call.
     */
    @AuthRequired
    @UserAuthRequired(type = 1)
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/token/delegate")
    fun delegateTokenByType1(
        @Body body: DelegateTokenPayload,
    ): retrofit2.Call<AuthTokenSet>

    @AuthRequired
    @UserAuthRequired(type = 2)
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/token/delegate")
    fun delegateTokenByType2(
        @Body body: DelegateTokenPayload,
    ): retrofit2.Call<AuthTokenSet>

    @AuthRequired
    @UserAuthRequired(type = 4)
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/token/delegate")
    fun delegateTokenByType4(
        @Body body: DelegateTokenPayload,
    ): retrofit2.Call<AuthTokenSet>

    /**
     * Reuses the refresh request body, and Call<Void> discards any response body.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/token/revoke")
    fun revokeToken(
        @Body body: RefreshTokenRequest,
    ): retrofit2.Call<Void>

    /**
     * The reply is an MFARequiredResponse, which carries an MFA token and options rather than
     * tokens.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/auth/msta/rememberme")
    fun rememberMe(
            @Body body: TokenMigratePayload,
    ): retrofit2.Call<MFARequiredResponse>
}
