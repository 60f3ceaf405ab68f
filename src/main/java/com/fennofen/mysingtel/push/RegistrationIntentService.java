/*
 * Background service that fetches the messaging token for the configured sender, stores it, and
 * uploads it through TokenService when needed, then registers it with EvdeDex. A persisted
 * sent-to-server flag links runs together. The flag is set after an upload starts and is cleared
 * on any exception, so the next run tries the upload again.
 */
package com.fennofen.mysingtel.push;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.TokenService;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.io.IOException;
import java.util.Date;

public class RegistrationIntentService extends IntentService { 

	private static final String TAG = "RegIntentService";
	private static final String[] TOPICS = {"global"};

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Locks on the TAG constant so that token fetching and uploading run one at a time
			// within this process.
			synchronized (TAG) {
				InstanceID instanceID = InstanceID.getInstance(this);
				String token = instanceID.getToken(GlobalVariables.senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE,  null);
				Log.i(TAG, "GCM Registration Token received");

				// The token is stored and uploaded while the sent flag is false, or when it
				// differs from the token currently held in memory.
				if (!DataService.getStorage().isSentToServer() || !token.equals(GlobalVariables.deviceToken)) {

					GlobalVariables.deviceToken = token;
					DataService.getStorage().setGCMToken(token);

					sendRegistrationToServer(token);
					// Set as soon as the request has been started, whatever its outcome; the
					// success callback sets it again.
					DataService.getStorage().setSentToServer(true);
				}

                // EvdeDex registration runs on every call, even when the upload above was
                // skipped.
                EvdeDex.registerLPPusher(getString(R.string.live_person_account_num), getApplicationContext().getPackageName(), token);

			}
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			// A failed token fetch, storage write or EvdeDex call all land here, which forces the
			// upload on the next run.
			DataService.getStorage().setSentToServer(false);
		}
	}

	/**
	 * Sends the token with an empty second argument. Exceptions from collect or execute are
	 * printed and swallowed, so onHandleIntent still reaches EvdeDex registration.
	 */
	private void sendRegistrationToServer(String token) {
		try {
			Log.v("CollectToken", "Send token in service");
			Log.v("CollectToken", "Device token present: " + (GlobalVariables.deviceToken != null));
			Log.v("CollectToken", DateUtil.toTime(new Date()));
			TokenService.collect(token, "").setSuccessListener(new IService.OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void response) {
					DataService.getStorage().setSentToServer(true);
				}
			}).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void subscribeTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : TOPICS) {
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}

}
