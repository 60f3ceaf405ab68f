package com.fennofen.dls.core;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The design-language module that DLSReactPackage registers. Its callers only construct it, so it
 * declares no methods of its own.
 */
public class RNDLSModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNDLSModule";

    public RNDLSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
