/*
 * JSON body pairing an access token and a refresh token with a device id, keys matching the
 * property names.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class IntrospectPayload(
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("refreshToken")
    val refreshToken: String,
    @SerializedName("deviceId")
    val deviceId: String
)
