package com.evdenor.manager;

import android.content.Context;

/** Settings of the message center and the crash log (flags, fetch times), kept in the SDK's store. */
final class AppSettings {
    private final PreferenceStore store;

    AppSettings(Context context) {
        store = new PreferenceStore(context);
    }

    boolean contains(String key) { return store.contains(key); }
    String getString(String key) { return store.getString(key); }
    boolean putString(String key, String value) { return store.putString(key, value); }
    boolean getBoolean(String key) { return store.getBoolean(key); }
    boolean getBooleanOrDefault(String key, boolean defaultValue) { return store.getBoolean(key, defaultValue); }
    boolean putBoolean(String key, boolean value) { return store.putBoolean(key, value); }
}
