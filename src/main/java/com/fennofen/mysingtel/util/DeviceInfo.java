package com.fennofen.mysingtel.util;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

/** The device's last known place and its mobile network's generation (network feedback). */
public class DeviceInfo {

    /** "latitude,longitude" of the newest last-known fix of any provider, "" when there is none. */
    @SuppressLint("MissingPermission")
    public static String getLastLocation(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best == null ? "" : best.getLatitude() + "," + best.getLongitude();
    }

    /** "2G", "3G", "4G" or "5G" (the form's choices), "" when unknown. */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(TelephonyManager manager) {
        switch (manager.getDataNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP: case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD: case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            default:
                return "";
        }
    }
}
