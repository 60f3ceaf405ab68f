package com.evdedex.lpappointmentscheduler.logger

import android.util.Log

/** Receives the scheduler's log lines (priority as android.util.Log's). */
interface AppointmentSchedulerLog {
    fun log(priority: Int, tag: String, message: String)
}

internal object LPAppointmentLog {
    private val subscriptions = mutableSetOf<AppointmentSchedulerLog>()

    fun addSubscription(log: AppointmentSchedulerLog) = subscriptions.add(log)

    fun removeSubscription(log: AppointmentSchedulerLog) = subscriptions.remove(log)

    private fun log(priority: Int, tag: String, message: String) = subscriptions.forEach { it.log(priority, tag, message) }

    fun d(tag: String, message: String) = log(Log.DEBUG, tag, message)
    fun i(tag: String, message: String) = log(Log.INFO, tag, message)
    fun w(tag: String, message: String) = log(Log.WARN, tag, message)
    fun e(tag: String, message: String) = log(Log.ERROR, tag, message)
}
