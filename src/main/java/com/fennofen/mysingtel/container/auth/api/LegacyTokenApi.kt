/*
 * Fetches a token with a bare GET that carries none of the auth annotations.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.response.TokenResponse
import retrofit2.http.GET

interface LegacyTokenApi {
        @GET("/api/v1/auth/token")
        fun fetchToken(): retrofit2.Call<TokenResponse>
}
