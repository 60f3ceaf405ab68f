package com.pelnevel.appanalyzer;

import android.content.Context;

import androidx.annotation.RequiresApi;

/**
 * Cell signal monitor for API level 29 and later.
 */
@RequiresApi(api = android.os.Build.VERSION_CODES.Q)
class CellSignalMonitor {
    boolean outOfService;

    CellSignalMonitor(Context context,
        LocationProvider locationProvider,
                      TrafficReportSubmitter reportSubmitter) {}

    /**
     * Called when the service state changes.
     * @param state ServiceState state
     */
    void onServiceStateChanged(int state) {
        // state is not used; the only effect is the TimeUtil call.
        TimeUtil.elapsedMillis();
    }

    /**
     * Called when the data connection state changes.
     * @param state Data connection state
     * @param networkType Network type
     */
    void onDataConnectionChanged(int state, int networkType) {
        // Neither argument is used here.
        TimeUtil.elapsedMillis();
    }
}
