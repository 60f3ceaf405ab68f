/*
 * Keeps the host application record in a binary file under the app's files directory and reports
 * it through TrafficReportSubmitter. The constructor first moves any file left at the older
 * location, then loads the stored record and compares it with a freshly built HostApplication.
 * When they differ, it assigns the next id, rewrites the file and submits the new record. The id
 * lives in a static field shared by all instances, so getHostApplicationId gives the value from
 * the last load or update.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;

import java.io.File;

public class HostApplicationHolder {

    private static String TAG = "HostApplicationLogic";
    /**
     * Starts at 99 when nothing has been loaded, so the first new record gets 100 because
     * updateHostApplication pre-increments.
     */
    private static int hostApplicationId = 99;
    private TrafficReportSubmitter trafficReporter;
    private HostApplication hostApplication;
    private String filePath;

    HostApplicationHolder(Context context, TrafficReportSubmitter trafficReporter) {


        this.trafficReporter = trafficReporter;
        filePath = context.getFilesDir() + "/pelnevel_qoe_monitor/data/HostApplication.bin";

        // Migrate from old path if needed
        migrateLegacyFile(context);

        // Migration has already run by now, so a record left at the old path is read here. Any
        // exception from the read or the log line is caught and leaves hostApplication null,
        // including a null result that reaches toString.
        try {
            hostApplication = (HostApplication) PelnevelUtil.readObjectFromFile(filePath);
            Logger.info(TAG, hostApplication.toString());
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
        if (hostApplication != null) {
            hostApplicationId = hostApplication.getHostApplicationId();
        } else {
            Logger.error(TAG, "HostApplication was null");
        }

        PelnevelUtil.getTrafficMonitorPrefs(context);
        // A true result means the update has already submitted the new record. Only when the
        // stored record still matches is the one-time report requested by InternalSettings sent,
        // and the flag is then cleared.
        if (!updateHostApplication(context)) {
            if (InternalSettings.isReportHostApplication()) {
                trafficReporter.submitHostRecord(hostApplication, true);
                InternalSettings.setReportHostApplication(false, context);
            }
        }
    }

    /**
     * Migrate HostApplication.bin from the old data/ path to the new
     * pelnevel_qoe_monitor/data/ path if needed.
     */
    private void migrateLegacyFile(Context context) {
        String oldPath = context.getFilesDir() + "/data/HostApplication.bin";
        File oldFile = new File(oldPath);
        File newFile = new File(filePath);

        // When both files exist, the new one wins and the old one is simply deleted. The old file
        // is also deleted when its read yields null.
        if (oldFile.exists() && !newFile.exists()) {
            HostApplication app = (HostApplication) PelnevelUtil.readObjectFromFile(oldPath);
            if (app != null) {
                PelnevelUtil.writeObjectToFile(app, filePath);
            }
            oldFile.delete();
        } else if (oldFile.exists()) {
            // Old file exists but new one already exists - delete old
            oldFile.delete();
        }
    }

    static int getHostApplicationId() {
        return hostApplicationId;
    }

    HostApplication getHostApplication() {
        return hostApplication;
    }

    boolean updateHostApplication(Context context) {
        HostApplication newApplication = new HostApplication(context);
        // For example, with a stored id of 100 and isSameApplication false, the new record gets
        // 101, replaces the field, is written to filePath and is submitted.
        if (hostApplication == null || !hostApplication.isSameApplication(newApplication)) {
            newApplication.setHostApplicationId(++hostApplicationId);
            hostApplication = newApplication;
            PelnevelUtil.writeObjectToFile(newApplication, filePath);
            trafficReporter.submitHostRecord(newApplication, true);
            return true;
        }
        return false;
    }

    void reportHostApplication() {
        trafficReporter.submitHostRecord(hostApplication, true);
    }
}
