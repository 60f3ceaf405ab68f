/*
 * Username and password login body, serialized by Gson under keys of the same names.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class OnePassLoginPayload(
    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String
)
