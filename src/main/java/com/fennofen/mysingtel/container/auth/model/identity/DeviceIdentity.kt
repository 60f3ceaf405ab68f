package com.fennofen.mysingtel.container.auth.model.identity

import com.google.gson.annotations.SerializedName

/**
 * Data type to hold device credentials
 * @param deviceId device credential identifier
 * @param secretKey device key
 */
data class DeviceIdentity(
        @SerializedName("id") val deviceId: String,
        @SerializedName("key") val secretKey: String
)
