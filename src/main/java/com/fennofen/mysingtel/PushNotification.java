/*
 * Static helpers that create a PushNotificationReceiver for an activity, store it in
 * GlobalVariables and register it. Unregistering goes through the activity that the receiver
 * stores. Any exception in either step is swallowed.
 */
package com.fennofen.mysingtel;

import android.app.Activity;
import android.content.IntentFilter;

import com.fennofen.mysingtel.util.GlobalVariables;

public class PushNotification {

	public static void registerPushNotificationReceiver(final Activity activity) {
		try {
			GlobalVariables.pushNotificationReceiver = new PushNotificationReceiver(activity);
			// Only senders that hold the C2D_MESSAGE permission can deliver the
			// HANDLE_PUSH_NOTIFICATION action to this receiver.
			activity.registerReceiver(GlobalVariables.pushNotificationReceiver, new IntentFilter(
					"com.fennofen.mysingtel.HANDLE_PUSH_NOTIFICATION"), Manifest.permission.C2D_MESSAGE, null);
		} catch (Exception ex) {
		}
	}

	public static void unregisterPushNotificationReceiver() {
		try {
			if (GlobalVariables.pushNotificationReceiver != null) {
				Activity activity = GlobalVariables.pushNotificationReceiver.getActivity();
				activity.unregisterReceiver(GlobalVariables.pushNotificationReceiver);
			}
		} catch (Exception ex) {
		}
	}

}
