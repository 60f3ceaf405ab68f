package com.pelnevel.appanalyzer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers of the SDK: its preferences ("PelnevelTrafficMonitorPrefs"), counters kept there,
 * its folders under filesDir/pelnevel_qoe_monitor, object files and time formats.
 */
class PelnevelUtil {
    private static SharedPreferences trafficMonitorPrefs;
    private static Context appContext;

    static synchronized SharedPreferences getTrafficMonitorPrefs(Context context) {
        appContext = context.getApplicationContext();
        if (trafficMonitorPrefs == null) {
            trafficMonitorPrefs = context.getApplicationContext()
                    .getSharedPreferences("PelnevelTrafficMonitorPrefs", Context.MODE_PRIVATE);
        }
        return trafficMonitorPrefs;
    }

    /** The preferences opened by getTrafficMonitorPrefs(Context); null before that. */
    static SharedPreferences getTrafficMonitorPrefs() {
        return trafficMonitorPrefs;
    }

    /** The number the server gave this installation; 0 while none is stored. */
    static int getInstallationNumber() {
        return trafficMonitorPrefs == null ? 0 : trafficMonitorPrefs.getInt("installationNumber", 0);
    }

    /** The installation id the server gave with the installation number. */
    static String getDeviceIdentifier() {
        return trafficMonitorPrefs == null ? null : trafficMonitorPrefs.getString("installationId", null);
    }

    static synchronized int nextBatchNumber() {
        int next = trafficMonitorPrefs.getInt("batchNumber", 0) + 1;
        trafficMonitorPrefs.edit().putInt("batchNumber", next).commit();
        return next;
    }

    static long getResultsSent() {
        return trafficMonitorPrefs == null ? 0 : trafficMonitorPrefs.getLong("resultsSent", 0);
    }

    static void setResultsSent(long time) {
        trafficMonitorPrefs.edit().putLong("resultsSent", time).apply();
    }

    static void setResultsSendingFailed(long time) {
        trafficMonitorPrefs.edit().putLong("resultsSendingFailed", time).apply();
    }

    /** Makes data/, batches/ and one reports/TYPE/ folder per report type. */
    static void initDirectories(Context context) {
        String root = context.getFilesDir() + "/pelnevel_qoe_monitor/";
        new File(root + "data").mkdirs();
        new File(root + "batches").mkdirs();
        for (String type : TableSchema.tableNames) {
            new File(root + "reports/" + type).mkdirs();
        }
    }

    static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Microseconds since the epoch as "yyyy-MM-dd HH:mm:ss.SSSSSS" in UTC. */
    static String formatTimestamp(long micros) {
        return utc("yyyy-MM-dd HH:mm:ss").format(new Date(Math.floorDiv(micros, 1000000L) * 1000))
                + String.format(Locale.US, ".%06d", Math.floorMod(micros, 1000000L));
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss.SSS" in UTC. */
    static String formatDateTime(long millis) {
        return utc("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** An address without its "%interface" scope suffix. */
    static String stripSuffix(String address) {
        if (address == null) return null;
        int scope = address.indexOf('%');
        return scope < 0 ? address : address.substring(0, scope);
    }

    /** The object stored in the file, or null when it can't be read. */
    static Object readObjectFromFile(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.warn("PelnevelUtil", "Couldn't read " + path + ": " + e);
            return null;
        }
    }

    static void writeObjectToFile(Object object, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (Exception e) {
            Logger.warn("PelnevelUtil", "Couldn't write " + path + ": " + e);
        }
    }

    /** Set while a bound client has the monitor's session reporting on (Messenger what=11/12). */
    static volatile boolean initialized;
    /** Guards the preference writes of the service's message handler. */
    static final ExclusiveLock prefsLock = new ExclusiveLock();
    /** Guards the write of the installation number. */
    static final ExclusiveLock writeGuard = new ExclusiveLock();
    private static SharedPreferences radioInfoPrefs;

    /** Opens the SDK's preferences (getTrafficMonitorPrefs(Context)) for a process that hasn't yet. */
    static void initTrafficMonitorPrefs(Context context) {
        getTrafficMonitorPrefs(context);
    }

    static SharedPreferences getJobServicePrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("PelnevelTrafficMonitorJobService", Context.MODE_PRIVATE);
    }

    static SharedPreferences getNotificationPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("PelnevelTrafficMonitorNotification", Context.MODE_PRIVATE);
    }

