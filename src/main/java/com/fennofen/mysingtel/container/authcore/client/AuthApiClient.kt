/*
 * Supplies an OAuthTokenApi, built from the parent client's api on the auth base URL read from
 * string resources.
 */
package com.fennofen.mysingtel.container.authcore.client

import android.content.Context
import com.fennofen.mysingtel.R
import com.fennofen.mysingtel.container.auth.api.OAuthTokenApi

class AuthApiClient(context: Context) : PublicApiClient(context.getString(R.string.auth_api_base_url), context) {
    /**
     * Stays null until authApi is first read.
     */
    private var api: OAuthTokenApi? = null

    // Created on first access and cached afterwards
    val authApi: OAuthTokenApi?
        get() {
            if (api == null) api = super.api.create(OAuthTokenApi::class.java)
            return api
        }
}
