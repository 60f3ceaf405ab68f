/*
 * React Native package that registers one new RNModuleTemplateModule on each call and returns an
 * empty list of view managers.
 */
package com.fennofen.reactnativemoduletemplate

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.ReactPackage

class TemplateReactPackage : ReactPackage {
  override fun createNativeModules(
    reactContext: ReactApplicationContext
  ): MutableList<NativeModule> = mutableListOf(RNModuleTemplateModule(reactContext))

  override fun createViewManagers(
    reactContext: ReactApplicationContext
  ): MutableList<ViewManager<*, *>> = ArrayList()
}
