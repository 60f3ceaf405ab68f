/*
 * Sends each kind of collected record to the TableSchema sink through a common gate. A call
 * returns false and writes nothing while disabled is set or TimeUtil reports no offset, and
 * returns true once the record has been handed over. When InternalSettings has saving to the
 * database on, cell, Wi-Fi and session records and the per-technology cell arrays are written to
 * DatabaseHelper before the sink. submitEchoSamples is the only path that skips the gate.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.os.Build;
import android.util.LongSparseArray;

import androidx.annotation.RequiresApi;

import java.util.List;

class TrafficReportSubmitter {
    private InternalSettings settings;
    private TableSchema reportSink;
    private DatabaseHelper database;
    /**
     * Checked by each submit method except submitEchoSamples; while it is true, those methods
     * return false before touching the sink or the database.
     */
    private boolean disabled = false;

    /**
     * The settings, sink and database are held for the object's lifetime; the database is used
     * only by the save-to-db branches.
     */
    public TrafficReportSubmitter(Context context, InternalSettings trafficSettings, TableSchema reportSink,
                                  DatabaseHelper database) {
        settings = trafficSettings;
        this.reportSink = reportSink;
        this.database = database;
        context.getSharedPreferences("PelnevelTrafficMonitorReportLog", Context.MODE_PRIVATE);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean submitProbeSamples(LongSparseArray<ProbeSample> array) {
        // The same two-part gate opens every gated method, and a false return means neither the
        // sink nor the database was written.
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeProbeSamples(array);
        return true;
    }

    public boolean submitDeviceInfo(DeviceInfo deviceInfo, boolean extended) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeDeviceInfo(deviceInfo);
        return true;
    }

    public boolean submitGnssRecord(GnssRecord record) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeGnssRecord(record);
        return true;
    }

    public boolean submitHostRecord(HostApplication hostApp, boolean quitAfter) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeHostApplication(hostApp);
        return true;
    }

    public boolean submitCellRecord(BaseCellRecord record) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }

        // The setting is read on every call, so changing it takes effect with the next record; the
        // database write happens before the sink write.
        if (settings.isSaveToDb()) {
            database.writeRecord(record);
        }
        reportSink.writeCellRecord(record);
        return true;
    }

    public boolean submitTrafficCounter(TrafficCounter record) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeTrafficCounter(record);
        return true;
    }

    public boolean submitWifiRecord(RadioWifiRecord record) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        if (settings.isSaveToDb()) {
            database.writeRecord(record);
        }
        reportSink.writeWifiRecord(record);
        return true;
    }

    public boolean submitSession(Session session) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        if (settings.isSaveToDb()) {
            database.writeRecord(session);
        }
        reportSink.writeSession(session);
        return true;
    }

    public boolean submitSimCardInfo(SimCardInfo record) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeSimCard(record);
        return true;
    }

    public boolean submitConnections(List<ConnectionRecord> list) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeConnections(list);
        return true;
    }

    public boolean submitGsmCells(RadioGsmCell[] records) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        // Requires a non-empty array, since element 0 is read. Only the first record's reported
        // flag decides the database write for the whole batch: a batch of [reported, not reported]
        // skips the database, yet both records still go to the sink.
        if (settings.isSaveToDb() && !records[0].reported) {
            database.writeRecords(records);
        }
        reportSink.writeGsmRecords(records);
        return true;
    }

    public boolean submitLteCells(RadioLte[] records) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        if (settings.isSaveToDb() && !records[0].reported) {
            database.writeRecords(records);
        }
        reportSink.writeLteRecords(records);
        return true;
    }

    public boolean submitNrCells(NrRadio[] records) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        if (settings.isSaveToDb() && !records[0].reported) {
            database.writeRecords(records);
        }
        reportSink.writeNrRecords(records);
        return true;
    }

    public boolean submitWcdmaRecords(WcdmaRadioRecord[] records) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        // Follows the same rule as the GSM, LTE and NR batches: the first element's flag governs
        // the database write, and the sink write always happens once the gate is passed.
        if (settings.isSaveToDb() && !records[0].reported) {
            database.writeRecords(records);
        }
        reportSink.writeWcdmaRecords(records);
        return true;
    }

    public boolean submitAppRecords(List<AppRecord> list) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeAppRecords(list);
        return true;
    }

    boolean submitAppUsageTotals(List<AppUsageTotal> appUsageTotals) {
        // An empty list also returns false, so the sink never receives an empty batch of usage
        // totals.
        if (disabled || !TimeUtil.isOffsetSet() || appUsageTotals.size() == 0) {
            return false;
        }
        reportSink.writeAppUsageTotals(appUsageTotals);
        return true;
    }

    /**
     * Writes whatever it is given and always returns true; neither disabled nor the time offset is
     * consulted.
     */
    boolean submitEchoSamples(List<EchoSample> echoSamples) {
        reportSink.writeEchoSamples(echoSamples);
        return true;
    }


    public boolean submitTrafficSamples(List<TrafficSample> list) {
        if (disabled || !TimeUtil.isOffsetSet()) {
            return false;
        }
        reportSink.writeTrafficSamples(list);
        return true;
    }
}
