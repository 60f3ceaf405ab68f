/*
 * Holds one notification choice of an alert option as a display name and an ID, built from a JSON
 * object or restored from a Parcel. AlertOption keeps a list of these and finds one by comparing
 * IDs.
 */
package com.fennofen.mysingtel.domain.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class AlertOptionNotification implements Parcelable {

	private String alertOptionNotificationName;
	private String alertOptionNotificationID;

	public static final Creator<AlertOptionNotification> CREATOR = new Creator<AlertOptionNotification>() {
		@Override
		public AlertOptionNotification createFromParcel(Parcel in) {
			return new AlertOptionNotification(in);
		}

		@Override
		public AlertOptionNotification[] newArray(int size) {
			return new AlertOptionNotification[size];
		}
	};

	public AlertOptionNotification() {

	}
	/**
	 * Reads the name before the ID, matching writeToParcel.
	 */
	private AlertOptionNotification(Parcel in) {
		alertOptionNotificationName = in.readString();
		alertOptionNotificationID = in.readString();
	}

	/**
	 * Absent keys become empty strings. Any exception is printed and not rethrown, which can leave
	 * a field null. The no-argument constructor also leaves both fields null, and
	 * getAlertOptionNotification in AlertOption would then fail on that element.
	 */
	public AlertOptionNotification(JsonObject json) {
		try {
			alertOptionNotificationName = json.has("AlertOptionNotificationName") ? json.get("AlertOptionNotificationName").getAsString() : "";
			alertOptionNotificationID = json.has("AlertOptionNotificationID") ? json.get("AlertOptionNotificationID").getAsString() : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAlertOptionNotificationName() {
		return this.alertOptionNotificationName;
	}

	public void setAlertOptionNotificationName(String alertOptionNotificationName) {
		this.alertOptionNotificationName = alertOptionNotificationName;
	}

	public String getAlertOptionNotificationID() {
		return this.alertOptionNotificationID;
	}

	public void setAlertOptionNotificationID(String alertOptionNotificationID) {
		this.alertOptionNotificationID = alertOptionNotificationID;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Name first, ID second; the Parcel constructor depends on this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(alertOptionNotificationName);
		dest.writeString(alertOptionNotificationID);
	}
}
