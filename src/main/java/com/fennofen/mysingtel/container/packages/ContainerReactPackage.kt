/*
 * React Native package that always registers the same five native modules and no view managers.
 */
package com.fennofen.mysingtel.container.packages

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.ReactPackage
import com.fennofen.mysingtel.container.auth.modules.RNAuthDeviceModule
import com.fennofen.mysingtel.container.auth.modules.RNContainerAuthModule
import com.fennofen.mysingtel.container.modules.platform.RNAppLifecycleModule
import com.fennofen.mysingtel.container.modules.platform.RNContainerModule
import com.fennofen.mysingtel.container.modules.shared.RNEnvironmentModule

class ContainerReactPackage : ReactPackage {
  override fun createNativeModules(
    reactContext: ReactApplicationContext
  ): List<NativeModule> {
    return listOf(
        RNAppLifecycleModule(reactContext),
        RNContainerModule(reactContext),
        RNEnvironmentModule(reactContext),
        RNAuthDeviceModule(reactContext),
        RNContainerAuthModule(reactContext)
    )
  }
  override fun createViewManagers(
    reactContext: ReactApplicationContext
  ): List<ViewManager<*, *>> = emptyList()
}
