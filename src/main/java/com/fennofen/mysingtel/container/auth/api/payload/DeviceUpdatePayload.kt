/*
 * JSON body whose one field, the device name, may be null.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class DeviceUpdatePayload(
    @SerializedName("name")
    val name: String?
)
