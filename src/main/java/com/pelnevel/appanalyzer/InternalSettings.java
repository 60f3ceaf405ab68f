package com.pelnevel.appanalyzer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The SDK's settings, kept in its preferences. The service builds one from its preferences and
 * applies the extras of the intents it is started with; the static members read the same values.
 */
class InternalSettings {
    private static SharedPreferences prefs;
    static boolean ticketsEnabled;

    InternalSettings(Context context, SharedPreferences preferences) {
        prefs = preferences;
        ticketsEnabled = prefs.getBoolean("ticketsEnabled", false);
    }

    /** Stores the values that the start intent carries (licenseKey, apiURL, ...). */
    void applyBundle(Bundle extras) {
        if (extras == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"licenseKey", "apiURL", "probeURL"}) {
            if (extras.containsKey(key)) editor.putString(key, extras.getString(key));
        }
        for (String key : new String[]{"monitoringEnabled", "bandwidthStatistics", "saveToDb", "rapidSending", "ticketsEnabled"}) {
            if (extras.containsKey(key)) editor.putBoolean(key, extras.getBoolean(key));
        }
        for (String key : new String[]{"probePort", "rapidSendingInterval"}) {
            if (extras.containsKey(key)) editor.putInt(key, extras.getInt(key));
        }
        editor.commit();
        ticketsEnabled = prefs.getBoolean("ticketsEnabled", false);
    }

    String getApiUrlValue() {
        return getApiUrl();
    }

    boolean isSaveToDb() {
        return prefs.getBoolean("saveToDb", false);
    }

    boolean isRapidSending() {
        return prefs.getBoolean("rapidSending", false);
    }

    int getRapidSendingInterval() {
        return prefs.getInt("rapidSendingInterval", 60 * 1000);
    }

    static int getProbePort() {
        return prefs == null ? -1 : prefs.getInt("probePort", -1);
    }

    static String getApiUrl() {
        return prefs == null ? null : prefs.getString("apiURL", null);
    }

    static String getLicenseKey() {
        return prefs == null ? null : prefs.getString("licenseKey", null);
    }

    /** The key that the requests carry: the licence key in use. */
    static String getActiveKey() {
        return getLicenseKey();
    }

    /** The blacklisted flag that the time request last stored. */
    static boolean isBlacklistedCached() {
        return prefs != null && prefs.getBoolean("blacklisted", false);
    }

    static boolean isReportHostApplication() {
        return prefs.getBoolean("reportHostApplication", true);
    }

    static void setReportHostApplication(boolean report, Context context) {
        PelnevelUtil.getTrafficMonitorPrefs(context).edit().putBoolean("reportHostApplication", report).apply();
    }

    static boolean isReportDevice() {
        return prefs.getBoolean("reportDevice", true);
    }

    static void setReportDevice(boolean report, Context context) {
        PelnevelUtil.getTrafficMonitorPrefs(context).edit().putBoolean("reportDevice", report).apply();
    }
}
