/*
 * Carries the challenge token and a non-null retryAfter from an OTP request.
 */
package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName

data class RequestOTPResponse(
    @SerializedName("challengeToken")
    val challengeToken: String,
    @SerializedName("retryAfter")
    val retryAfter: Int
)
