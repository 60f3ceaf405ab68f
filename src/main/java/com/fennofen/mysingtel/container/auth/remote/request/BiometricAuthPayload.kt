package com.fennofen.mysingtel.container.auth.remote.request

import com.google.gson.annotations.SerializedName

/**
 * Body of the biometric login: the biometric token stored when biometrics were enabled.
 */
data class BiometricAuthPayload(
    @SerializedName("biometricToken")
    val biometricToken: String
)
