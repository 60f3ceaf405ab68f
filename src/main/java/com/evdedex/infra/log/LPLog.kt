package com.evdedex.infra.log

import com.evdedex.infra.Infra
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LogLevel.DEBUG
import com.evdedex.infra.log.LogLevel.ERROR
import com.evdedex.infra.log.LogLevel.INFO
import com.evdedex.infra.log.LogLevel.VERBOSE
import com.evdedex.infra.log.LogLevel.WARNING

/**
 * Static class for logging to the system log, providing masking and log level filtering.
 * Output goes through a logging delegate: Android Logs for Android Environment and Test prints
 * for Test Environment. The delegate in use is changed by calling [setLoggingDelegate].
 *
 * Every logged line is also kept in an in-memory history that can be retrieved as a snapshot.
 */
object LPLog {

    /**
     * Marker that heads the history after startup and after every clearHistory.
     */
    private const val START_OF_LOGS = "== Start of EvdeDex Logs =="

    /**
     * History capacity. Once 100 lines are held, each new line drops the oldest one.
     */
    private const val MAX_LOG_HISTORY = 100
    /**
     * Every delegate call uses this single tag. The caller's tag goes into the message as
     * "[[tag]]" instead.
     */
    private const val TAG = "EvdeDex"

    /**
     * The global logging delegate - Android logging by default
     */
    private var loggingDelegate: LoggingDelegate = AndroidLoggingDelegate()

    /**
     * The log history to filter log units from. Any log operations are saved in this log history,
     * regardless of the log level chosen. Log level only applies to the logging to the delegate.
     */
    private val history = LoggingQueue(MAX_LOG_HISTORY)

    /**
     * Logging level for console logging for the LP-INFRA
     */
    var loggingLevel = LogLevel.INFO

    /**
     * The flag indicates whether the masking within the logging is enabled or disabled
     */
    var dataMaskingEnabled = true

    /**
     * This must stay below the declarations of history and loggingLevel. Kotlin runs initializers
     * in declaration order, so history would still be null here otherwise.
     */
    init {
        history.add(LogLine(loggingLevel, TAG, START_OF_LOGS))
    }

    /**
     * Replace the delegate that receives the console output
     */
    fun setLoggingDelegate(loggingDelegate: LoggingDelegate) {
        // Only console output changes. The history keeps recording whichever delegate is set.
        LPLog.loggingDelegate = loggingDelegate
    }

    /**
     * Clear the log history and add the start of the log line
     */
    fun clearHistory() {
        // The marker is re-added right after clearing, so the history is never left empty.
        history.clear()
        history.add(LogLine(INFO, TAG, START_OF_LOGS))
    }

    /**
     * Log debugging information. The line is always kept in the history and is sent to the
     * delegate when the logging level allows it.
     *
     * @param tag The tag to denote the area source
     * @param message the message to log
     * @param e An optional Throwable exception to be logged with the message
     */
    @JvmOverloads
    fun d(tag: String, message: String, e: Throwable? = null) {
        // The line is added to history before the level check, so lines filtered out of the
        // console are still kept.
        val level = DEBUG
        history.add(LogLine(level, tag, message, e))
        if (level <= loggingLevel) {
            loggingDelegate.d(TAG, "[[$tag]]  $message", e)
        }
    }

    /**
     * Log an error. The line is sent to the delegate when the logging level allows it, and the
     * error is reported through Loggos when Infra is initialized.
     *
     * @param tag The tag to denote the area source
     * @param errCode define error code, will be written for each error
     * @param message the message to log
     * @param e An optional throwable that will be logged as a stack trace
     */
    @JvmOverloads
    fun e(tag: String, errCode: ErrorCode, message: String, e: Throwable? = null) {
        val level = ERROR
        // The history keeps the caller's tag unchanged, while the delegate gets "[[tag]]  [CODE]
        // message". The error code is prefixed to the message in both.
        history.add(LogLine(level, tag, "[${errCode.name}] $message", e))
        if (level <= loggingLevel) {
            loggingDelegate.e(TAG, "[[$tag]]  [${errCode.name}] $message", e)
        }
        // Reporting happens whatever loggingLevel is, and is skipped entirely until Infra reports
        // itself initialized.
        Infra.instance.apply {
            if (this.isInitialized) {
                loggos.reportError()
            }
        }
    }

