/*
 * Exposes the native key lookup to JavaScript as the SecretVault module, resolving each keyFor
 * promise with the string the native call returns.
 */
package com.fennofen.dt.mafvault

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SecretVaultModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "SecretVault"
    }


    @ReactMethod
    fun keyFor(keyName : String, promise: Promise) {
        // The native library is already loaded once the wrapper class initializes, so creating a
        // new wrapper on each call does not load it again.
        promise.resolve(MAFVaultWrapper().loadKeyFor(keyName))
    }
}
