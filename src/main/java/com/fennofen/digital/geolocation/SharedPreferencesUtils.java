package com.fennofen.digital.geolocation;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers that the location permission was denied for good (Android asks no more). */
public class SharedPreferencesUtils {
    private static final String PERMANENTLY_DENIED = "location_permission_permanently_denied";
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("RNGeolocation", Context.MODE_PRIVATE);
    }

    public void setPermissionPermanentlyDenied(boolean denied) {
        preferences.edit().putBoolean(PERMANENTLY_DENIED, denied).apply();
    }

    public boolean isPermissionPermanentlyDenied() {
        return preferences.getBoolean(PERMANENTLY_DENIED, false);
    }
}
