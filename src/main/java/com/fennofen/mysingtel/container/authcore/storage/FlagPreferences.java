package com.fennofen.mysingtel.container.authcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The auth flags (device identity, persisted tokens, migration flag) in their own private
 * preferences file, apart from the app's default preferences (SharedPreferenceStore).
 */
public class FlagPreferences extends PreferenceStoreBase {
  private SharedPreferences preferences;

  public FlagPreferences(Context context) {
    super(context);
  }

  @Override
  SharedPreferences getPreferences() {
    if (preferences == null) {
      preferences = getContext().getSharedPreferences("com.fennofen.digital.auth.FLAGS", Context.MODE_PRIVATE);
    }
    return preferences;
  }
}