    /** When each radio technology was first seen (milliseconds), by its name (GSM, WCDMA, LTE, NR, NRSA). */
    static synchronized SharedPreferences getRadioInfoPrefs(Context context) {
        if (radioInfoPrefs == null) {
            radioInfoPrefs = context.getApplicationContext().getSharedPreferences("PelnevelTrafficMonitorRadioInfo", Context.MODE_PRIVATE);
        }
        return radioInfoPrefs;
    }

    static void putRadioInfoLong(String key, long value) {
        if (radioInfoPrefs != null) radioInfoPrefs.edit().putLong(key, value).apply();
    }

    static long getResultsSendingFailed() {
        return trafficMonitorPrefs == null ? 0 : trafficMonitorPrefs.getLong("resultsSendingFailed", 0);
    }

    static synchronized int nextSessionNumber() {
        int next = trafficMonitorPrefs.getInt("sessionNumber", 0) + 1;
        trafficMonitorPrefs.edit().putInt("sessionNumber", next).commit();
        return next;
    }

    static synchronized int nextHostActivityNumber() {
        int next = trafficMonitorPrefs.getInt("hostActivityNumber", 0) + 1;
        trafficMonitorPrefs.edit().putInt("hostActivityNumber", next).commit();
        return next;
    }

    /** A blacklisted installation asks the server again (GET {api}/time) before it starts. */
    static boolean isBlacklistCheckDue() {
        return InternalSettings.isBlacklistedCached();
    }

    /** Whether Play Services (with its fused location) is on the device. */
    static boolean isGmsLocationAvailable() {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS;
        } catch (Throwable e) {
            return false;
        }
    }

    static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** SIM slots whose card is ready. */
    static int countReadySims(TelephonyManager telephony) {
        int ready = 0;
        for (int slot = 0; slot < telephony.getPhoneCount(); slot++) {
            if (telephony.getSimState(slot) == TelephonyManager.SIM_STATE_READY) ready++;
        }
        return ready;
    }

    /** "2G", "3G", "4G", "5G" for a TelephonyManager network type, else "unknown". */
    static String networkGeneration(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP: case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "unknown";
        }
    }

    /** Bits per second of bytes sent or received in the given milliseconds; 0 for no time. */
    static double bitsPerSecond(int bytes, int millis) {
        return millis <= 0 ? 0 : bytes * 8000.0 / millis;
    }

    /** A rate in bits per second as "12.3 Mbps" (kbps below a megabit). */
    static String formatBitRate(double bitsPerSecond) {
        if (bitsPerSecond >= 1_000_000) return String.format(Locale.US, "%.1f Mbps", bitsPerSecond / 1_000_000);
        return String.format(Locale.US, "%.0f kbps", bitsPerSecond / 1000);
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm" in UTC; "" for 0 (never). */
    static String formatDate(long millis) {
        return millis == 0 ? "" : utc("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** Whether the point lies within the distance (metres) of the user's position. */
    static boolean isWithinDistance(Double userLatitude, Double userLongitude, double latitude, double longitude, Integer distance) {
        float[] result = new float[1];
        Location.distanceBetween(userLatitude, userLongitude, latitude, longitude, result);
        return distance == null || result[0] <= distance;
    }

    static String readStream(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The answer to an action: a broadcast of the action to the package that asked (its name). */
    static Intent createActionIntent(String packageName, String action) {
        Intent intent = new Intent(action);
        if (packageName != null && !packageName.isEmpty()) intent.setPackage(packageName);
        return intent;
    }

    /** Makes the folder of the stored tickets (filesDir/pelnevel_qoe_monitor/tickets). */
    static void initTicketsDir(Context context) {
        new File(context.getFilesDir(), "pelnevel_qoe_monitor/tickets").mkdirs();
    }

    /** The class of the given name, or null when the program has none. */
    static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
