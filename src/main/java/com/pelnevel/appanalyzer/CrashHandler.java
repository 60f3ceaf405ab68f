/*
 * Logs any uncaught exception it receives: it writes an info line and then the full stack trace at
 * error level. Nothing else is done with the exception.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * handle uncaught exceptions
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * the constructor
     * @param context the android context
     */
    CrashHandler(Context context) {
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // log it
        final String TAG = "ExceptionHandler";

        Logger.info(TAG, "Caught uncaught exception");
        // The stack trace is printed into an in-memory writer so that it can be logged as one
        // string.
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        final String stacktrace = writer.toString();
        Logger.error(TAG, stacktrace);
    }
}
