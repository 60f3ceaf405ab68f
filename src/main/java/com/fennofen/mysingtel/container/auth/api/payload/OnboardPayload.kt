/*
 * JSON body linking an MFA option id and MFA token to the msisdn being onboarded.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class OnboardPayload(
    @SerializedName("optionId")
    val optionId: String,
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("msisdn")
    val msisdn: String
)
