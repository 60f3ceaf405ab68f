package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName

/**
 * The network-auth API's answer: a token that proves the request came over the carrier network.
 */
data class TokenResponse(
    @SerializedName("token")
    val token: String
)
