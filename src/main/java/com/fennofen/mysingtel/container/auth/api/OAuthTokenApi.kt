/*
 * Requests an OAuth token by sending grant_type as a form-encoded field and a caller-built
 * Authorization header. It carries none of the auth annotations used elsewhere.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.api.payload.ApigeeTokenPayload
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface OAuthTokenApi {
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/sg/v1/oauth/token")
    fun requestToken(
        @Field("grant_type") grantType: String,
        @Header("Authorization") authorization: String,
    ): retrofit2.Call<ApigeeTokenPayload>
}
