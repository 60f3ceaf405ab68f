package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

/**
 * Body of the refresh and revoke calls: the refresh token of a stored token set.
 */
data class RefreshTokenRequest(
    @SerializedName("refreshToken")
    val refreshToken: String
)
