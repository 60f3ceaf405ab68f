/*
 * Keeps cellular, Wi-Fi and device-wide traffic totals that keep growing across resets of the
 * system counters, and persists them in SharedPreferences. For each prefix it stores a base, the
 * sum of readings seen before earlier resets, and a current value, the last system reading; the
 * total is their sum. commitUsage records new readings through one shared editor at most once a
 * day per network type, commits it, and hands the updated cellular or Wi-Fi counter to the
 * listener. The preferences, counters and update times are static, so each new instance reloads
 * and replaces them for every instance.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;

class DataUsageMonitor {

    private static final String PREFS_NAME = "PelnevelTrafficMonitorDataUsage";
    /**
     * 86,400,000 ms; the product fits in int before it is widened to long.
     */
    private static final long A_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private static SharedPreferences prefs;
	private TrafficReportSubmitter listener;

    /**
     * Loaded by restoreCounters and fed by recordTraffic; wifiCounter is loaded only below Android
     * P.
     */
    private static TrafficCounter cellCounter, wifiCounter;
    private static long lastWifiUpdate, lastCellUpdate, lastTotalUpdate;

	DataUsageMonitor(Context context, TrafficReportSubmitter l) {
	    this.listener = l;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        lastWifiUpdate = prefs.getLong("last_wlan_update", 0);
        lastCellUpdate = prefs.getLong("last_cell_update", 0);
        lastTotalUpdate = prefs.getLong("last_total_update", 0);
        restoreCounters();
	}

    private void saveCellular(SharedPreferences.Editor editor) {
        // Reads the stored time rather than lastCellUpdate; both are written together below and
        // agree once commitUsage commits.
        if (prefs.getLong("last_cell_update", 0) + A_DAY_MILLIS > TimeUtil.bootMillis()) {
            return;
        }
        boolean tx = recordTraffic(editor, "cellular_tx", InterfaceStats.getMobileTxBytes(),
                InterfaceStats.getMobileTxPackets());
        boolean rx = recordTraffic(editor, "cellular_rx", InterfaceStats.getMobileRxBytes(),
                InterfaceStats.getMobileRxPackets());
        // The time advances and the counter is submitted only if at least one direction had a
        // positive reading, so a skipped reading is tried again on the next call.
        if (tx || rx) {
            lastCellUpdate = TimeUtil.bootMillis();
            editor.putLong("last_cell_update", lastCellUpdate);
            listener.submitTrafficCounter(cellCounter);
        }
    }

    /**
     * Type 0 builds the cellular counter and 1 the Wi-Fi counter; any other type returns without
     * creating one. Each direction starts from base plus current, e.g. base 8000 and current 2000
     * rx bytes give 10000.
     */
    private void loadCounter(short type, long lastUpdate) {
        TrafficCounter counter = new TrafficCounter();
        String prefix;
        switch (type) {
            case 0:
                cellCounter = counter;
                prefix = "cellular";
                break;
            case 1:
                wifiCounter = counter;
                prefix = "wifi";
                break;
            default:
                return;
        }
        long baseTxBytes = prefs.getLong(prefix + "_tx_base_bytes", 0);
        long baseTxPackets = prefs.getLong(prefix + "_tx_base_packets", 0);
        long baseRxBytes = prefs.getLong(prefix + "_rx_base_bytes", 0);
        long baseRxPackets = prefs.getLong(prefix + "_rx_base_packets", 0);

        long currentTxBytes = prefs.getLong(prefix + "_tx_current_bytes", 0);
        long currentTxPackets = prefs.getLong(prefix + "_tx_current_packets", 0);
        long currentRxBytes = prefs.getLong(prefix + "_rx_current_bytes", 0);
        long currentRxPackets = prefs.getLong(prefix + "_rx_current_packets", 0);

        counter.setCounters(type, lastUpdate, currentRxBytes + baseRxBytes, currentRxPackets + baseRxPackets,
                currentTxBytes + baseTxBytes, currentTxPackets + baseTxPackets);
    }

    private boolean recordTraffic(SharedPreferences.Editor editor, String namePrefix, long currentBytes, long currentPackets) {
        // A reading of zero or less writes nothing and returns false.
        if (currentBytes <= 0) {
            return false;
        }

        long baseBytes = prefs.getLong(namePrefix + "_base_bytes", 0);
        long basePackets = prefs.getLong(namePrefix + "_base_packets", 0);
        long previousBytes = prefs.getLong(namePrefix + "_current_bytes", 0);
        long previousPackets = prefs.getLong(namePrefix + "_current_packets", 0);

        // Both system counters went down, so they were reset: keep the old values in the base
        if (previousBytes > currentBytes && previousPackets > currentPackets) {
            // Example: stored current 5000 bytes and 40 packets with a new reading of 1200 and 10
            // move 5000 and 40 into the base, so the total becomes base plus 1200. If only one of
            // bytes or packets fell, the base stays unchanged.
            baseBytes += previousBytes;
            basePackets += previousPackets;
        }

        editor.putLong(namePrefix + "_base_bytes", baseBytes);
        editor.putLong(namePrefix + "_base_packets", basePackets);
        editor.putLong(namePrefix + "_current_bytes", currentBytes);
        editor.putLong(namePrefix + "_current_packets", currentPackets);

        // Passes cumulative base plus current totals, not deltas; total_tx and total_rx match no
        // case and update no counter.
        switch(namePrefix) {
            case "cellular_tx":
                cellCounter.addTx(baseBytes + currentBytes, basePackets + currentPackets);
                break;
            case "cellular_rx":
                cellCounter.addRx(baseBytes + currentBytes, basePackets + currentPackets);
                break;
            case "wifi_tx":
                wifiCounter.addTx(baseBytes + currentBytes, basePackets + currentPackets);
                break;
            case "wifi_rx":
                wifiCounter.addRx(baseBytes + currentBytes, basePackets + currentPackets);
                break;
        }

        return true;
    }

    private void saveTotal(SharedPreferences.Editor editor) {
        // Unlike saveCellular, the time advances even when both readings are skipped.
        if (lastTotalUpdate + A_DAY_MILLIS > TimeUtil.bootMillis()) {
            return;
        }
        recordTraffic(editor, "total_tx", TrafficStats.getTotalTxBytes(), TrafficStats.getTotalTxPackets());
        recordTraffic(editor, "total_rx", TrafficStats.getTotalRxBytes(), TrafficStats.getTotalRxPackets());
        lastTotalUpdate = TimeUtil.bootMillis();
        editor.putLong("last_total_update", lastTotalUpdate);
    }

    private void saveWifi(SharedPreferences.Editor editor) {
        boolean tx = false, rx = false;
        // Wi-Fi readings are taken only below Android P; from P on both flags stay false, so
        // nothing is stored or submitted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            tx = recordTraffic(editor, "wifi_tx", InterfaceStats.getWifiTxBytes(),
                    InterfaceStats.getWifiTxPackets());
            rx = recordTraffic(editor, "wifi_rx", InterfaceStats.getWifiRxBytes(),
                    InterfaceStats.getWifiRxPackets());
        }
        if (rx || tx) {
            lastWifiUpdate = TimeUtil.bootMillis();
            editor.putLong("last_wlan_update", lastWifiUpdate);
            listener.submitTrafficCounter(wifiCounter);
        }
    }

    synchronized long getCellularRxBytes() {
	    // Adds the base to the larger of the live and stored readings, so a reset not yet recorded
	    // cannot lower the result: base 10000 with stored 3000 gives 13000 for a live 500 and
	    // 14000 for a live 4000.
	    return prefs.getLong("cellular_rx_base_bytes", 0) + Math.max(InterfaceStats.getMobileRxBytes(),
                prefs.getLong("cellular_rx_current_bytes", 0));
    }

    @SuppressLint("ApplySharedPref")
    public synchronized void commitUsage(InterfaceStats.NetworkType type) {
        // Each type is limited to one recording a day by its in-memory time; types other than CELL
        // and WIFI pass both checks and commit an empty editor.
        if (type == InterfaceStats.NetworkType.CELL && lastCellUpdate + A_DAY_MILLIS > TimeUtil.bootMillis()) {
            return;
        }
        if (type == InterfaceStats.NetworkType.WIFI && lastWifiUpdate + A_DAY_MILLIS > TimeUtil.bootMillis()) {
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();

        if (type == InterfaceStats.NetworkType.CELL) {
            // Device-wide totals are recorded only with cellular, under their own daily time.
            saveCellular(edit);
            saveTotal(edit);
        }

        if (type == InterfaceStats.NetworkType.WIFI) {
            saveWifi(edit);
        }

        // commit writes synchronously, so the next call and the getters read the new values.
        edit.commit();
    }

    /**
     * Same base plus larger-reading rule as getCellularRxBytes.
     */
    synchronized long getCellularTxBytes() {
        return prefs.getLong("cellular_tx_base_bytes", 0) + Math.max(InterfaceStats.getMobileTxBytes(),
                prefs.getLong("cellular_tx_current_bytes", 0));
    }

    synchronized long getTotalRxBytes() {
        return prefs.getLong("total_rx_base_bytes", 0) + Math.max(TrafficStats.getTotalRxBytes(),
                prefs.getLong("total_rx_current_bytes", 0));
    }

    synchronized long getTotalTxBytes() {
        return prefs.getLong("total_tx_base_bytes", 0) + Math.max(TrafficStats.getTotalTxBytes(),
                prefs.getLong("total_tx_current_bytes", 0));
    }

    synchronized long getWifiRxBytes() {
        return prefs.getLong("wifi_rx_base_bytes", 0) + Math.max(InterfaceStats.getWifiRxBytes(),
                prefs.getLong("wifi_rx_current_bytes", 0));
    }

    synchronized long getWifiTxBytes() {
	    return prefs.getLong("wifi_tx_base_bytes", 0) + Math.max(InterfaceStats.getWifiTxBytes(),
                prefs.getLong("wifi_tx_current_bytes", 0));
    }

    void restoreCounters() {
        // Each counter gets its own per-type cell or wlan timestamp.
        long lastUpdate = prefs.getLong("last_cell_update", 0);
        loadCounter((short) 0, lastUpdate);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            loadCounter((short) 1, prefs.getLong("last_wlan_update", 0));
        }
    }

    /** How long (ms) the cellular counter (primary) and the Wi-Fi counter (secondary) have counted. */
    synchronized long getPrimaryUptime() {
        // Zero while no counter has been loaded.
        return cellCounter == null ? 0 : cellCounter.endTime - cellCounter.startTime;
    }

    synchronized long getSecondaryUptime() {
        return wifiCounter == null ? 0 : wifiCounter.endTime - wifiCounter.startTime;
    }

    /** The bytes that the cellular (primary) and Wi-Fi (secondary) counters hold. */
    synchronized long getPrimaryCount() {
        return cellCounter == null ? 0 : cellCounter.rxBytes + cellCounter.txBytes;
    }

    synchronized long getSecondaryCount() {
        return wifiCounter == null ? 0 : wifiCounter.rxBytes + wifiCounter.txBytes;
    }
}
