/*
 * Persists one token string through a StoredValue bound to the fixed KEY below, with get, set and
 * clear.
 */
package com.fennofen.mysingtel.container.authsession

import android.content.Context
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences
import com.fennofen.mysingtel.container.authcore.storage.StoredValue

class TokenStore(context: Context) {
    private val store = StoredValue(FlagPreferences(context), KEY)

    fun getToken(): String? {
        return store.get()
    }

    /**
     * Only writes lock this instance, while getToken and clear take no lock.
     */
    @Synchronized
    fun setToken(token: String?) {
        store.set(token)
    }

    fun clear() {
        store.clear()
    }

    private companion object {
        const val KEY = "com.fennofen.digital.auth.PERSISTED_APIGEE_TOKEN"
    }
}
