/*
 * Registers BroadbandProtectModule as a native module and AstronModuleViewManager as a view
 * manager, so React Native can reach both through this package.
 */
package com.fennofen.dt.rnastronmodule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AstronPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // A new list and a new module are built on every call.
        val modules: MutableList<NativeModule> = ArrayList()
        modules.add(BroadbandProtectModule(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // A new view manager instance is created on each call.
        return listOf(
            AstronModuleViewManager()
        )
    }
}
