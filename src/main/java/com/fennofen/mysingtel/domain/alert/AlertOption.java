/*
 * Models one alert setting built from a server JSON object: its name, description, tier ID, the
 * offered and the chosen notification options, plus nested notification and tier lists. The JSON
 * constructor fills strings and builds child AlertOptionNotification and AlertTier objects. Helper
 * methods then split the semicolon-joined option strings, look up a notification by ID and format
 * tiers for display. Parcel read and write mirror each other field for field, with the two lists
 * last.
 */
package com.fennofen.mysingtel.domain.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

public class AlertOption implements Parcelable {

	private String alertOptionName;

	private ArrayList<AlertOptionNotification> alertOptionList = new ArrayList<>();

	/**
	 * Semicolon-joined option IDs, split by getAvailableNotificationOptionArray; it must be
	 * non-null before that call.
	 */
	private String alertOptionNotificationAvailableOption;

	/**
	 * Semicolon-joined IDs of the chosen options, which isChecked tests against; for example "1;3"
	 * marks IDs 1 and 3.
	 */
	private String alertOptionNotificationSelectedOption;

	/**
	 * Neither this nor email is read from JSON; each is set only through its setter or restored
	 * from a Parcel.
	 */
	private String mobileNumber;

	private String email;

	private String alertOptionNotificationType;

	private String alertTierId;

	private ArrayList<AlertTier> alertLevelList = new ArrayList<>();

    private String alertDescription;

	public static final Creator<AlertOption> CREATOR = new Creator<AlertOption>() {
		@Override
		public AlertOption createFromParcel(Parcel in) {
			return new AlertOption(in);
		}

		@Override
		public AlertOption[] newArray(int size) {
			return new AlertOption[size];
		}
	};

	public AlertOption() {

	}

	/**
	 * Strings are read in the order writeToParcel writes them, and the lists come last; readList
	 * appends into the lists that the field initializers already created.
	 */
	private AlertOption(Parcel in) {
		this();
		alertOptionName = in.readString();
		alertDescription = in.readString();
		alertOptionNotificationAvailableOption = in.readString();
		alertOptionNotificationSelectedOption = in.readString();
		mobileNumber = in.readString();
		email = in.readString();
		alertOptionNotificationType = in.readString();
		alertTierId = in.readString();
		in.readList(alertOptionList, AlertOptionNotification.class.getClassLoader());
		in.readList(alertLevelList, AlertTier.class.getClassLoader());
	}

