/*
 * Handles connectivity broadcasts in two steps. It first passes the current active NetworkInfo to
 * every handler in the shared static list. Then, if a network is connected, it sends the one
 * feedback report that GlobalVariables holds from offline use. On success the report is recorded
 * in FeedbackSubmissionTable and the held report is cleared.
 */
package com.fennofen.mysingtel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennofen.mysingtel.data.tables.FeedbackSubmissionTable;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.service.FeedbackService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

	public interface NetEventHandler {
		public void onNetworkChange(NetworkInfo info);
	}

	private NetworkInfo info;

	/**
	 * Static, so handlers added anywhere are shared by every instance of this receiver, and each
	 * is called on every broadcast.
	 */
	public static List<NetEventHandler> ehList = new ArrayList<NetEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {

		for (NetEventHandler e : ehList) {
			// A handler that throws is only logged, so the rest of the list is still notified.
			try {
				e.onNetworkChange(getNetworkInfo(context));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// getActiveNetworkInfo returns null when no network is active, and a null result skips the
		// upload.
		info = getNetworkInfo(context);

		if (info != null) {
			if (info.isConnected()) {
				submitOfflineNetworkFeedback();
			}
		}
	}

	private void submitOfflineNetworkFeedback() {
		final LocationInformation locInfo = GlobalVariables
				.getOfflineNetworkFeedback();
		if (locInfo != null) {
			FeedbackService
					.feedbackSubmission(locInfo)
					.setSuccessListener(
							new IService.OnSuccessListener<String>() {

								@Override
								public void onSuccess(String result) {
									// Records the completion date reformatted from yyyyMMddHHmmss
									// to a display pattern, the address (or the location
									// description when the address is empty), the nature of the
									// feedback and the server result.
									FeedbackSubmissionTable
											.insertFeedbackSubmission(
													DateUtil.getFormattedDate(
															locInfo.getCompDate(),
															"yyyyMMddHHmmss",
															"dd MMM yyyy HH:mm aa"),
													locInfo.getAddress().equals(
															"") ? locInfo
															.getLocDesc()
															: locInfo
																	.getAddress(),
													locInfo
													.getNatureOfFeedback(),result);
									// The held report is cleared only here, so it is not sent
									// again on the next connected broadcast.
									GlobalVariables
											.setOfflineNetworkFeedback(null);
								}

							}).setFailListener(new IService.OnFailListener() {

						// A failure leaves the held report in GlobalVariables, so the next
						// broadcast with a connected network tries it again.
						@Override
						public void onFail(Response response) {
						}
					}).execute();
		}

	}

	/**
	 * Get the Network information
	 * 
	 * @param context
	 *            the Context of the caller.
	 * @return return the instance of NetworkInfo
	 */
	public NetworkInfo getNetworkInfo(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		return manager.getActiveNetworkInfo();
	}

}
