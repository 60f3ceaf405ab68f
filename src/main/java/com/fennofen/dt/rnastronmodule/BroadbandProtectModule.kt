/*
 * Declares a native module named BroadbandProtectModule that exposes no methods to JavaScript and
 * only keeps its context.
 */
package com.fennofen.dt.rnastronmodule

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * The internal constructor limits construction to code in the same module, as AstronPackage does.
 */
class BroadbandProtectModule internal constructor(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(
        context
    ) {
    private val mReactContext: ReactContext = context

    override fun getName(): String {
        return "BroadbandProtectModule"
    }

}
