/*
 * Turns push-notification extras into UI on the activity it stores. Type 1 shows a message dialog
 * only in the foreground, and type 2 always shows one. Type 3 either shows a dialog whose positive
 * button opens the URL or, in the background, opens the URL directly. Broadcasts are always
 * handled as foreground, while direct callers pass the flag themselves. The receiver is also the
 * dialog click listener, and it keeps the pending URL in a field between showing the dialog and
 * the click.
 */
package com.fennofen.mysingtel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.StringUtility;

public class PushNotificationReceiver extends BroadcastReceiver implements DialogInterface.OnClickListener {

	private Activity activity;
	private String xUrl;

	public PushNotificationReceiver(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Lets the same receiver show its dialogs on whichever activity is now active.
	 */
	public void setActiveActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
		

	public void handlePushNotification(Intent intent, boolean inForeground) {
		if (intent != null) {
			String type = intent.getStringExtra("type");
			String msg = intent.getStringExtra("msg");
			String url = intent.getStringExtra("url");
			String sid = intent.getStringExtra("sid");
			String actionBtn = intent.getStringExtra("actionbtn");

			// Clears the activity's stored intent once the extras are read, so they are not picked
			// up from it a second time.
			activity.setIntent(null);

			processPushNotification(type, msg, url, sid, actionBtn, inForeground);
		}

	}

	private void processPushNotification(String type, String msg, String url, String sid,
			String actionBtn, boolean inForeground) {

		if (type != null) {			
			// && binds tighter than ||, so this reads as (type 1 and foreground) or type 2; a type
			// 1 message in the background shows nothing.
			if (type.equals("1") && inForeground || type.equals("2")) {
				//msg
				AnalyticTracker.trackByEventName(getActivity(), "message pop up", "Push Notification", "push_notification_msg");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(msg);
				builder.setNegativeButton(activity.getString(R.string.ok), null);
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else if (type.equals("3")) {
				if (inForeground) {
					// Kept for onClick. A later type-3 notification overwrites it, so a dialog
					// still open then opens the newer URL.
					xUrl = url;					
					AnalyticTracker.trackByEventName(getActivity(), "open url", "Push Notification", "open_url");
					
					// open app url
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(msg);
					builder.setNegativeButton(activity.getString(R.string.close), this);
					builder.setPositiveButton(actionBtn, this);

					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					// open app url
					openWeb(url);
				}
			}
		}

	}

	private void openWeb(String url) {
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(url));
		activity.startActivity(myIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handlePushNotification(intent, true);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The Close button uses this listener too, so the button is checked first; an empty URL is
		// skipped.
		if (which == DialogInterface.BUTTON_POSITIVE && !StringUtility.isEmptyString(xUrl)) {
			openWeb(xUrl);
		}
	}

}
