/*
 * Declares the one-pass login call and the seamless login call, both as Retrofit POST endpoints.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.model.AuthRequired
import com.fennofen.mysingtel.container.auth.model.UserAuthRequired
import com.fennofen.mysingtel.container.auth.model.SignedRequest
import com.fennofen.mysingtel.container.auth.api.payload.OnePassLoginPayload
import com.fennofen.mysingtel.container.auth.response.OnePassLoginResponse
import com.fennofen.mysingtel.container.auth.response.SeamlessLoginResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface OnePassApi {

    /**
     * Sends OnePassLoginPayload as the JSON body. Unlike seamlessLogin, it carries no
     * UserAuthRequired annotation.
     */
    @AuthRequired
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/auth/onepass")
    fun loginOnePass(
        @Body payload: OnePassLoginPayload,
    ): retrofit2.Call<OnePassLoginResponse>

    /**
     * Posts with no body; targetUrl travels URL-encoded in the query string.
     */
    @AuthRequired
    @UserAuthRequired(type = 4)
    @SignedRequest
    @POST("/api/sg/v1/auth/mfa/auth/seamless-login")
    fun seamlessLogin(
        @Query("targetUrl") targetUrl: String,
    ): retrofit2.Call<SeamlessLoginResponse>
}
