/*
 * Makes RNEvdeDexModule available to React Native and adds no view managers. Arrays.asList returns
 * a fixed-size list holding the one new module, so callers cannot add to it.
 */
package com.fennofen.digital.evdedex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each call creates a new RNEvdeDexModule, and each one registers its own broadcast receiver.
 */
public class EvdeDexPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(new RNEvdeDexModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
