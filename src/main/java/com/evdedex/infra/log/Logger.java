package com.evdedex.infra.log;

/**
 * The older logging calls of the SDK's UI (a tag and a flow): written to LPLog.
 */
public class Logger {

    public static void debug(String tag, String flow, String message) {
        LPLog.INSTANCE.d(tag + "::" + flow, message, null);
    }

    public static void debug(String tag, String flow, String message, Throwable e) {
        LPLog.INSTANCE.d(tag + "::" + flow, message, e);
    }
}
