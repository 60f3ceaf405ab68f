/*
 * Describes a challenge step as parsed by Gson. Only mfaState is declared non-null, so code that
 * reads challengeToken, retryAfter or challenges must handle null.
 */
package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName
import com.fennofen.mysingtel.container.auth.model.identity.MFAQuestion

data class ChallengeResponse(
    @SerializedName("mfaState")
    val mfaState: String,
    @SerializedName("challengeToken")
    val challengeToken: String?,
    @SerializedName("retryAfter")
    val retryAfter: Int?,
    @SerializedName("challenges")
    val challenges: Collection<MFAQuestion>?,
)
