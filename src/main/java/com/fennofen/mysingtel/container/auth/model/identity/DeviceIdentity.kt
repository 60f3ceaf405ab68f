package com.fennofen.mysingtel.container.auth.model.identity

import com.google.gson.annotations.SerializedName

/**
 * Data type to hold device credentials
 * @param id device credential identifier
 * @param key device key
 */
data class DeviceIdentity(
        @SerializedName("id") val id: String,
        @SerializedName("key") val key: String
)
