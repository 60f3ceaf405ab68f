/*
 * Dispatches the broadcasts selected by createIntentFilter. A connectivity change refreshes the
 * network info and sends a probe, rebuilding the probe socket first if the Wi-Fi connected state
 * changed. The two service host actions start and end a ForegroundTracker session, and the power
 * actions go to their own handlers. Register the receiver with createIntentFilter, or the cases in
 * onReceive get none of these actions.
 */
package com.pelnevel.appanalyzer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Listens to network connectivity changes, power supply connected or disconnected events
 * and service host activity broadcasts.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private ProbeLogic probeLogic;

    private NetInfo netInfo;

    /**
     * The Wi-Fi state is read before netInfo.refresh(false) so it can be compared with the state
     * after the refresh. Reading it after the refresh would make both reads agree, and the socket
     * would never be rebuilt. An exception from the rebuild or the probe is logged and swallowed,
     * so a failed rebuild also skips that probe.
     */
    private void onConnectivityChanged() {
        boolean connected = NetInfo.isWifiConnected();
        netInfo.refresh(false);
        try {
            if (connected != NetInfo.isWifiConnected()) {
                probeLogic.rebuildSocket();
            }
            probeLogic.sendProbe();
        } catch (Exception e) {
            Logger.error("CBR", e.toString());
        }
    }

    private void onPowerConnected() {
    }

    private void onPowerDisconnected() {
    }


    /**
     * Constructs receiver from a given probe logic and network info.
     * @param probeLogic ProbeLogic instance related to this connectivity receiver
     * @param netInfo Network info refreshed on connectivity changes.
     */
    public ConnectivityReceiver(ProbeLogic probeLogic, NetInfo netInfo) {
        this.netInfo = netInfo;
        this.probeLogic = probeLogic;
    }

    /**
     * The filter must list every action onReceive handles. The two custom action strings have to
     * match the case labels character for character.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filters = new IntentFilter();
        filters.addAction("pelnevelServiceHostActive");
        filters.addAction("pelnevelServiceHostInactive");
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filters.addAction(Intent.ACTION_POWER_CONNECTED);
        filters.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filters;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // The early return is needed because a switch on a null String throws
        // NullPointerException.
        if (action == null) {
            return;
        }
        // Any other action matches no case and is ignored.
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                onConnectivityChanged();
                break;
            case Intent.ACTION_POWER_CONNECTED:
                onPowerConnected();
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                onPowerDisconnected();
                break;
            case "pelnevelServiceHostActive":
                ForegroundTracker.startSession();
                break;
            case "pelnevelServiceHostInactive":
                ForegroundTracker.endSession();
                break;
        }
    }
}
