/*
 * Holds token validity flags. Each is a nullable Boolean, so null is distinct from false.
 */
package com.fennofen.mysingtel.container.auth.response

import com.google.gson.annotations.SerializedName

data class IntrospectResponse(
    @SerializedName("isAccessTokenValid")
    val isAccessTokenValid: Boolean?,
    @SerializedName("isRefreshTokenValid")
    val isRefreshTokenValid: Boolean?,
)
