package com.fennofen.mysingtel.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.LiveChatActivity;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;

public class MyGcmListenerService extends GcmListenerService {
	public static final String HANDLE_PUSH_NOTIFICATION_ACTION = "handle_push_notificatino";

	private static final String TAG = "MyGcmListenerService";

	/**
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param data Data bundle containing message data as key/value pairs.
	 *             For Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		// Null if the bundle has no "message" entry.
		String message = data.getString("message");
		Log.d(TAG, "From: " + from);
		Log.d(TAG, "Message: " + message);

		if (from.startsWith("/topics/")) {
			 // message received from some topic.
		}

		// Every message, whether from a topic or not, goes through the same notification path.
		sendNotification(message);
	}

	/**
	 * Shows a Live Chat notification for the received GCM message when the app is not running.
	 *
	 * @param message GCM message received.
	 */
	private void sendNotification(String message) {

		// While the app is running, nothing is shown and the message is only logged.
		if (!Function.isAppRunning(getApplicationContext())) {
			Intent intent = new Intent(this, LiveChatActivity.class);
			// Set when the notification is posted, not when it is tapped, so it is true even if
			// the user never opens it.
			GlobalVariables.isNotification = true;
			// FLAG_ONE_SHOT means this pending intent can be sent only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_ONE_SHOT);

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_my_fennofen);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setLargeIcon(largeIcon)
					.setSmallIcon(R.drawable.icon_chat)
					.setColor(ContextCompat.getColor(getBaseContext(), R.color.red))
					.setContentTitle("Live Chat")
					.setContentText(message)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setContentIntent(pendingIntent)
					.setPriority(NotificationCompat.PRIORITY_HIGH);

			NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// The fixed ID 0 makes each new message replace the previous notification instead of
			// adding another.
			notificationManager.notify(0/* ID of notification */, notificationBuilder.build());
		}
	}
}
