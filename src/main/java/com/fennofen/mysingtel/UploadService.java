/*
 * Background worker that drains the queue of feedback reports in
 * BackgroundFeedbackSubmissionTable. Each row becomes a LocationInformation sent through
 * FeedbackService, and a row is deleted only when its own submission succeeds. When the table has
 * no rows, it cancels the repeating alarm that MyScheduleReceiver sets up, so scheduling stops
 * once nothing is pending. Rows whose upload fails stay in the table for a later run.
 */
package com.fennofen.mysingtel;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.fennofen.mysingtel.data.tables.BackgroundFeedbackSubmissionTable;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.service.FeedbackService;
import com.fennofen.mysingtel.service.IService;

public class UploadService extends IntentService {

	public UploadService() {
		super("uploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		sendHistoryList();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void sendHistoryList() {
		// A null cursor skips both the loop and the alarm check.
		Cursor cursor = BackgroundFeedbackSubmissionTable.getFeedback();
		if (cursor != null) {
			while (cursor.moveToNext()) {

				// Final so that the success callback, which may run after the loop has moved on,
				// deletes the row it was created for.
				final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				String longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitude"));
				String latitude = cursor.getString(cursor.getColumnIndexOrThrow("latitude"));
				String curLongitude = cursor.getString(cursor.getColumnIndexOrThrow("cur_longitude"));
				String curLatitude = cursor.getString(cursor.getColumnIndexOrThrow("cur_latitude"));
				String accuracy = cursor.getString(cursor.getColumnIndexOrThrow("accuracy"));
				String curAccuracy = cursor.getString(cursor.getColumnIndexOrThrow("cur_accuracy"));
				String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
				String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
				String provider = cursor.getString(cursor.getColumnIndexOrThrow("provider"));
				String signalStrength = cursor.getString(cursor.getColumnIndexOrThrow("signal"));
				String networkType = cursor.getString(cursor.getColumnIndexOrThrow("network_type"));
				String msisdn = cursor.getString(cursor.getColumnIndexOrThrow("msisdn"));
				String compType = cursor.getString(cursor.getColumnIndexOrThrow("comp_type"));
				String complocType = cursor.getString(cursor.getColumnIndexOrThrow("comp_loc_type"));
				String complocDetails = cursor.getString(cursor.getColumnIndexOrThrow("comp_loc_details"));
				String feedback = cursor.getString(cursor.getColumnIndexOrThrow("feedback"));
				String compDate = cursor.getString(cursor.getColumnIndexOrThrow("comp_date"));
				String locDesc = cursor.getString(cursor.getColumnIndexOrThrow("loc_desc"));
				String natureOfFeedback = cursor.getString(cursor.getColumnIndexOrThrow("nature_of_feedback"));

				// The numeric columns are parsed here; a null or non-numeric value throws out of
				// this method.
				LocationInformation locInfo = new LocationInformation(Double.valueOf(longitude),
						Double.valueOf(latitude), Double.valueOf(curLongitude),
						Double.valueOf(curLatitude), Float.valueOf(accuracy), Float
								.valueOf(curAccuracy), Integer.parseInt(cid), provider,
						signalStrength, networkType, msisdn, compType, complocType,
						complocDetails, feedback, compDate, locDesc,
						natureOfFeedback, address, "", "");

				// No fail listener is set, so a row that fails to upload simply stays in the
				// table.
				FeedbackService.feedbackSubmission(locInfo).setSuccessListener(
						new IService.OnSuccessListener<String>() {

							@Override
							public void onSuccess(String result) {
								BackgroundFeedbackSubmissionTable
										.deleteFeedbackSubmission(id);
							}

						}).execute();

			}
		}
		if (cursor != null) {
			// Rows sent during this pass still count here, so the alarm is cancelled only on a run
			// that finds the table already empty.
			if (cursor.getCount() == 0) {
				stopAlarmManager();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private void stopAlarmManager() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, MyStartServiceReceiver.class);
		// Must use the same request code and target class as MyScheduleReceiver so this
		// PendingIntent matches the scheduled one that cancel removes.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2590,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

}
