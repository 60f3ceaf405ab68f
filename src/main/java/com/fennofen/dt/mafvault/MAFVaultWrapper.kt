/*
 * Loads the mafvault native library once and exposes loadKeyFor.
 */
package com.fennofen.dt.mafvault

class MAFVaultWrapper {
    companion object {
        init {
            System.loadLibrary("mafvault")
        }
    }

    external fun loadKeyFor(keyName: String): String
}