	/**
	 * A missing key yields an empty string rather than null, so split and equals calls on these
	 * fields are safe after this path.
	 */
	public AlertOption(JsonObject json) {
		this();
		// Any exception, such as a key holding an object or a non-array value, is printed and
		// swallowed, leaving earlier fields set and lists partly filled.
		try {
			alertOptionName = json.has("AlertOptionName") ? json.get("AlertOptionName").getAsString() : "";
			alertOptionNotificationAvailableOption = json.has("AlertOptionNotificationAvailableOptions") ? json.get("AlertOptionNotificationAvailableOptions").getAsString() : "";
			alertOptionNotificationSelectedOption = json.has("AlertOptionNotificationOption") ? json.get("AlertOptionNotificationOption").getAsString() : "";
			alertOptionNotificationType = json.has("AlertOptionNotificationType") ? json.get("AlertOptionNotificationType").getAsString() : "";
			alertTierId = json.has("AlertTierID") ? json.get("AlertTierID").getAsString() : "";
			alertDescription = json.has("AlertSettingDescription") ? json.get("AlertSettingDescription").getAsString() : "";
			// Each array element must be a JSON object; one non-object element ends parsing
			// through the catch below.
			if (json.has("AlertOptionNotification")) {
				JsonArray alertNotificationArray = json.getAsJsonArray("AlertOptionNotification");
				for (int i = 0; i < alertNotificationArray.size(); i++) {
					JsonObject notificationJson = alertNotificationArray.get(i).getAsJsonObject();
					alertOptionList.add(new AlertOptionNotification(notificationJson));
				}

			}
			if (json.has("AlertTiers")) {
				JsonArray alertTiersArray = json.getAsJsonArray("AlertTiers");
				for (int i = 0; i < alertTiersArray.size(); i++) {
					JsonObject alertTierJson = alertTiersArray.get(i).getAsJsonObject();
					alertLevelList.add(new AlertTier(alertTierJson));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getAlertOptionName() {
		return alertOptionName;
	}

	public void setAlertOptionName(String alertOptionName) {
		this.alertOptionName = alertOptionName;
	}

	public ArrayList<AlertOptionNotification> getAlertOptionList() {
		return this.alertOptionList;
	}

	public void setAlertOptionList(ArrayList<AlertOptionNotification> alertOptionList) {
		this.alertOptionList = alertOptionList;
	}


	public String getAlertOptionNotificationAvailableOption() {
		return this.alertOptionNotificationAvailableOption;
	}

	public void setAlertOptionNotificationAvailableOption(String alertOptionNotificationAvailableOption) {
		this.alertOptionNotificationAvailableOption = alertOptionNotificationAvailableOption;
	}

	public String getAlertOptionNotificationSelectedOption() {
		return this.alertOptionNotificationSelectedOption;
	}

	public void setAlertOptionNotificationSelectedOption(String alertOptionNotificationSelectedOption) {
		this.alertOptionNotificationSelectedOption = alertOptionNotificationSelectedOption;
	}


	public ArrayList<AlertTier> getAlertLevelList() {
		return this.alertLevelList;
	}

	public void setAlertLevelList(ArrayList<AlertTier> alertLevelList) {
		this.alertLevelList = alertLevelList;
	}

	/**
	 * Pairs each tier's name and description with a newline, keeping list order; tiers
	 * ("Low","small"), ("High","big") give "Low\nsmall" and "High\nbig".
	 */
	public ArrayList<String> getAlertLevelListString() {
		ArrayList<String> alertLevelListString = new ArrayList<>();
		for (int i = 0; i < alertLevelList.size(); i++) {
			alertLevelListString.add(alertLevelList.get(i).getAlertLevelName() + "\n" + alertLevelList.get(i).getAlertLevelDesc());
		}
		return alertLevelListString;
	}

	/**
	 * String.split drops trailing empty entries, so "a;b;" yields two elements, the same as "a;b".
	 */
	public String[] getAvailableNotificationOptionArray() {
		return alertOptionNotificationAvailableOption.split(";");
	}

	public String[] getSelectedNotificationOptionArray() {
		return alertOptionNotificationSelectedOption.split(";");
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAlertTierId() {

		return this.alertTierId;
	}

	public void setAlertTierId(String alertTierId) {
		this.alertTierId = alertTierId;
	}

	public String getAlertOptionNotificationType() {
		return alertOptionNotificationType;
	}

	public void setAlertOptionNotificationType(String alertOptionNotificationType) {
		this.alertOptionNotificationType = alertOptionNotificationType;
	}

	public String getDescription() {
		return this.alertDescription;
	}

	/**
	 * Returns the first notification whose ID equals id, or null when none matches; each element's
	 * ID must be non-null, as JSON-built ones are.
	 */
	public AlertOptionNotification getAlertOptionNotification(String id) {
		Iterator<AlertOptionNotification> iterator = alertOptionList.iterator();
		while (iterator.hasNext()) {
			AlertOptionNotification alertOptionNotification = iterator.next();
			if (alertOptionNotification.getAlertOptionNotificationID().equals(id)) {
				return alertOptionNotification;
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive match against the selected IDs; with selected "1;3", id "3" gives true
	 * and id "13" gives false. The id argument must be non-null.
	 */
	public boolean isChecked(String id) {
		boolean checked = false;
		String[] selectedOptionArr = this.getSelectedNotificationOptionArray();
		for(String s : selectedOptionArr) {
			if(id.equals(s)) {
				checked = true;
				break;
			}
		}
		return checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor exactly, because fields are read back by
	 * position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(alertOptionName);
        dest.writeString(alertDescription);
		dest.writeString(alertOptionNotificationAvailableOption);
		dest.writeString(alertOptionNotificationSelectedOption);
		dest.writeString(mobileNumber);
		dest.writeString(email);
		dest.writeString(alertOptionNotificationType);
		dest.writeString(alertTierId);
		dest.writeList(alertOptionList);
		dest.writeList(alertLevelList);
    }
}
