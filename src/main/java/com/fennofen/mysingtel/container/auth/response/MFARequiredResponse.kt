/*
 * Reports that further MFA is needed, giving an MFA token and a list of MFAOption choices.
 */
package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName
import com.fennofen.mysingtel.container.auth.model.identity.MFAOption

data class MFARequiredResponse(
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("options")
    val options: List<MFAOption>,
)
