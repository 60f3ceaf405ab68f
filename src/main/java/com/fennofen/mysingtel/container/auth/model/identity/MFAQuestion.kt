/*
 * Describes one MFA security question as mapped from JSON, with its display texts and a validation
 * regex kept as text.
 */
package com.fennofen.mysingtel.container.auth.model.identity

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-null strings, sequence included, so any ordering by it compares text.
 */
data class MFAQuestion(
        @SerializedName("name")
        val name: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("fieldText")
        val fieldText: String,
        @SerializedName("helpText")
        val helpText: String,
        @SerializedName("exampleText")
        val exampleText: String,
        @SerializedName("validatorRegex")
        val validatorRegex: String,
        @SerializedName("sequence")
        val sequence: String,
)
