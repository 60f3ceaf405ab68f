package com.pelnevel.appanalyzer;

import android.app.Service;
import android.content.SharedPreferences;

/**
 * Puts each valid session that ends into the "session" report, and counts the sessions reported
 * in the SDK's preferences ("sessionsReported").
 */
class AppConfigListener {
    private final Service service;
    private final TrafficReportSubmitter submitter;
    private final SharedPreferences prefs;

    AppConfigListener(Service service, TrafficReportSubmitter submitter, SharedPreferences prefs) {
        this.service = service;
        this.submitter = submitter;
        this.prefs = prefs;
    }

    void onSessionEnded(Session session, boolean valid) {
        if (valid && submitter.submitSession(session)) {
            prefs.edit().putInt("sessionsReported", prefs.getInt("sessionsReported", 0) + 1).apply();
        }
    }
}
