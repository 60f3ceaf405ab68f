/*
 * JSON body with a challenge token and the code entered for it.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class OTPValidatePayload(
    @SerializedName("challengeToken")
    val challengeToken: String,
    @SerializedName("code")
    val code: String
)
