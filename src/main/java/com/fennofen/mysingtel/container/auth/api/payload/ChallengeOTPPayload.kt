/*
 * Bundles an MFA option, its MFA token, a challenge token and the entered code into one JSON body
 * whose keys match the property names.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class ChallengeOTPPayload(
    @SerializedName("optionId")
    val optionId: String,
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("challengeToken")
    val challengeToken: String,
    @SerializedName("code")
    val code: String
)
