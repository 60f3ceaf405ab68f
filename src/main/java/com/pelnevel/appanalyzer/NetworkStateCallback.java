/*
 * Turns network callback events into a connection code for NetInfo: 1 for cellular, -1 for Wi-Fi,
 * and 0 for anything else or no network. Only capability changes, loss and unavailability report
 * anything; the other callbacks do nothing.
 */
package com.pelnevel.appanalyzer;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Current network state callback for API 23+. Reports the connection type to NetInfo.
 */

@RequiresApi(api = Build.VERSION_CODES.M)
class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    private NetInfo networkMonitor;

    public NetworkStateCallback(NetInfo networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    @Override
    public void onAvailable(Network network) {

    }

    @Override
    public void onLost(Network network) {
        // Sets 0 unconditionally, without checking whether another network is still connected.
        networkMonitor.updateConnectionType(0);
    }

    @Override
    public void onUnavailable() {
        networkMonitor.updateConnectionType(0);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {

    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // 1 = cellular, -1 = wifi, 0 = other
        int type = 0;

        if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            type = 1;

        // Checked after cellular, so a network with both transports reports -1. For Wi-Fi,
        // NetInfo.refreshWifiInfo is also called before the code is reported.
        if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            NetInfo.refreshWifiInfo();
            type = -1;
        }

        networkMonitor.updateConnectionType(type);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {

    }

    @Override
    public void onBlockedStatusChanged(Network network, boolean blocked) {

    }
}
