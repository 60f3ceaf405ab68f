/*
 * Maps a token response from JSON with Gson, each property bound by @SerializedName to a
 * snake_case key.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

/**
 * All fields are mutable Strings, so numeric ones like expires_in stay as text, and clientSecret
 * reads the "client" key.
 */
data class ApigeeTokenPayload(
    @SerializedName("access_token")
    var accessToken: String,
    @SerializedName("client")
    var clientSecret: String,
    @SerializedName("status")
    var status: String,
    @SerializedName("refresh_token_expires_in")
    var refreshTokenExpireTime: String,
    @SerializedName("token_type")
    var tokenType: String,
    @SerializedName("issued_at")
    var issuedAt: String,
    @SerializedName("client_id")
    var clientId: String,
    @SerializedName("scope")
    var scope: String,
    @SerializedName("expires_in")
    var expiresIn: String
)
