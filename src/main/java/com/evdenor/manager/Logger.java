package com.evdenor.manager;

import android.util.Log;

/** The push SDK's log: off until enabled; writes messages at or above the set level to android.util.Log. */
final class Logger {
    private static final String TAG = "evdenor";
    private static volatile boolean enabled;
    private static volatile int level = Log.VERBOSE;

    private Logger() {}

    static void setEnabled(boolean on) { enabled = on; }
    static void setLevel(int logLevel) { level = logLevel; }

    private static void write(int priority, String message) {
        if (enabled && priority >= level) Log.println(priority, TAG, String.valueOf(message));
    }

    static void verbose(String message) { write(Log.VERBOSE, message); }
    static void d(String message) { write(Log.DEBUG, message); }
    static void debug(String message) { write(Log.DEBUG, message); }
    static void log(String message) { write(Log.DEBUG, message); }
    static void info(String message) { write(Log.INFO, message); }
    static void w(String message) { write(Log.WARN, message); }
    static void warn(String message) { write(Log.WARN, message); }
    static void e(String message) { write(Log.ERROR, message); }
}
