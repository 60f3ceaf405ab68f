/*
 * Holds one app's traffic totals for a network type, tagged with wall-clock and monotonic
 * timestamps and an installation number, and reports itself as the "app_usage_total" record type.
 * The constructor sets the starting counts and accumulate adds further amounts onto them.
 */
package com.pelnevel.appanalyzer;

public class AppUsageTotal implements RadioType {

    int uid;
    int installationNumber;

    long timestamp;
    long timestampMonotonic;
    String appName;
    String packageName;
    long txPackets;
    long txBytes;
    long rxPackets;
    long rxBytes;
    String networkType;

    /**
     * Argument order differs from field order: label goes to appName and name to packageName, and
     * receive counts come before transmit counts; uid is not set here and stays 0 unless assigned
     * directly.
     */
    AppUsageTotal(int installationNumber, long wallClock, long monotonic, String label, String name, long rxBytes, long rxPackets, long txBytes, long txPackets, String networkType) {
        this.installationNumber = installationNumber;
        this.timestamp = wallClock;
        this.timestampMonotonic = monotonic;
        this.packageName = name;
        this.appName = label;
        this.rxBytes = rxBytes;
        this.rxPackets = rxPackets;
        this.txBytes = txBytes;
        this.txPackets = txPackets;
        this.networkType = networkType;
    }

    @Override
    public String getType() {
        return "app_usage_total";
    }

    /**
     * Adds each amount to its running total, so rxBytes 100 plus a call with 50 gives 150; values
     * are added as given, so a negative argument lowers the total.
     */
    void accumulate(long rxBytes, long rxPackets, long txBytes, long txPackets) {
        this.rxBytes += rxBytes;
        this.rxPackets += rxPackets;
        this.txBytes += txBytes;
        this.txPackets += txPackets;
    }

    @Override
    public String toString() {
        return "AppUsageTotal{" +
                "uid=" + uid +
                ", installationNumber=" + installationNumber +
                ", timestamp=" + timestamp +
                ", timestampMonotonic=" + timestampMonotonic +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", txPackets=" + txPackets +
                ", txBytes=" + txBytes +
                ", rxPackets=" + rxPackets +
                ", rxBytes=" + rxBytes +
                ", networkType='" + networkType + '\'' +
                '}';
    }
}
