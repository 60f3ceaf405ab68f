/*
 * Parses a one-pass login reply as a TokenSet whose fields are all nullable. Either the access and
 * refresh tokens or the MFA token with its options may therefore be absent, and callers must check
 * which are present.
 */
package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName
import com.fennofen.mysingtel.container.auth.model.identity.MFAOption
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet

data class OnePassLoginResponse(
    @SerializedName("accessToken")
    override val accessToken: String?,
    @SerializedName("refreshToken")
    override val refreshToken: String?,
    @SerializedName("mfaToken")
    val mfaToken: String?,
    @SerializedName("options")
    val options: List<MFAOption>?
) : TokenSet
