/*
 * Tracks device location through LocationManager. Fixes arrive in onLocationChanged and go into a
 * static buffer that keeps the 10 newest. start registers for passive updates.
 * requestLocationUpdate asks for active GPS or network updates when the newest fix is stale, and
 * the first fix that arrives switches the listener back to passive. The query methods scan the
 * buffer from newest to oldest. They stop at a fix that is too old and prefer a more accurate fix.
 * They also rewrite the time of any fix that did not come from GPS.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class LegacyLocationTracker implements LocationListener, LocationProvider {
    /**
     * Static, so every tracker instance shares one buffer. Every access synchronizes on the list
     * itself.
     */
    private static final List<Location> locations = new ArrayList<>();
    private LocationManager locationManager;
    private boolean started = false;
    private LocationMode mode;
    /**
     * Both request times are in microseconds: requestTime uses the elapsed clock and throttles
     * active requests, and locationRequestTime uses the boot clock and is what
     * getLocationRequestTime reports, 0 before any active request.
     */
    private long requestTime = 0;
    private long locationRequestTime = 0;
    /**
     * The last active provider chosen; it steers the next choice.
     */
    private String provider;

    LegacyLocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private enum LocationMode {
        PASSIVE,
        ACTIVE
    }


    /**
     * Skips the call if an active request began less than 5,000,000 µs (5 s) ago. When both GPS
     * and network are enabled, the choice alternates: the first call, with provider null, picks
     * GPS, the next picks network because provider is GPS, and the one after picks GPS again.
     */
    private void requestActiveLocation() {
        if (mode == LocationMode.ACTIVE && TimeUtil.elapsedMicros() - requestTime < 5000000)
            return;
        Logger.debug("LocLogicLegacy", "Requesting active location");
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && (provider == null || provider.equals(LocationManager.NETWORK_PROVIDER)))
            provider = LocationManager.GPS_PROVIDER;
        else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            provider = LocationManager.NETWORK_PROVIDER;
        else {
            Logger.debug("LocLogicLegacy", "No active location providers enabled");
            return;
        }
        Logger.debug("LocLogicLegacy", provider);

        try {
            requestTime = TimeUtil.elapsedMicros();
            locationRequestTime = TimeUtil.bootMicros();
            mode = LocationMode.ACTIVE;
            // Removing first keeps this listener registered only once, for the new provider, every
            // 5000 ms with no distance limit. A missing permission is swallowed by the catch.
            locationManager.removeUpdates(this);
            locationManager.requestLocationUpdates(provider, 5000, 0, this);
            Logger.debug("LocLogicLegacy", "Requesting " + provider + " location...");
        } catch (SecurityException ignore) {
        }
    }

    /**
     * Returns the newest buffered fix, or null if none has arrived yet.
     */
    @Override
    public Location getLastLocation() {
        Location newest = null;
        synchronized (locations) {
            if (locations.size() > 0) {
                newest = locations.get(locations.size() - 1);
            }
        }
        if (newest != null) {
            String provider = newest.getProvider();
            // Rewrites the time of a non-GPS fix using TimeUtil.fixTimeMillis. The change is made
            // to the Location object held in the buffer, so later readers see it too.
            if (newest.getProvider() == null || !provider.equals(LocationManager.GPS_PROVIDER))
                newest.setTime(TimeUtil.fixTimeMillis(newest));
        }

        return newest;
    }

    /**
     * Scans from newest to oldest and stops at the first fix more than 120,000,000 µs (120 s) old.
     * The newest fresh fix becomes best. The first older fresh fix whose accuracy is at most
     * best's then replaces it, and the scan ends. Example: fresh accuracies 30, 50, 20 from newest
     * give 20. If the newest fix has no accuracy, it is kept.
     */
    @Override
    public Location getCurrentLocation() {
        Logger.debug("LocLogicLegacy", "trying to get good location");
        long t = TimeUtil.elapsedMicros();
        Location best = null;
        Location current;
        synchronized (locations) {
            for (int i = locations.size() - 1; i > -1; i--) {
                current = locations.get(i);
                if (t - TimeUtil.locationTimeMicros(current) > 120000000L) {
                    Logger.debug("LocLogicLegacy", "No fresh enough location available");
                    break;
                }
                if (best == null) {
                    best = current;
                } else {
                    if (best.hasAccuracy() && current.hasAccuracy()
                            && current.getAccuracy() <= best.getAccuracy()) {
                        best = current;
                        break;
                    }
                }
            }
        }
        if (best != null) {
            String provider = best.getProvider();
            if (best.getProvider() == null || !provider.equals(LocationManager.GPS_PROVIDER))
                best.setTime(TimeUtil.fixTimeMillis(best));
        }

        return best;
    }

    /**
     * Uses the same selection as getCurrentLocation, but measures age against t (in µs) using
     * fixTimeMicros. The scan stops at a fix more than 120 s before t that is also earlier than t
     * plus futureMs. Fixes later than t remain candidates.
     */
    @Override
    public Location getLocationBetween(long t, long futureMs) {
        Logger.debug("LocLogicLegacy", "trying to get good location");

        Location best = null;
        Location current;
        synchronized (locations) {
            for (int i = locations.size() - 1; i > -1; i--) {
                current = locations.get(i);
                long fixTime = TimeUtil.fixTimeMicros(current);
                if (t - fixTime > 120000000L && fixTime < (t + futureMs)) {
                    Logger.debug("LocLogicLegacy", "No fresh enough location available");
                    break;
                }
                if (best == null) {
                    best = current;
                } else {
                    if (best.hasAccuracy() && current.hasAccuracy()
                            && current.getAccuracy() <= best.getAccuracy()) {
                        best = current;
                        break;
                    }
                }
            }
        }
        if (best != null) {
            String provider = best.getProvider();
            if (best.getProvider() == null || !provider.equals(LocationManager.GPS_PROVIDER))
                best.setTime(TimeUtil.fixTimeMillis(best));
        }

        return best;
    }

    /**
     * Triggers an active request only when there is no fix, or when the newest one is older than
     * InternalSettings.locationUpdateFrequency.
     */
    @Override
    public void requestLocationUpdate() {
        Logger.debug("LocLogicLegacy", "Requesting location update");
        Location newest = null;
        List<Location> currentLocations = locations;
        synchronized (currentLocations) {
            if (currentLocations.size() > 0) {
                newest = currentLocations.get(currentLocations.size() - 1);
            }
        }
        //If we dont have a location or it is outdated, we will try to request a new one
        if (newest == null || (TimeUtil.elapsedMillis() - TimeUtil.locationTimeMicros(newest) / 1000) > InternalSettings.locationUpdateFrequency) {
            // The condition above divides the fix time by 1000 to turn microseconds into
            // milliseconds before comparing with the elapsed-millisecond clock.
            Logger.debug("LocLogicLegacy", "No fresh location found, requesting update");
            requestActiveLocation();
        }
    }

    /**
     * Uses the same selection as getCurrentLocation against a given time t in µs. The scan stops
     * at a fix more than 120 s before t.
     */
    @Override
    public Location getLocationAt(long t) {
        Location best = null;
        Location current;
        synchronized (locations) {
            for (int i = locations.size() - 1; i > -1; i--) {
                current = locations.get(i);
                long fixTime = TimeUtil.fixTimeMicros(current);
                if (t - fixTime > 120000000L && fixTime < t) {
                    Logger.debug("LocLogicLegacy", "No fresh enough location available");
                    break;
                }
                if (best == null) {
                    best = current;
                } else {
                    if (best.hasAccuracy() && current.hasAccuracy()
                            && current.getAccuracy() <= best.getAccuracy()) {
                        best = current;
                        break;
                    }
                }
            }
        }
        if (best != null) {
            String provider = best.getProvider();
            if (best.getProvider() == null || !provider.equals(LocationManager.GPS_PROVIDER))
                best.setTime(TimeUtil.fixTimeMillis(best));
        }

        return best;
    }

    @Override
    public long getLocationRequestTime() {
        return locationRequestTime;
    }

    @Override
    public boolean isActive() {
        return started;
    }

    @Override
    public void requestLocationUpdate(boolean force) {
        // force is ignored, so this behaves exactly like the call without arguments.
        requestLocationUpdate();
    }

    /**
     * Returns true without registering again if the mode is already passive. Otherwise it replaces
     * any active registration with passive updates. It returns false on a SecurityException,
     * leaving mode unchanged.
     */
    boolean requestPassiveLocation() {
        if (mode == LocationMode.PASSIVE)
            return true;
        try {
            locationManager.removeUpdates(this);
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 5000, 0, this);
            mode = LocationMode.PASSIVE;
            Logger.debug("LocLogicLegacy", "Updates location passively");
        } catch (SecurityException e) {
            return false;
        }
        return true;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Appends each fix and drops the oldest once there are more than 10, so index 0 is always the
     * oldest. Switching back to passive here means an active request lasts only until its first
     * fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        Logger.debug("LocLogicLegacy", "Location changed");
        TimeUtil.bootMicros();
        List<Location> currentLocations = locations;
        synchronized (currentLocations) {
            try {
                currentLocations.add(location);
                if (currentLocations.size() > 10) {
                    currentLocations.remove(0);
                }
            } catch (Exception ignore) {
            }
            if (mode != LocationMode.PASSIVE) {
                requestPassiveLocation();
            }
            Logger.debug("LocLogicLegacy", "Location changed, locations: " + locations.size());
        }
    }

    /**
     * Idempotent. started reflects whether passive registration succeeded.
     */
    @Override
    public boolean start() {
        if (started) {
            return true;
        }
        Logger.debug("LocLogicLegacy", "Location logic started");
        started = requestPassiveLocation();
        return started;
    }

    @Override
    public void stop() {
        started = false;
        // Clearing mode makes the next start register again, because requestPassiveLocation
        // short-circuits only when mode is PASSIVE.
        mode = null;

        locationManager.removeUpdates(this);
    }
}
