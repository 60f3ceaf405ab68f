/*
 * Registers MobileRoamingModule with React Native, building a new instance each time the bridge
 * asks, and supplies no view managers.
 */
package com.fennofen.dt.rnmobileroaming

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class MobileRoamingPackage : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(MobileRoamingModule(reactContext))
    }
}
