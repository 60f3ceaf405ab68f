/*
 * JSON body sending an MFA token, an option id and a collection of MFAAnswer objects, which Gson
 * writes as a JSON array under "answers".
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName
import com.fennofen.mysingtel.container.auth.model.identity.MFAAnswer

data class ChallengeQuestionPayload(
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("optionId")
    val optionId: String,
    @SerializedName("answers")
    val answers: MutableCollection<MFAAnswer>
)
