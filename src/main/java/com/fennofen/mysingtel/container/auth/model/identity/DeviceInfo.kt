/*
 * Describes one device as Gson maps it from JSON; only name is declared nullable, and lastLoginAt
 * is kept as a raw string.
 */
package com.fennofen.mysingtel.container.auth.model.identity

import com.google.gson.annotations.SerializedName

/**
 * Gson can still leave non-null fields null when the JSON omits them.
 */
data class DeviceInfo(
        @SerializedName("id") val id: String,
        @SerializedName("client") val client: String,
        @SerializedName("name") val name: String?,
        @SerializedName("model") val model: String,
        @SerializedName("manufacturer") val manufacturer: String,
        @SerializedName("os") val os: String,
        @SerializedName("trusted") val trusted: Boolean,
        @SerializedName("lastLoginAt") val lastLoginAt: String
)
