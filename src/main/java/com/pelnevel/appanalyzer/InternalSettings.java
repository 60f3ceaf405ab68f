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
    /** How old (ms) a location may be before a new one is asked for. */
    static int locationUpdateFrequency;
    /** How often (ms) the radio monitors report cells while no session runs. */
    static int radioSamplingFrequency;
    /** Frequent location and cell reports, for an hour from aggressiveModeEnabledOn (wall clock, ms). */
    static boolean aggressiveMode;
    static long aggressiveModeEnabledOn;
    static boolean boldText;
    static boolean extendedNotification;
    static boolean saveTrafficSamples;
    static boolean saveEchoSamples;
    /** Whether this process runs as the periodic job (set by the job and the service). */
    static boolean jobServiceEnabled;
    /** "fg" or "bg": whether the host application was in the foreground when the session began. */
    static String sessionTag;
    static String optionalValue1;
    static String optionalValue2;
    static String optionalValue3;

    InternalSettings(Context context, SharedPreferences preferences) {
        prefs = preferences;
        ticketsEnabled = prefs.getBoolean("ticketsEnabled", false);
        readStatics();
        SharedPreferences optional = context.getSharedPreferences("PelnevelTrafficMonitorOptionalData", Context.MODE_PRIVATE);
        optionalValue1 = optional.getString("1", null);
        optionalValue2 = optional.getString("2", null);
        optionalValue3 = optional.getString("3", null);
    }

    private static void readStatics() {
        locationUpdateFrequency = prefs.getInt("locationUpdateFrequency", 60 * 1000);
        radioSamplingFrequency = prefs.getInt("radioSamplingFrequency", 60 * 1000);
        boldText = prefs.getBoolean("boldText", false);
        extendedNotification = prefs.getBoolean("extendedNotification", false);
        saveTrafficSamples = prefs.getBoolean("saveTrafficSamples", false);
        saveEchoSamples = prefs.getBoolean("saveEchoSamples", false);
    }

    /** Stores the values that the start intent carries (licenseKey, apiURL, ...). */
    void applyBundle(Bundle extras) {
        if (extras == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"licenseKey", "apiURL", "probeURL"}) {
            if (extras.containsKey(key)) editor.putString(key, extras.getString(key));
        }
        for (String key : new String[]{"monitoringEnabled", "bandwidthStatistics", "saveToDb", "rapidSending", "ticketsEnabled", "showNotification"}) {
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

    /** Stores the settings that a "settings" intent carries and reads them again. */
    static void updateSettings(Bundle extras, Context context) {
        SharedPreferences.Editor editor = PelnevelUtil.getTrafficMonitorPrefs(context).edit();
        for (String key : new String[]{"locationUpdateFrequency", "radioSamplingFrequency", "idleTimeoutSeconds", "hud", "notificationIcon"}) {
            if (extras.containsKey(key)) editor.putInt(key, extras.getInt(key));
        }
        for (String key : new String[]{"boldText", "extendedNotification", "saveTrafficSamples", "saveEchoSamples",
                "saveProbeSamples", "gnss", "reportAllRadios", "idleTimeoutEnabled", "ticketsEnabled"}) {
            if (extras.containsKey(key)) editor.putBoolean(key, extras.getBoolean(key));
        }
        editor.commit();
        readStatics();
        ticketsEnabled = prefs.getBoolean("ticketsEnabled", false);
    }

    /** Keeps the optional values (extras optional1..optional3) that the sessions carry. */
    static void saveOptionalData(Context context, Bundle extras) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PelnevelTrafficMonitorOptionalData", Context.MODE_PRIVATE).edit();
        String[] values = {optionalValue1, optionalValue2, optionalValue3};
        for (int i = 1; i <= 3; i++) {
            if (extras.containsKey("optional" + i)) {
                values[i - 1] = extras.getString("optional" + i);
                editor.putString(String.valueOf(i), values[i - 1]);
            }
        }
        editor.commit();
        optionalValue1 = values[0];
        optionalValue2 = values[1];
        optionalValue3 = values[2];
    }

    /** Stores the blacklisted flag that the "actionBlacklist" extra gives; true when blacklisted. */
    static boolean setBlacklistedFromBundle(Context context, Bundle extras) {
        boolean blacklisted = extras.getBoolean("actionBlacklist", false);
        updateBlacklisted(blacklisted);
        return blacklisted;
    }

    static void updateBlacklisted(boolean blacklisted) {
        prefs.edit().putBoolean("blacklisted", blacklisted).commit();
    }

    static boolean isBlacklisted(Context context) {
        return PelnevelUtil.getTrafficMonitorPrefs(context).getBoolean("blacklisted", false);
    }

    static void enableAggressiveMode(Context context) {
        aggressiveMode = true;
        aggressiveModeEnabledOn = TimeUtil.wallClockMillis();
    }

    static void disableAggressiveMode(Context context) {
        aggressiveMode = false;
    }

    static boolean isMonitoringEnabled() {
        return prefs.getBoolean("monitoringEnabled", true);
    }

    void setMonitoringEnabled(boolean enabled) {
        prefs.edit().putBoolean("monitoringEnabled", enabled).commit();
    }

    static boolean isShowNotification() {
        return prefs.getBoolean("showNotification", false);
    }

    static void setShowNotification(Context context, boolean show) {
        PelnevelUtil.getTrafficMonitorPrefs(context).edit().putBoolean("showNotification", show).commit();
    }

    /** Where the live strip shows (1..6), 0 for nowhere. */
    static int getHud() {
        return prefs.getInt("hud", 0);
    }

    static void setHud(Context context, int hud) {
        PelnevelUtil.getTrafficMonitorPrefs(context).edit().putInt("hud", hud).commit();
    }

    /** The notification's small icon; negative for the application's icon. */
    static int getNotificationIcon() {
        return prefs.getInt("notificationIcon", -1);
    }

    static boolean isGnss() {
        return prefs.getBoolean("gnss", true);
    }

    static boolean isReportSimCard() {
        return prefs.getBoolean("reportSimCard", true);
    }

    static void setReportSimCard(boolean report, Context context) {
        PelnevelUtil.getTrafficMonitorPrefs(context).edit().putBoolean("reportSimCard", report).apply();
    }

    static boolean isSaveProbeSamples() {
        return prefs.getBoolean("saveProbeSamples", false);
    }

    /** Takes the licence key that the "actionSetLicenceKey" extra gives. */
    void setLicenseKey(Context context, Bundle extras) {
        prefs.edit().putString("licenseKey", extras.getString("actionSetLicenceKey")).commit();
    }

    boolean isBandwidthStatistics() {
        return prefs.getBoolean("bandwidthStatistics", false);
    }

    boolean isReportAllRadios() {
        return prefs.getBoolean("reportAllRadios", false);
    }

    boolean isServiceEnabled() {
        return prefs.getBoolean("serviceEnabled", false);
    }

    void enableService() {
        prefs.edit().putBoolean("serviceEnabled", true).commit();
    }

    boolean isIdleTimeoutEnabled() {
        return prefs.getBoolean("idleTimeoutEnabled", true);
    }

    int getIdleTimeoutSeconds() {
        return prefs.getInt("idleTimeoutSeconds", 30);
    }

    /** The UDP probe server's host (the start intent's probeURL). */
    String getProbeConfig() {
        return prefs.getString("probeURL", null);
    }
}
