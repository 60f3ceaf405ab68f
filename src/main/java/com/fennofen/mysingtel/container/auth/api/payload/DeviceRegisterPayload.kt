/*
 * JSON body describing a device by client, model, manufacturer and os; only name is nullable, and
 * a default Gson instance leaves it out when null.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class DeviceRegisterPayload(
    @SerializedName("client")
    val client: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("model")
    val model: String,
    @SerializedName("manufacturer")
    val manufacturer: String,
    @SerializedName("os")
    val os: String
)
