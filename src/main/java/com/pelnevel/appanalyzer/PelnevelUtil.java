package com.pelnevel.appanalyzer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

    static synchronized SharedPreferences getTrafficMonitorPrefs(Context context) {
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
}
