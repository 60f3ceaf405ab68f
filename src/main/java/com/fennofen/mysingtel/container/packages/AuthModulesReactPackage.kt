/*
 * React Native package that exposes only the auth modules whose names are listed in the collection
 * given when it is built. It registers no view managers.
 */
package com.fennofen.mysingtel.container.packages

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.ReactPackage
import com.fennofen.mysingtel.container.auth.modules.RNAuthDeviceModule
import com.fennofen.mysingtel.container.auth.modules.RNAuthFactorModule
import com.fennofen.mysingtel.container.auth.modules.RNAuthProviderModule
import com.fennofen.mysingtel.container.auth.modules.RNAuthRequesterModule

class AuthModulesReactPackage(private var modules: Collection<String>) : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // All four modules are built on every call, and any whose name is not in modules is then
    // dropped. The list keeps this order, and an empty collection yields no modules.
    return listOf(
        RNAuthDeviceModule(reactContext),
        RNAuthProviderModule(reactContext),
        RNAuthRequesterModule(reactContext),
        RNAuthFactorModule(reactContext)
    ).filter {
      modules.contains(it.name)
    }
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
