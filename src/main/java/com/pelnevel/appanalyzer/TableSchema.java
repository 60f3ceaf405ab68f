/*
 * Declares a storage contract for collected records: a table-name list, one lock per table, and a
 * write method per record kind taking a single record, an array, a list or a sparse array.
 * Interface fields are implicitly public static final, so every implementation sees the same name
 * array and the same lock objects. Which tables each write touches, and how it uses the locks, is
 * left to implementations.
 */
package com.pelnevel.appanalyzer;

import android.util.LongSparseArray;

import java.util.List;

interface TableSchema {
    /**
     * Twenty-four names, in the same order as the lock fields that follow.
     */
    String[] tableNames = new String[]{
            "applications",
            "data_usage",
            "device",
            "host_application",
            "radio_gsm",
            "radio_lte",
            "radio_nr",
            "radio_unknown",
            "radio_wcdma",
            "radio_wifi",
            "session",
            "status",
            "sim_card",
            "event",
            "gnss",
            "host_activity",
            "active_app",
            "active_app_connection",
            "traffic_sample",
            "app_usage",
            "app_usage_total",
            "probe_sample",
            "missing_coverage",
            "echo_sample"

    };

    /**
     * One lock per table name, in matching order; as static constants they are shared by every
     * implementing class and instance, so any code taking a given table's lock uses the same
     * object.
     */
    ExclusiveLock applicationsLock = new ExclusiveLock();
    ExclusiveLock dataUsageLock = new ExclusiveLock();
    ExclusiveLock deviceLock = new ExclusiveLock();
    ExclusiveLock hostApplicationLock = new ExclusiveLock();
    ExclusiveLock radioGsmLock = new ExclusiveLock();
    ExclusiveLock radioLteLock = new ExclusiveLock();
    ExclusiveLock radioNrLock = new ExclusiveLock();
    ExclusiveLock radioUnknownLock = new ExclusiveLock();
    ExclusiveLock radioWcdmaLock = new ExclusiveLock();
    ExclusiveLock radioWifiLock = new ExclusiveLock();
    ExclusiveLock sessionLock = new ExclusiveLock();
    ExclusiveLock statusLock = new ExclusiveLock();
    ExclusiveLock simCardLock = new ExclusiveLock();
    ExclusiveLock eventLock = new ExclusiveLock();
    ExclusiveLock gnssLock = new ExclusiveLock();
    ExclusiveLock hostActivityLock = new ExclusiveLock();
    ExclusiveLock activeAppLock = new ExclusiveLock();
    ExclusiveLock activeAppConnectionLock = new ExclusiveLock();
    ExclusiveLock trafficSampleLock = new ExclusiveLock();
    ExclusiveLock appUsageLock = new ExclusiveLock();
    ExclusiveLock appUsageTotalLock = new ExclusiveLock();
    ExclusiveLock probeSampleLock = new ExclusiveLock();
    ExclusiveLock missingCoverageLock = new ExclusiveLock();
    ExclusiveLock echoSampleLock = new ExclusiveLock();

    /**
     * Each write takes one record, an array, a List or a LongSparseArray depending on the kind;
     * nothing here ties a method to a particular lock field.
     */
    void writeSession(Session record);
    void writeTrafficSamples(List<TrafficSample> record);
    void writeDeviceInfo(DeviceInfo device);
    void writeConnections(List<ConnectionRecord> record);

    void writeAppRecords(List<AppRecord> record);

    void writeGsmRecords(RadioGsmCell[] record);

    void writeLteRecords(RadioLte[] record);

    void writeNrRecords(NrRadio[] record);

    void writeWcdmaRecords(WcdmaRadioRecord[] record);

    void writeWifiRecord(RadioWifiRecord radioWifiRecord);

    void writeCellRecord(BaseCellRecord record);

    void writeSimCard(SimCardInfo record);

    void writeGnssRecord(GnssRecord gnssRecord);

    void writeAppUsageTotals(List<AppUsageTotal> data);

    void writeTrafficCounter(TrafficCounter trafficCounter);

    void writeHostApplication(HostApplication hostApplication);

    /**
     * LongSparseArray maps long keys to samples and keeps its keys sorted, so index-based
     * iteration follows ascending key order.
     */
    void writeProbeSamples(LongSparseArray<ProbeSample> record);

    void writeEchoSamples(List<EchoSample> echoSamples);
}
