package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName

/**
 * The seamless-login answer: a one-time token for the target site.
 */
data class SeamlessLoginResponse(
    @SerializedName("token")
    val token: String
)
