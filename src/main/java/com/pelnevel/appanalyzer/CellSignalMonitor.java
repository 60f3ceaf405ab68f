package com.pelnevel.appanalyzer;

import android.content.Context;

import androidx.annotation.RequiresApi;

/**
 * Cell signal monitor for API level 29 and later.
 */
@RequiresApi(api = android.os.Build.VERSION_CODES.Q)
class CellSignalMonitor {
    boolean active;

    CellSignalMonitor(Context context,
        LocationProvider messageCenter,
                      TrafficReportSubmitter reportSubmitter) {}

    /**
     * Called when the signal strength changes.
     * @param slot SIM slot
     */
    void onSignalChanged(int slot) {
        // slot is not used; the only effect is the TimeUtil call.
        TimeUtil.elapsedMillis();
    }

    /**
     * Called when the cell info changes.
     * @param slot SIM slot
     * @param cellCount Number of cells in view
     */
    void onCellInfoChanged(int slot, int cellCount) {
        // Neither argument is used here.
        TimeUtil.elapsedMillis();
    }
}
