package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

/**
 * Body of the network login: the token that the network-auth API handed out over the mobile
 * network.
 */
data class NetworkAuthRequest(
    @SerializedName("networkToken")
    val networkToken: String
)
