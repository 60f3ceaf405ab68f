package com.evdedex.infra.utils

import java.io.PrintWriter
import java.io.StringWriter

object ExceptionUtils {
    /**
     * The stack trace on the lines after a log line's message.
     */
    @JvmStatic
    fun getStringStackTrace(e: Throwable): String {
        val writer = StringWriter()
        e.printStackTrace(PrintWriter(writer))
        return "\n$writer"
    }
}
