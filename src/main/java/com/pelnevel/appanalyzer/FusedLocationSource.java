/*
 * Collects fused-provider fixes into a shared history of at most ten locations and answers queries
 * for the best recent fix from it. start builds the request and asks for balanced-power updates.
 * requestLocationUpdate can switch to a short high-accuracy burst, and the next onLocationResult
 * switches back to balanced. Fixes enter the history only through onLocationResult, which appends
 * newer fixes under historyLock, and each getter scans that history from newest to oldest under
 * the same lock. The history and the last high-priority request time are static, so all instances
 * share them, and start must run before a high-priority request can be made.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Helper class for receiving location updates from the fused location provider
 */

class FusedLocationSource extends LocationCallback
        implements LocationProvider {
    private final static String TAG = "w1";
    /**
     * Set by start from the outcome of the balanced request and cleared by stop; start returns
     * early while it is true.
     */
    private boolean updatesActive = false;
    /**
     * Boot-clock microseconds of the last high-priority request, 0 until one is made. It throttles
     * repeats to one per 5 s and is what getLocationRequestTime reports.
     */
    private static long lastHighPriorityRequestTime = 0;
    /**
     * Oldest fix first, newest last, capped at ten entries by onLocationResult. Static, so fixes
     * from any instance land here.
     */
    private static final List<Location> locationHistory = new ArrayList<>();
    // Guards the location history
    private static final Object historyLock = new Object();

    /**
     * Created once by start and reused: the balanced and high-priority paths change this same
     * object and then resubmit it with this same callback.
     */
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedClient;
    /**
     * Priority of the last submitted request; onLocationResult checks it to end a high-accuracy
     * burst.
     */
    private int priority;

    FusedLocationSource(Context context, InternalSettings settings) {

        String uuid = UUID.randomUUID().toString();

        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Switches the shared request back to balanced power at the configured frequency, with the
     * fastest interval one fifth of it; for example 60000 gives 12000. Returns false only when the
     * request throws SecurityException.
     */
    private boolean requestBalancedUpdates() {
        Logger.debug(TAG, "Requesting balanced priority updates: " + InternalSettings.locationUpdateFrequency);
        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

        locationRequest.setInterval(InternalSettings.locationUpdateFrequency);
        locationRequest.setFastestInterval(InternalSettings.locationUpdateFrequency / 5);
        locationRequest.setPriority(priority);

        try {
            fusedClient.requestLocationUpdates(locationRequest,
                    this, null);
        } catch (SecurityException e) {
            Logger.debug(TAG, e.toString());
            return false;
        }

        return true;
    }

    /**
     * Resubmits the request at high accuracy with a 5000 ms interval. It needs start to have
     * created the request. While it is already at high priority it refuses a repeat within
     * 5,000,000 boot-clock microseconds: a call 3 s after the last returns false, and one 6 s
     * after proceeds.
     */
    private boolean requestHighPriorityUpdate() {
        Logger.debug(TAG, "Requesting high priority location update");
        if (locationRequest == null) return false;
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            if (TimeUtil.bootMicros() - lastHighPriorityRequestTime < 5000000L) {
                Logger.debug(TAG, "High priority update already requested");
                return false;
            }
        }
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
        locationRequest.setInterval(5000);
        locationRequest.setPriority(priority);

        try {
            // The timestamp is taken before the call, so it is recorded even if the request then
            // throws.
            lastHighPriorityRequestTime = TimeUtil.bootMicros();
            fusedClient.requestLocationUpdates(locationRequest,
                    this, null);
        } catch (SecurityException e) {
            Logger.debug(TAG, e.toString());
            return false;
        }

        return true;
    }

    /**
     * Newest stored fix regardless of age, or null when nothing has arrived yet.
     */
    @Override
    public Location getLastLocation() {
        synchronized(historyLock) {
            if (locationHistory.size() > 0) {
                return locationHistory.get(locationHistory.size() - 1);
            }
        }

        return null;
    }

    /**
     * Scans from newest back over fixes no older than 120 s. The newest in range is taken first,
     * then the scan stops at the first older fix whose accuracy radius is equal or smaller, when
     * both report accuracy. Example: newest 30 m, next 50 m, then 20 m gives the 20 m fix. If the
     * newest lacks accuracy it is returned as is; the result is null if no fix is within 120 s.
     */
    @Override
    public Location getCurrentLocation() {
        Location location = null;
        long now = TimeUtil.elapsedMicros();

        try {
            synchronized (historyLock) {
                for (int i = locationHistory.size() - 1; i > -1; i--) {
                    Location currentLocation = locationHistory.get(i);
                    long diff = now - TimeUtil.locationTimeMicros(currentLocation);
                    // The first fix older than 120 s ends the scan, without looking at entries
                    // further back.
                    if (diff > 120000000L) break;
                    if (location == null) {
                        location = currentLocation;
                    } else if (location.hasAccuracy() && currentLocation.hasAccuracy()) {
                        if (currentLocation.getAccuracy() <= location.getAccuracy()) {
                            location = currentLocation;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return location;
    }

    /**
     * Non-forcing form: a high-accuracy request is made only when the history is empty or its
     * newest fix is stale.
     */
    @Override
    public void requestLocationUpdate() {
        requestLocationUpdate(false);
    }

    /**
     * Same best-fix selection as getCurrentLocation, but the window is measured against offset
     * using the fix time, from 120 s before it to 1 s after it. The scan stops at the first fix
     * outside that window, including one more than 1 s after offset. For an offset of 500 s
     * expressed in microseconds, fixes timed between 380 s and 501 s qualify.
     */
    @Override
    public 	Location getLocationAt(long offset) {
        Logger.debug(TAG, "Good radio location requested");
        Location location = null;
        Logger.debug(TAG, "Location history size: " + locationHistory.size());
        try {
            synchronized (historyLock) {
                for (int i = locationHistory.size() - 1; i > -1; i--) {
                    Location currentLocation = locationHistory.get(i);
                    long fixTime = TimeUtil.fixTimeMicros(currentLocation);
                    if (offset - fixTime > 120000000L ||
                            fixTime > offset + 1000000L) {
                        Logger.debug(TAG, "Not a good location");
                        break;
                    }
                    if (location == null) {
                        Logger.debug(TAG, "Good location");
                        location = currentLocation;
                    } else if (location.hasAccuracy() && currentLocation.hasAccuracy()) {
                        if (currentLocation.getAccuracy() <= location.getAccuracy()) {
                            Logger.debug(TAG, "Good location");
                            location = currentLocation;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }

        return location;
    }

    /**
     * Like getLocationAt, but the upper bound is beforeTime plus afterTime, so afterTime is the
     * tolerance after beforeTime. For example, beforeTime 500 s and afterTime 10 s accept fixes
     * from 380 s to 510 s.
     */
    @Override
    public Location getLocationBetween(long beforeTime, long afterTime) {
        Location location = null;
        try {
            synchronized (historyLock) {
                for (int i = locationHistory.size() - 1; i > -1; i--) {
                    Location currentLocation = locationHistory.get(i);
                    long fixTime = TimeUtil.fixTimeMicros(currentLocation);
                    if (beforeTime - fixTime > 120000000L ||
                            fixTime > beforeTime + afterTime) {
                        break;
                    }
                    if (location == null) {
                        location = currentLocation;
                    } else if (location.hasAccuracy() && currentLocation.hasAccuracy()) {
                        if (currentLocation.getAccuracy() <= location.getAccuracy()) {
                            location = currentLocation;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }

        return location;
    }

    /**
     * Boot-clock microseconds of the last high-priority request, or 0 if none was made in this
     * process.
     */
    @Override
    public long getLocationRequestTime() {
        return lastHighPriorityRequestTime;
    }

    @Override
    public boolean isActive() {
        return updatesActive;
    }

    /**
     * Asks for a high-accuracy burst when forced, when no fix is stored, or when the newest fix is
     * older than the update frequency. The newest fix is read under the lock, while the request is
     * made outside it. A refusal from the throttle is ignored and exceptions are only logged.
     */
    @Override
    public void requestLocationUpdate(boolean force) {
        Logger.debug(TAG, "Requesting location update, force update: " + force);

        Location location;
        synchronized (historyLock) {
            if (locationHistory.size() > 0) {
                location = locationHistory.get(locationHistory.size() - 1);
            } else {
                location = null;
            }
        }

        if (force || location == null || (TimeUtil.elapsedMillis() - (TimeUtil.locationTimeMicros(location) / 1000)) > InternalSettings.locationUpdateFrequency) {
            try {
                requestHighPriorityUpdate();
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Appends each delivered fix timed later than the newest fix stored before this batch,
     * dropping the oldest entry whenever the count passes ten. It then passes the newest fix's
     * accuracy to NotificationLogic. If the last request was high accuracy, it drops back to
     * balanced updates, so a high-priority request gives a burst that ends with its first result.
     */
    @Override
    public void onLocationResult(LocationResult locationResult) {
        Logger.debug(TAG, "Location updated");
        if (locationResult != null) {
            synchronized (historyLock) {
                Location lastLocation;
                if (locationHistory.size() > 0) {
                    lastLocation = locationHistory.get(locationHistory.size() - 1);
                } else {
                    lastLocation = null;
                }

                List<Location> newLocations = locationResult.getLocations();

                Logger.debug(TAG, "Location results: " + newLocations.size());

                for(Location location: newLocations) {
                    // Compared only with the newest fix stored before the batch, so several fixes
                    // from one batch can all be added.
                    if (lastLocation == null || lastLocation.getTime() < location.getTime()) {
                        locationHistory.add(location);
                        Logger.debug(TAG, "Location history size: " + locationHistory.size());
                        // With ten entries stored, adding one more removes the oldest, so the size
                        // never stays above ten.
                        if (locationHistory.size() > 10) {
                            locationHistory.remove(0);
                        }
                        Logger.debug(TAG, "Location history size: " + locationHistory.size());
                    }
                }
            }
            // Setup new location distance based on last locations accuracy
            NotificationLogic.setDistance(locationHistory.get(locationHistory.size() - 1).getAccuracy());
        }
        // Runs even for a null result, so any callback ends a high-accuracy burst.
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            requestBalancedUpdates();
        }
    }

    /**
     * Does nothing more while active. The request object is created on the first start and kept
     * across stop, so a later high-priority call still finds it.
     */
    @Override
    public boolean start() {
        if (updatesActive) {
            return true;
        }
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
        }
        updatesActive = requestBalancedUpdates();
        return updatesActive;
    }

    /**
     * Unregisters this callback and marks the source inactive. The stored history and request are
     * kept, so the getters still answer from old fixes.
     */
    @Override
    public void stop() {
        Logger.debug(TAG, "Removing location updates");
        fusedClient.removeLocationUpdates(this);
        updatesActive = false;
    }
}
