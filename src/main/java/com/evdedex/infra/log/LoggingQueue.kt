package com.evdedex.infra.log

import java.util.concurrent.LinkedBlockingQueue

/**
 * Implementation of FIFO queue for the recorded logs
 */
class LoggingQueue(capacity: Int) {

    /**
     * The capacity must be positive, since LinkedBlockingQueue rejects zero or negative values.
     * When the queue is full, offer returns false instead of blocking.
     */
    private val backingQueue: LinkedBlockingQueue<LogLine> = LinkedBlockingQueue(capacity)

    /**
     * Add a log line to the queue, removing older items if necessary to make room
     */
    fun add(line: LogLine): Boolean {
        // When offer fails, the oldest line is dropped and the offer retried. A loop is used
        // because other threads may refill the freed slot first. The method therefore always
        // returns true.
        while (!backingQueue.offer(line)) {
            backingQueue.poll()
        }
        return true
    }

    /**
     * Clear the log history
     */
    fun clear() {
        backingQueue.clear()
    }

    /**
     * Retrieves a snapshot of the log history with a filter level
     *
     * @param filter the log level to retrieve lines from the log - lines with
     * a level at or below this one will be included.
     * @return list of log lines
     */
    fun getLogSnapshot(filter: LogLevel): List<LogLine> {
        val result = ArrayList<LogLine>()
        // The iteration goes over LinkedBlockingQueue's weakly consistent iterator, so concurrent
        // adds do not throw. Lines are copied out in oldest-first order.
        backingQueue.forEach { line ->
            if (line.level <= filter) result.add(line)
        }
        return result
    }

    /**
     * Retrieves a snapshot of the log history with a filter level in a single string, with lines
     * separated by a newline.
     *
     * @param filter the log level to filter by - lines with a level at or below this one
     * are included in the output
     * @return string containing the appropriate subset of the history
     */
    fun getLogSnapshotStringBlock(filter: LogLevel): String {
        // Newlines go only between lines, with none at the end. An empty or fully filtered history
        // gives "".
        val result = StringBuilder()
        var firstLine = true
        getLogSnapshotStrings(filter).forEach {
            if (firstLine) {
                firstLine = false
            } else {
                result.append("\n")
            }
            result.append(it)
        }
        return result.toString()
    }

    /**
     * Retrieves a snapshot of the log history as a list of strings, as each line is logged
     *
     * @param filter the log level to filter by - lines with a level at or below this one
     * are included in the output
     * @return list of strings for the appropriate subset of the record history
     */
    fun getLogSnapshotStrings(filter: LogLevel): List<String> {
        return getLogSnapshot(filter).map { it.toString() }
    }

    /**
     * Get the number of items in the queue
     */
    fun getSize(): Int {
        return backingQueue.size
    }

    /**
     * Is the log queue empty
     */
    val isEmpty: Boolean
        get() = backingQueue.isEmpty()
}
