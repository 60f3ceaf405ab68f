package com.pelnevel.appanalyzer;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under a "Pelnevel/" tag prefix.
 */
class Logger {
    private static final String PREFIX = "Pelnevel/";

    static void debug(String tag, String message) {
        Log.d(PREFIX + tag, String.valueOf(message));
    }

    static void info(String tag, String message) {
        Log.i(PREFIX + tag, String.valueOf(message));
    }

    static void log(String tag, String message) {
        Log.v(PREFIX + tag, String.valueOf(message));
    }

    static void warn(String tag, String message) {
        Log.w(PREFIX + tag, String.valueOf(message));
    }

    static void error(String tag, String message) {
        Log.e(PREFIX + tag, String.valueOf(message));
    }

    static void logException(String tag, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(throwable), throwable);
    }
}
