/*
 * Describes one MFA option by id and type, with the msisdn and email fields both nullable in the
 * JSON.
 */
package com.fennofen.mysingtel.container.auth.model.identity

import com.google.gson.annotations.SerializedName

data class MFAOption(
        @SerializedName("id")
        val id: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("msisdn")
        val msisdn: String?,
        @SerializedName("email")
        val email: String?
)
