package com.pelnevel.appanalyzer;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Tracks a single foreground session in static state. sessionNumber -1 means no session is active.
 */
class ForegroundTracker {

    static int sessionNumber = -1;
    // Foreground session state and optional location source used for tile metadata.
    private static final HostActivityRecord state = new HostActivityRecord();
    private static LocationProvider locationSource;
    static void startSession(){
        if (sessionNumber != -1) {
            // Already measuring session, don't start again
            return;
        }
        final HostActivityRecord state = ForegroundTracker.state;
        synchronized (state) {
            state.index = PelnevelUtil.nextHostActivityNumber();
            // Record the start time, and the absolute time when the offset is known
            state.startedMonotonic = TimeUtil.elapsedMicros();

            // Without a known offset, startedWallclock is not written for this session.
            if (TimeUtil.isOffsetSet()) {
                state.startedWallclock = TimeUtil.bootMicros();
            }

            Location currentLocation = null;
            if (locationSource != null) {
                currentLocation = locationSource.getCurrentLocation();
            }
            if (currentLocation != null) {
                // tileKey is the zoom-17.5 tile key.
                state.latitude = currentLocation.getLatitude();
                state.longitude = currentLocation.getLongitude();
                state.tileKey = WebMercatorTile.tileKey(currentLocation.getLatitude(),
                        currentLocation.getLongitude());
            }

            // Set last, so hasSession() only turns true once the state fields are filled.
            sessionNumber = state.index;
        }
    }
    static void endSession() {
        if (sessionNumber == -1) {
            // don't end twice
            return;
        }

        final HostActivityRecord state = ForegroundTracker.state;
        synchronized (state) {
            // The duration is now minus start, in the same microsecond units as elapsedMicros.
            state.duration = TimeUtil.elapsedMicros() - state.startedMonotonic;
            sessionNumber = -1;
            state.reset();
        }
    }

    /**
     * Helper to see if app's main process is foreground
     */
    static boolean isAppInForeground(@NonNull final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly after the package, at foreground importance, counts.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a foreground session is active
     */
    static boolean hasSession() {
        return sessionNumber>-1;
    }
}
