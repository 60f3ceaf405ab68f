/*
 * Exposes three native modules (config, carrier and app secret) to the main React host and
 * registers no view managers. The tenant instances built by the registry do not get these modules,
 * because their package list leaves out this package.
 */
package com.fennofen.mysingtel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.fennofen.mysingtel.modules.RNAppSecretModule;
import com.fennofen.mysingtel.modules.RNCarrierModule;
import com.fennofen.mysingtel.modules.RNConfigModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyFennofenReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Arrays.<NativeModule>asList(
          new RNConfigModule(reactApplicationContext),
          new RNCarrierModule(reactApplicationContext),
          new RNAppSecretModule(reactApplicationContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }


}
