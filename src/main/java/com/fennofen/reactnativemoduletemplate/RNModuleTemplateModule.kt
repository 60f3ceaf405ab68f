/*
 * Native module that JavaScript finds under the name returned by getName. Its one method resolves
 * a promise with a map.
 */
package com.fennofen.reactnativemoduletemplate

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

class RNModuleTemplateModule (reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "RNModuleTemplateModule"
  }

  @ReactMethod
  fun getApplicationName(promise: Promise) {
    val map: WritableMap = Arguments.createMap()
    map.putString("app", "Test Harness App")
    promise.resolve(map)
  }
}
