/*
 * JSON body pairing an MFA token with a chosen option id, keys named as the properties.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class ChallengePayload(
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("optionId")
    val optionId: String
)