    /**
     * Retrieves a snapshot of the log history with a filter level
     *
     * @param level the log level to retrieve lines from the log - lines with
     * a level at or below this one will be included.
     * @return list of log lines
     */
    fun getLogSnapshot(level: LogLevel): List<LogLine> {
        return history.getLogSnapshot(level)
    }

    /**
     * Retrieves a snapshot of the log history with a filter level in a single string, with lines
     * separated by a newline.
     *
     * @param level the log level to filter by - lines with a level at or below this one
     * are included in the output
     * @return string containing the appropriate subset of the history
     */
    fun getLogSnapshotStringBlock(level: LogLevel): String {
        return history.getLogSnapshotStringBlock(level)
    }

    /**
     * Retrieves a snapshot of the log history as a list of strings, as each line is logged
     *
     * @param level the log level to filter by - lines with a level at or below this one
     * are included in the output
     * @return list of strings for the appropriate subset of the record history
     */
    fun getLogSnapshotStrings(level: LogLevel): List<String> {
        return history.getLogSnapshotStrings(level)
    }

    /**
     * Log an info text.
     *
     * @param tag     The tag to help with log filtering
     * @param message The message to be logged
     */
    @JvmOverloads
    fun i(tag: String, message: String, e: Throwable? = null) {
        val level = INFO
        history.add(LogLine(level, tag, message, e))
        if (level <= loggingLevel) {
            loggingDelegate.i(TAG, "[[$tag]]  $message", e)
        }
    }

    /**
     * Mask a value for sensitive data - when masking is enabled, a non-empty value is replaced
     * by a fixed mask and an empty value stays empty.
     *
     * @param value the value to mask
     * @return masked string
     */
    fun mask(value: Any?): String? =
            if (dataMaskingEnabled) (value?.toString()?.run { if (this.isEmpty()) "" else "********" }) else (value?.toString())

    /**
     * Log verbose debugging text and values.
     *
     * @param tag     The tag to help with log filtering
     * @param message The message to be logged
     */
    @JvmOverloads
    fun v(tag: String, message: String, e: Throwable? = null) {
        val level = VERBOSE
        history.add(LogLine(level, tag, message, e))
        if (level <= loggingLevel) {
            loggingDelegate.v(TAG, "[[$tag]]  $message", e)
        }
    }

    /**
     * Log Warning text.
     *
     * @param tag     The tag to help with log filtering
     * @param message The message to be logged
     */
    @JvmOverloads
    fun w(tag: String, message: String, e: Throwable? = null) {
        val level = WARNING
        history.add(LogLine(level, tag, message, e))
        if (level <= loggingLevel) {
            loggingDelegate.w(TAG, "[[$tag]]  $message", e)
        }
    }

    /**
     * The FlowTags overloads log under "tag::apiName". For example, tag "Foo" becomes "Foo::"
     * followed by the flow's apiName. Level filtering and history work as in the base methods.
     */
    fun d(tag: String, flowTag: FlowTags, message: String, exception: Throwable) = d("$tag::${flowTag.apiName}", message, exception)

    fun d(tag: String, flowTag: FlowTags, message: String) = d("$tag::${flowTag.apiName}", message)

    fun e(tag: String, flowTag: FlowTags, errCode: ErrorCode, message: String, exception: Throwable) = e("$tag::${flowTag.apiName}", errCode, message, exception)

    fun e(tag: String, flowTag: FlowTags, errCode: ErrorCode, message: String) = e("$tag::${flowTag.apiName}", errCode, message)

    fun i(tag: String, flowTag: FlowTags, message: String, exception: Throwable) = i("$tag::${flowTag.apiName}", message, exception)

    fun i(tag: String, flowTag: FlowTags, message: String) = i("$tag::${flowTag.apiName}", message)

    fun v(tag: String, flowTag: FlowTags, message: String, e: Throwable? = null) = v("$tag::${flowTag.apiName}", message, e)

    fun v(tag: String, flowTag: FlowTags, message: String) = v("$tag::${flowTag.apiName}", message)

    fun w(tag: String, flowTag: FlowTags, message: String, exception: Throwable) = w("$tag::${flowTag.apiName}", message, exception)

    fun w(tag: String, flowTag: FlowTags, message: String) = w("$tag::${flowTag.apiName}", message)

}
