package com.pelnevel.appanalyzer;

import android.location.Location;

/**
 * Location source that can be switched on and off and queried by time.
 */
interface LocationProvider {
    void setActive(boolean active);
    boolean isActive();
    boolean start();
    void stop();
    void clearLocations();
    Location getCurrentLocation();
    Location getLastLocation();
    Location getLocationAt(long time);
    Location getLocationBetween(long time1, long time2);
    long getLocationCount();
}
