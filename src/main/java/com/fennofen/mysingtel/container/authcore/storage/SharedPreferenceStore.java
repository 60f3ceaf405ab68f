/*
 * Backs the store with the app's default shared preferences, looked up through the base class
 * context on first access and reused after that.
 */
package com.fennofen.mysingtel.container.authcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class SharedPreferenceStore extends PreferenceStoreBase {
  private SharedPreferences preferences;

  public SharedPreferenceStore(Context context) {
    super(context);
  }

  @Override
  SharedPreferences getPreferences() {
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }
    return preferences;
  }
}
