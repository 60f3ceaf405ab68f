/*
 * Authentication modes, each tied to a fixed integer for storage, with a reverse lookup from that
 * integer.
 */
package com.evdedex.infra.auth

import android.util.SparseArray

enum class LPAuthenticationType(val storageVal: Int) {
    SIGN_UP(0),
    UN_AUTH(1),
    AUTH(2);

    companion object {
        private val storageValMap = SparseArray<LPAuthenticationType>(values().size)

        init {
            for (value in values()) {
                storageValMap.put(value.storageVal, value)
            }
        }

        /**
         * Unknown values, such as 3, return null.
         */
        fun fromStorageVal(storageVal: Int): LPAuthenticationType? = storageValMap.get(storageVal)
    }
}
