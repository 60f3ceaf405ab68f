/*
 * Keeps one eagerly built instance behind a private constructor, reachable only through the
 * companion's instance getter.
 */
package com.fennofen.mysingtel.container.auth.api.payload

class SingletonHolder private constructor() {
    companion object {
        private val INSTANCE = SingletonHolder()
        val instance: SingletonHolder
            get() = INSTANCE
    }
}
