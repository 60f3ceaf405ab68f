/*
 * Contract for a location source that can be started, stopped and asked for updates, and can be
 * queried for current, last or time-bounded fixes.
 */
package com.pelnevel.appanalyzer;

import android.location.Location;

interface LocationProvider {
    void requestLocationUpdate(boolean force);
    boolean isActive();
    boolean start();
    void stop();
    void requestLocationUpdate();
    Location getCurrentLocation();
    Location getLastLocation();
    Location getLocationAt(long time);
    Location getLocationBetween(long time1, long time2);
    long getLocationRequestTime();
}
