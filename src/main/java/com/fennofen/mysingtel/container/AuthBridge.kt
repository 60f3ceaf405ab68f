/*
 * Declares the contract for reaching stored tokens and the auth manager, and for starting an auth
 * flow with a request code and a React Native ActivityEventListener.
 */
package com.fennofen.mysingtel.container

import com.facebook.react.bridge.ActivityEventListener
import com.fennofen.mysingtel.container.authsession.AuthManager
import com.fennofen.mysingtel.container.authsession.TokenRepository

interface AuthBridge {
    fun getTokens(): TokenRepository;
    fun getAuthManager(): AuthManager
    fun startAuthFlow(appId: String, requestCode: Int, listener: ActivityEventListener, authProps:HashMap<String, String>): Unit

}
