// Stand-in for Google Analytics' Logger (see GoogleAnalytics): keeps the log level.
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
