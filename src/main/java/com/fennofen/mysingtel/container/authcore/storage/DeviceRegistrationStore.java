/*
 * Persists the device id and secret key in flag preferences and caches them as a DeviceIdentity.
 * Reads are lazy: the identity is loaded once both keys exist and is then served from memory.
 */
package com.fennofen.mysingtel.container.authcore.storage;

import android.content.Context;

import com.fennofen.mysingtel.container.auth.model.identity.DeviceIdentity;

public class DeviceRegistrationStore {
  private final PreferenceStoreBase store;
  private DeviceIdentity identity;

  public DeviceRegistrationStore(Context context) {
    store = new FlagPreferences(context);
    identity = null;
  }

  public DeviceIdentity getIdentity() {
    // Returns null until both keys are stored. If only one key exists, nothing is cached and the
    // next call checks again.
    if (identity == null && store.contains("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_ID") && store.contains("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_KEY")) {
      identity = new DeviceIdentity(
        store.getString("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_ID"),
        store.getString("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_KEY")
      );
    }
    return identity;
  }

  /**
   * Writes both keys and then updates the cache, so getIdentity on this instance sees the new
   * identity at once.
   */
  public void setIdentity(DeviceIdentity identity) {
    store.putString("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_ID", identity.getDeviceId());
    store.putString("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_KEY", identity.getSecretKey());
    this.identity = identity;
  }
}
