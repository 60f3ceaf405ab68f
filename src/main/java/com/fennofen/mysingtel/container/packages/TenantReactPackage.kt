/*
 * React Native package that registers a lifecycle module bound to the given appId and an
 * environment module. It registers no view managers.
 */
package com.fennofen.mysingtel.container.packages

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.ReactPackage
import com.fennofen.mysingtel.container.modules.shared.RNEnvironmentModule
import com.fennofen.mysingtel.container.modules.tenant.RNAppLifecycleModule

class TenantReactPackage(
  private var appId: String
) : ReactPackage {
  override fun createNativeModules(
    reactContext: ReactApplicationContext
  ): List<NativeModule> {
    return listOf(
      RNAppLifecycleModule(reactContext, appId),
      RNEnvironmentModule(reactContext)
    )
  }

  override fun createViewManagers(
    reactContext: ReactApplicationContext
  ): List<ViewManager<*, *>> = emptyList()
}
