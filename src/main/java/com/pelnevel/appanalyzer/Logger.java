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

    // the same levels under the shorter names that a minifier left in AesCipher and in
    // PelnevelServiceHelper's time sync and blacklist check
    static void c(String tag, String message) {
        debug(tag, message);
    }

    static void d(String tag, String message) {
        debug(tag, message);
    }

    static void e(String tag, String message) {
        error(tag, message);
    }

    static void g(String tag, String message) {
        warn(tag, message);
    }

    static void warning(String tag, String message) {
        warn(tag, message);
    }
}
