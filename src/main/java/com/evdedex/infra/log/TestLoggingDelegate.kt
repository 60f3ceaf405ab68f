/*
 * Prints log calls to the standard streams for unit tests, and LPLog is pointed at it through
 * setLoggingDelegate. Error and wtf go to System.err and every other level goes to System.out,
 * each prefixed with a bracketed level letter. The tag argument is never printed, since LPLog's
 * messages already carry the caller's tag in double brackets. A throwable adds its message on the
 * next line, then its stack trace on the same stream.
 */
package com.evdedex.infra.log

/**
 * A delegate for unit tests, to use LPLog as Android. Just prints the messages to System.out or System.err.
 */
class TestLoggingDelegate : LoggingDelegate {

    override fun d(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            // A throwable with a null message prints the text null after the line break.
            println("[d]  $message\n" + e.message)
            e.printStackTrace(System.out)
        } else {
            println("[d]  $message")
        }
    }

    override fun e(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            System.err.println("[e]  $message\n" + e.message)
            e.printStackTrace(System.err)
        } else {
            System.err.println("[e]  $message")
        }
    }

    override fun i(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            println("[i]  $message\n" + e.message)
            e.printStackTrace(System.out)
        } else {
            println("[i]  $message")
        }
    }

    override fun v(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            println("[v]  $message\n" + e.message)
            e.printStackTrace(System.out)
        } else {
            println("[v]  $message")
        }
    }

    override fun w(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            println("[w]  $message\n" + e.message)
            e.printStackTrace(System.out)
        } else {
            println("[w]  $message")
        }
    }

    override fun wtf(tag: String, message: String, e: Throwable?) {
        if (e != null) {
            System.err.println("[wtf]  $message\n" + e.message)
            e.printStackTrace(System.err)
        } else {
            System.err.println("[wtf]  $message")
        }
    }

}
