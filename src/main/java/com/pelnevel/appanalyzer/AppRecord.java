package com.pelnevel.appanalyzer;

/**
 * One row of the "active_app" report: an app's traffic counters at one moment.
 */
class AppRecord {
    int uid;
    int pid;
    int importance;
    String appName;
    String packageName;
    int txBytes;
    int rxBytes;
    int txPackets;
    int rxPackets;
    boolean foreground;
    boolean cellular;
    long timestamp;
}
