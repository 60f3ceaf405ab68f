package com.pelnevel.appanalyzer;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

/**
 * The applications active during a session ("active_app" reports): at each session's start the
 * processes running with their traffic counters, unless sampling is paused (the session isn't valid).
 */
class AppActivityMonitor {
    private static Context context;
    private static TrafficReportSubmitter submitter;
    private static Thread.UncaughtExceptionHandler errorHandler;
    private static volatile boolean paused;

    static void initialize(Context service, TrafficReportSubmitter reportSubmitter, Thread.UncaughtExceptionHandler handler) {
        context = service.getApplicationContext();
        submitter = reportSubmitter;
        errorHandler = handler;
    }

    static void setPaused(boolean pause) {
        paused = pause;
    }

    static void resumeSampling(int sessionNumber, long startedWallclock) {
        if (paused || submitter == null) return;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) return;
            List<AppRecord> records = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                AppRecord record = new AppRecord();
                record.uid = process.uid;
                record.pid = process.pid;
                record.importance = process.importance;
                record.appName = process.processName;
                record.packageName = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
                record.txBytes = (int) TrafficStats.getUidTxBytes(process.uid);
                record.rxBytes = (int) TrafficStats.getUidRxBytes(process.uid);
                record.txPackets = (int) TrafficStats.getUidTxPackets(process.uid);
                record.rxPackets = (int) TrafficStats.getUidRxPackets(process.uid);
                record.foreground = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                record.cellular = InterfaceStats.currentType == InterfaceStats.NetworkType.CELL;
                record.timestamp = startedWallclock;
                records.add(record);
            }
            submitter.submitAppRecords(records);
        } catch (Exception e) {
            if (errorHandler != null) Logger.warn("AppActivityMonitor", e.toString());
        }
    }
}
