/*
 * Obtains the device location for JavaScript after making sure location permission is held and
 * location services are on, asking the user for permission when needed. getCurrentPosition stores
 * its promise in mPromise and calls initLocationSetUp. If permission is missing, a request with
 * code 1001 is made, and mLocationPermissionListener either re-enters initLocationSetUp with the
 * same stored promise once access is granted or rejects it. A flag kept through
 * SharedPreferencesUtils records a permanent denial, so later calls reject at once instead of
 * prompting again.
 */
package com.fennofen.digital.geolocation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public class RNGeolocationModule extends ReactContextBaseJavaModule {

    /**
     * Holds the promise of the most recent getCurrentPosition call; a later call replaces it, and
     * the listener settles whichever promise is stored when the permission result arrives.
     */
    private Promise mPromise;

    /**
     * Created lazily in initLocationSetUp from the current activity; the listener uses it only
     * after a request, and requests are made only from initLocationSetUp, so it is set by then.
     */
    private SharedPreferencesUtils sharedPreferencesUtils;
    private PermissionListener mLocationPermissionListener = new PermissionListener() {
        @Override
        public boolean onRequestPermissionsResult(
                int requestCode,
                String[] permissions,
                int[] grantResults) {

            if (requestCode == 1001) {
                // Results follow the request order, fine then coarse, so a grant at either index 0
                // or index 1 counts as success.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    // Required permission is granted, do the functions...
                    initLocationSetUp(mPromise);

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    mPromise.reject("PERMISSION_REJECTED", getCurrentActivity().getString(GeolocationStrings.permission_rejected_msg));
                    // Permission denied
                    if (!getPermissionAwareActivity().shouldShowRequestPermissionRationale(permissions[0])) {
                        // Permission Permanently denied
                        // Updating the flag in SharedPreference
                        sharedPreferencesUtils.setPermissionPermanentlyDenied(true);
                    }
                } else {
                    // Reached when no result is present, such as a cancelled request with an empty
                    // array; the flag is cleared and the promise rejected.
                    sharedPreferencesUtils.setPermissionPermanentlyDenied(false);
                    mPromise.reject("PERMISSION_REJECTED", getCurrentActivity().getString(GeolocationStrings.permission_rejected_msg));

                }
                // Returning true marks code 1001 as handled; other codes are left for other
                // listeners.
                return true;
            }
            return false;

        }
    };

    public RNGeolocationModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }


    private PermissionAwareActivity getPermissionAwareActivity() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // These exceptions are not caught in this class, so they propagate out of the
            // JavaScript call without rejecting the promise.
            throw new IllegalStateException(
                    "Tried to use permissions API while not attached to an " + "Activity.");
        } else if (!(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException(
                    "Tried to use permissions API but the host Activity doesn't"
                            + " implement PermissionAwareActivity.");
        }
        return (PermissionAwareActivity) activity;
    }


    private void initLocationSetUp(Promise promise) {
        if (sharedPreferencesUtils == null) {
            sharedPreferencesUtils = new SharedPreferencesUtils(getCurrentActivity());
        }
        mPromise = promise;
        if (LocationPermissionUtils.hasLocationPermission(getCurrentActivity())) {
            // Holding the permission clears any earlier record of a permanent denial.
            sharedPreferencesUtils.setPermissionPermanentlyDenied(false);
            if (LocationPermissionUtils.isLocationServiceEnabled(getCurrentActivity())) {
                //start location fetching
                LocationProvider.getInstance().start(mPromise);
                LocationProvider.getInstance().setActivity(getCurrentActivity());
            } else {
                mPromise.reject("PERMISSION_RESTRICTED", getCurrentActivity().getString(GeolocationStrings.location_restricted_msg));
            }
        } else {
            // The rationale check is also false before the first request, so the stored flag is
            // what tells a permanent denial apart from a first-time ask.
            boolean permissionDenied = !getPermissionAwareActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    sharedPreferencesUtils.isPermissionPermanentlyDenied();
            if (permissionDenied) {
                mPromise.reject("PERMISSION_DENIED", getCurrentActivity().getString(GeolocationStrings.permission_denied_msg));

            } else {
                // Both permissions are requested together, and the listener accepts either the
                // fine or the coarse location grant.
                getPermissionAwareActivity().requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        1001,
                        mLocationPermissionListener
                );
            }
        }
    }

    @ReactMethod
    public void getCurrentPosition(Promise promise) {
        mPromise = promise;
        initLocationSetUp(mPromise);
    }

    @ReactMethod
    public void openLocationSettings() {
        LocationPermissionUtils.openLocationSettings(getCurrentActivity());
    }

    @NonNull
    @Override
    public String getName() {
        return "RNGeolocation";
    }


}
