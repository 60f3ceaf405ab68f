package com.fennofen.mysingtel.util;

import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The serving cell and the last known position, for network feedback.
 */
public class NetworkUtil {

    /** The GSM/UMTS cell id, or -1 when the cell is not a GSM one (or unknown). */
    public static int getCellId(TelephonyManager telephonyManager) {
        CellLocation location = telephonyManager.getCellLocation();
        return location instanceof GsmCellLocation ? ((GsmCellLocation) location).getCid() : -1;
    }

    /** "latitude,longitude,accuracy" of the most accurate last known fix, or "" without one. */
    public static String getCurrentLatLong(LocationManager locationManager) {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy()))
                best = location;
        }
        return best == null ? "" : best.getLatitude() + "," + best.getLongitude() + "," + best.getAccuracy();
    }
}
