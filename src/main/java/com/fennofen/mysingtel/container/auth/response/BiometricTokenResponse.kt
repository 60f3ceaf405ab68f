package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName

/**
 * The biometric token issued when biometrics are enabled for the signed-in user.
 */
data class BiometricTokenResponse(
    @SerializedName("biometricToken")
    val biometricToken: String
)
