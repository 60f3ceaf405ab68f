/*
 * Registers WifiInformationModule as this package's only native module and returns an empty list
 * of view managers.
 */
package com.fennofen.dt.rnwificoveragetoolmodule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class WifiCoveragePackage : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return ArrayList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Each call creates a new module, which builds its own main-thread handler and
        // system-service references.
        return mutableListOf(WifiInformationModule(reactContext))
    }
}
