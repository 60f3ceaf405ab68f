/*
 * Client for the network auth base URL taken from resources, built on the shared interceptor
 * chain. It creates the legacy token API on first request and reuses it afterwards.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.auth.api.LegacyTokenApi;

public class NetworkAuthApiClient extends BaseApiClient {
  private LegacyTokenApi legacyTokenApi;

  public NetworkAuthApiClient(Context context) {
    super(context.getString(R.string.network_auth_api_base_url), context);
  }

  public LegacyTokenApi getLegacyTokenApi() {
    if (legacyTokenApi == null) {
      legacyTokenApi = api.create(LegacyTokenApi.class);
    }
    return legacyTokenApi;
  }
}
