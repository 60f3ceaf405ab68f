/*
 * Declares the MobileRoaming native module with no methods, so JavaScript sees it by name only.
 */
package com.fennofen.dt.rnmobileroaming

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class MobileRoamingModule(reactContext : ReactApplicationContext) : ReactContextBaseJavaModule(reactContext)  {

    override fun getName(): String {
        return "MobileRoaming"
    }
}
