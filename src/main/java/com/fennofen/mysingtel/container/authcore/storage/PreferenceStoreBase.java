/*
 * Wraps SharedPreferences access for string keys. Subclasses choose which preferences
 * getPreferences returns.
 */
package com.fennofen.mysingtel.container.authcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStoreBase {
  private Context context;

  public PreferenceStoreBase(Context context) {
    this.context = context;
  }

  abstract SharedPreferences getPreferences();

  Context getContext() {
    return context;
  }

  public boolean contains(String key) {
    return getPreferences().contains(key);
  }

  public void remove(String key) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.remove(key);
    // apply changes the in-memory value at once and writes to disk in the background.
    editor.apply();
  }

  public String getString(String key) {
    // Returns null when the key is absent.
    return getPreferences().getString(key, null);
  }

  public void putString(String key, String value) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(key, value);
    editor.apply();
  }
}
