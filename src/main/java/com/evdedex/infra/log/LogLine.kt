/*
 * Holds one log event, stamped with the current time when it is built. It renders itself as a
 * single history line: time, level abbreviation, tag and message, with any stack trace appended
 * directly after the message.
 */
package com.evdedex.infra.log

import android.text.format.DateFormat
import com.evdedex.infra.utils.ExceptionUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Representation of a log event, for the history and console printing.
 */
data class LogLine(val level: LogLevel, val tag: String, val message: String, val exception: Throwable? = null) {

    /**
     * Declared in the body, so the data-class equals, hashCode and copy ignore it, and a copy gets
     * a fresh time.
     */
    val time: Long = System.currentTimeMillis()

    override fun toString(): String {

        var trace = ""
        if (exception != null) trace = ExceptionUtils.getStringStackTrace(exception)
        val sequence: CharSequence = try {
            DateFormat.format(DATE_FORMAT, time)
        } catch (e: NoClassDefFoundError) {
            SimpleDateFormat(DATE_FORMAT, Locale.US).format(time)
        }
        return "$sequence [${this.level.abbreviation}] [$tag] $message$trace"
    }

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd kk:mm:ss.SSS"
    }
}
