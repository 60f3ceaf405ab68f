package com.evdedex.lp_structured_content.logger

import android.util.Log

/** Receives structured content's log lines (priority as android.util.Log's). */
interface StructuredContentLog {
    fun log(priority: Int, tag: String, message: String)
}

object SCLogHandler {
    private val subscriptions = mutableSetOf<StructuredContentLog>()

    fun addSubscription(log: StructuredContentLog) = subscriptions.add(log)

    fun removeSubscription(log: StructuredContentLog) = subscriptions.remove(log)

    private fun log(priority: Int, tag: String, message: String) = subscriptions.forEach { it.log(priority, tag, message) }

    fun i(tag: String, message: String) = log(Log.INFO, tag, message)
    fun w(tag: String, message: String) = log(Log.WARN, tag, message)
    fun e(tag: String, message: String) = log(Log.ERROR, tag, message)
}
