package com.evdedex.infra

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evdedex.infra.loggos.Loggos
import com.evdedex.infra.managers.ConsumerManager

/**
 * The SDK's shared parts: the application, its main-thread handler, the active consumer and the
 * error reporting. Initialized by EvdeDex.initialize.
 */
class Infra private constructor() {
    var applicationContext: Context? = null
        private set
    val applicationHandler = Handler(Looper.getMainLooper())
    val consumerManager = ConsumerManager()
    val loggos = Loggos()
    val isInitialized: Boolean
        get() = applicationContext != null

    fun init(context: Context) {
        applicationContext = context.applicationContext
    }

    fun postOnMainThread(runnable: Runnable) {
        applicationHandler.post(runnable)
    }

    companion object {
        @JvmField
        val instance = Infra()
    }
}
