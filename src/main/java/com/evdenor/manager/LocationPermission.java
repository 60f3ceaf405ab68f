/*
 * Lists three location access levels, each tied to the Android manifest permission string that
 * getPermission returns.
 */
package com.evdenor.manager;

import android.Manifest;

/**
 * Location permission types.
 */
public enum LocationPermission {
    LOCATION_FINE(1, Manifest.permission.ACCESS_FINE_LOCATION, "PERMISSION_FINE_LOCATION_REQUESTED"),
    LOCATION_COARSE(2, Manifest.permission.ACCESS_COARSE_LOCATION, "PERMISSION_COARSE_LOCATION_REQUESTED"),
    LOCATION_BACKGROUND(3, Manifest.permission.ACCESS_BACKGROUND_LOCATION, "PERMISSION_BG_LOCATION_REQUESTED");

    private final String permission;

    LocationPermission(int code, String permission, String requestedKey) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
