package com.pelnevel.appanalyzer;

import android.app.Service;
import android.content.SharedPreferences;

/**
 * Counts the valid sessions that end in the SDK's preferences ("sessionsReported"). SessionLogic
 * has already put each one into the "session" report.
 */
class AppConfigListener {
    private final SharedPreferences prefs;

    AppConfigListener(Service service, TrafficReportSubmitter submitter, SharedPreferences prefs) {
        this.prefs = prefs;
    }

    void onSessionEnded(Session session, boolean valid) {
        if (valid) {
            prefs.edit().putInt("sessionsReported", prefs.getInt("sessionsReported", 0) + 1).apply();
        }
    }
}
