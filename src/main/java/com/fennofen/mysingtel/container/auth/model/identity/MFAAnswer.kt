/*
 * Pairs an MFA question id with the user's answer value for JSON.
 */
package com.fennofen.mysingtel.container.auth.model.identity

import com.google.gson.annotations.SerializedName

data class MFAAnswer(
        @SerializedName("id")
        val id: String,
        @SerializedName("value")
        val value: String
)
