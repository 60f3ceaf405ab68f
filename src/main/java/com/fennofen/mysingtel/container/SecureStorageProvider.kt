/*
 * Declares access to the React instance registry and a debug app selector, which may be null.
 */
package com.fennofen.mysingtel.container

import com.fennofen.mysingtel.container.instances.DebugAppSelector
import com.fennofen.mysingtel.container.instances.ReactInstanceRegistry

interface SecureStorageProvider {
    fun getInstanceRegistry() :ReactInstanceRegistry
    fun getDebugApplicationSelector() :DebugAppSelector?
}
