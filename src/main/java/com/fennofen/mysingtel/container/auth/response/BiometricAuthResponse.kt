/*
 * Holds the tokens from a biometric login as parsed by Gson. The TokenSet access and refresh
 * tokens are non-null here, and a biometric token is added alongside them.
 */
package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet

data class BiometricAuthResponse(
    @SerializedName("accessToken")
    override val accessToken: String,
    @SerializedName("refreshToken")
    override val refreshToken: String,
    @SerializedName("biometricToken")
    val biometricToken: String,
) : TokenSet
