package com.fennofen.mysingtel.container

import com.fennofen.mysingtel.container.instances.DebugAppSelector
import com.fennofen.mysingtel.container.instances.ReactInstanceRegistry

interface SecureStorageProvider {
    fun getSecureStore() :ReactInstanceRegistry
    /**
     * Nullable, so callers must handle a missing debug app selector.
     */
    fun getPreferences() :DebugAppSelector?
}
