/*
 * Forwards each log call to the platform log at the matching level, choosing the overload with or
 * without a throwable depending on whether one was given. Debug, error, info, verbose and warning
 * pass through InstrumentInjector, while wtf calls android.util.Log directly. LPLog reaches it
 * only after its level check passes, handing over its fixed tag and a message already prefixed
 * with the caller's tag.
 */
package com.evdedex.infra.log

import android.util.Log
import com.fullstory.instrumentation.InstrumentInjector

/**
 * Delegate used in production mode (on Android OS). Writes logs to the android OS logs.
 */
class AndroidLoggingDelegate : LoggingDelegate {
    override fun d(tag: String, message: String, e: Throwable?) {
        // A null e selects the two-argument call, and every method below repeats the same split.
        if (e != null) {
            InstrumentInjector.log_d(tag, message, e)
        } else {
            InstrumentInjector.log_d(tag, message)
        }
    }

    override fun e(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            InstrumentInjector.log_e(tag, message, e)
        } else {
            InstrumentInjector.log_e(tag, message)
        }
    }

    override fun i(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            InstrumentInjector.log_i(tag, message, e)
        } else {
            InstrumentInjector.log_i(tag, message)
        }
    }

    override fun v(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            InstrumentInjector.log_v(tag, message, e)
        } else {
            InstrumentInjector.log_v(tag, message)
        }
    }

    override fun w(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            InstrumentInjector.log_w(tag, message, e)
        } else {
            InstrumentInjector.log_w(tag, message)
        }
    }

    override fun wtf(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            Log.wtf(tag, message, e)
        } else {
            Log.wtf(tag, message)
        }
    }
}
