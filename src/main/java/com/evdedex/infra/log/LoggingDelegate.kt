package com.evdedex.infra.log

/**
 * Where LPLog prints its lines.
 */
interface LoggingDelegate {
    fun d(tag: String, message: String, e: Throwable?)
    fun e(tag: String, message: String, e: Throwable?)
    fun i(tag: String, message: String, e: Throwable?)
    fun v(tag: String, message: String, e: Throwable?)
    fun w(tag: String, message: String, e: Throwable?)
    fun wtf(tag: String, message: String, e: Throwable?)
}
