/*
 * JSON body carrying an MFA option id and MFA token together with a network token for that factor.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class NetworkAuthFactorPayload(
    @SerializedName("optionId")
    val optionId: String,
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("networkToken")
    val networkToken: String
)
