package com.evdenor.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The push SDK's key-value storage, one SharedPreferences file; puts commit and report success. */
class PreferenceStore {
    private static final String FILE_NAME = "evdenor_manager_prefs";
    private final SharedPreferences prefs;

    PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    boolean contains(String key) { return prefs.contains(key); }
    Map<String, ?> getAll() { return prefs.getAll(); }
    String getString(String key) { return prefs.getString(key, null); }
    int getInt(String key) { return prefs.getInt(key, 0); }
    int getInt(String key, int defaultValue) { return prefs.getInt(key, defaultValue); }
    long getLong(String key) { return prefs.getLong(key, 0L); }
    boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
    double getDouble(String key) { return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(0d))); }
    boolean putString(String key, String value) { return prefs.edit().putString(key, value).commit(); }
    boolean putInt(String key, int value) { return prefs.edit().putInt(key, value).commit(); }
    boolean putLong(String key, long value) { return prefs.edit().putLong(key, value).commit(); }
    boolean putBoolean(String key, boolean value) { return prefs.edit().putBoolean(key, value).commit(); }
    boolean putDouble(String key, double value) { return prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit(); }
    String get(String key) { return getString(key); }
    boolean set(String key, String value) { return putString(key, value); }
    boolean getBoolean(String key, boolean defaultValue) { return prefs.getBoolean(key, defaultValue); }
    boolean setBoolean(String key, boolean value) { return putBoolean(key, value); }
    boolean remove(String key) { return prefs.edit().remove(key).commit(); }
}
