/*
 * Registers ReactNativeConsumerInboxModule as the only native module React Native creates from
 * this package; it supplies no view managers, so nothing here renders native views.
 */
package com.fennofen.dt.mafcommoninbox

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.ReactPackage

class ConsumerInboxPackage: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(ReactNativeConsumerInboxModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList();
    }
}
