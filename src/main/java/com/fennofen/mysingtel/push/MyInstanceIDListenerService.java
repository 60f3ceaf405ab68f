/*
 * Reacts to an instance ID token refresh by starting RegistrationIntentService, which fetches the
 * new token and registers it again.
 */
package com.fennofen.mysingtel.push;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

	private static final String TAG = "MyInstanceIDLS";

	@Override
	public void onTokenRefresh() {
		Log.i("InstanceID", "on token refresh");
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
	}
}
