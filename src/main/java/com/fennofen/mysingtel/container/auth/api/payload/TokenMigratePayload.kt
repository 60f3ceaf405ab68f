package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

/**
 * Serialized as one object holding only the rememberMeToken key.
 */
data class TokenMigratePayload(
    @SerializedName("rememberMeToken")
    val rememberMeToken: String
)
