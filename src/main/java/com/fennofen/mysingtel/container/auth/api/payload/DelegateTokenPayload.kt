/*
 * Single-field JSON body carrying the "aud" value for a token request.
 */
package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

data class DelegateTokenPayload(
    @SerializedName("aud")
    val aud: String
)
