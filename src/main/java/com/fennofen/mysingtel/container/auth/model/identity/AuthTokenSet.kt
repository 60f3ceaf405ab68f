/*
 * Holds a Gson-mapped access and refresh token pair, both non-null even though TokenSet allows
 * null.
 */
package com.fennofen.mysingtel.container.auth.model.identity

import com.google.gson.annotations.SerializedName

data class AuthTokenSet(
        @SerializedName("accessToken")
        override val accessToken: String,
        @SerializedName("refreshToken")
        override val refreshToken: String
) : TokenSet
