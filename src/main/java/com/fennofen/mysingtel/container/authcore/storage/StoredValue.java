/*
 * Binds one preference key to a store so callers can get, set, check or remove that single value
 * without repeating the key.
 */
package com.fennofen.mysingtel.container.authcore.storage;

public class StoredValue {
  private final String key;
  private final PreferenceStoreBase store;

  public StoredValue(PreferenceStoreBase store, String key) {
    this.store = store;
    this.key = key;
  }

  public void clear() {
    store.remove(key);
  }

  public boolean exists() {
    return store.contains(key);
  }

  public String get() {
    return store.getString(key);
  }

  public void set(String value) {
    store.putString(key, value);
  }
}
