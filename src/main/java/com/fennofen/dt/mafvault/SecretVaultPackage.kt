/*
 * Registers SecretVaultModule with React Native and contributes no view managers.
 */
package com.fennofen.dt.mafvault

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * This package registers the mafvault module
 */
class SecretVaultPackage : ReactPackage {
    /**
     * Each call builds a new SecretVaultModule bound to the given context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(SecretVaultModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
