/*
 * Describes one child entry: its names, number, approval flag, browser restriction choice and time
 * restriction groups. The JSON constructor fills the strings and hands the nested arrays to
 * MIFBrowserRestrict.parseList and MIFTimeRestrictGroup.fromJsonArray. The display helpers turn
 * stored codes into localized text through AppConfig.context, so that context must be set before
 * they run. The parcel form is seven strings followed by the two typed lists.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MIFChildDetail implements Parcelable {
	/**
	 * Strings and lists all start empty, so the fields are non-null unless a Parcel restores a
	 * null string.
	 */
	private String childName = "";
	private String childDisplayName = "";
	private String childLabel = "";
	private String msisdn = "";
	private String approved = "";
	private String timerStrictFlag = "";
	private String browserStrictId = "";

	private ArrayList browserRestrictions = new ArrayList();
	private ArrayList timeRestrictGroups = new ArrayList();

	public static final Parcelable.Creator CREATOR = new MIFChildDetailCreator();

	public MIFChildDetail() {
	}

	private MIFChildDetail(Parcel parcel) {
		this();
		this.childName = parcel.readString();
		this.childDisplayName = parcel.readString();
		this.childLabel = parcel.readString();
		this.msisdn = parcel.readString();
		this.approved = parcel.readString();
		this.timerStrictFlag = parcel.readString();
		this.browserStrictId = parcel.readString();

		// readTypedList fills the lists already created by the field initializers, rebuilding each
		// element with the matching CREATOR.
		parcel.readTypedList(this.browserRestrictions, MIFBrowserRestrict.CREATOR);
		parcel.readTypedList(this.timeRestrictGroups, MIFTimeRestrictGroup.CREATOR);
	}

	// Used by the Parcelable creator.
	MIFChildDetail(Parcel parcel, byte unused) {
		this(parcel);
	}

	public MIFChildDetail(JSONObject jsonObject) {
		this();
		try {
			// childDisplayName and childLabel are copied from the same "childname" key, so all
			// three name fields hold one value.
			childName = jsonObject.has("childname") ? jsonObject.getString("childname") : "";
			childDisplayName = jsonObject.has("childname") ? jsonObject.getString("childname") : "";
			childLabel = jsonObject.has("childname") ? jsonObject.getString("childname") : "";
			msisdn = jsonObject.has("childmsisdn") ? jsonObject.getString("childmsisdn") : "";
			approved = jsonObject.has("isapproved") ? jsonObject.getString("isapproved") : "";
			timerStrictFlag = jsonObject.has("timerstrictflag") ? jsonObject.getString("timerstrictflag") : "";
			browserStrictId = jsonObject.has("browserstrictid") ? jsonObject.getString("browserstrictid") : "";

			// A throw from either nested parser is caught below; that list stays empty and the
			// strings read before it are kept.
			if (jsonObject.has("browserstrictlist")) {
				browserRestrictions.addAll(MIFBrowserRestrict.parseList(jsonObject.getJSONArray("browserstrictlist")));
			}

			if (jsonObject.has("timerstrictgroups"))
				timeRestrictGroups.addAll(MIFTimeRestrictGroup.fromJsonArray(jsonObject.getJSONArray("timerstrictgroups")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the id of the first restriction whose description equals the argument, or null when
	 * none matches; it reverses the lookup done in getBrowserLabel.
	 */
	public final String findBrowseId(String description) {
		String browser = null;

		for (int i = 0; i < browserRestrictions.size(); i++) {
			MIFBrowserRestrict restrict = (MIFBrowserRestrict) browserRestrictions.get(i);

			if (restrict.getDescription().equals(description)) {
				browser = restrict.getBrowseId();
				break;
			}
		}

		return browser;
	}

	public final ArrayList getBrowserRestrictions() {
		return browserRestrictions;
	}

	public final ArrayList getTimeRestrictGroups() {
		return timeRestrictGroups;
	}

	public final String getChildName() {
		return childName;
	}

	public final String getMsisdn() {
		return msisdn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getApprovedFlag() {
		return approved;
	}

	public final String getApprovalStatus() {
		// Only the exact flag "Y" counts as approved; any other value, including an empty one,
		// shows the pending text.
		return (approved.equals("Y")) ? AppConfig.context.getString(R.string.approved) : AppConfig.context.getString(R.string.pending);
	}

	public final ArrayList getBrowserOptions() {
		// Option 0 is always the "off" text, so the description at browserRestrictions index i
		// appears at option i + 1.
		ArrayList options = new ArrayList();

		options.add(AppConfig.context.getString(R.string.off));
		for (int i = 0; i < browserRestrictions.size(); i++) {
			options.add(((MIFBrowserRestrict) browserRestrictions.get(i)).getDescription());
		}

		return options;
	}

	public final CharSequence getBrowserLabel() {
		// An id of "0" and an id that matches no restriction both yield the "off" text; otherwise
		// the matching description is returned.
		if (!browserStrictId.equals("0")) {
			for (int i = 0; i < browserRestrictions.size(); i++) {
				MIFBrowserRestrict restrict = (MIFBrowserRestrict) browserRestrictions.get(i);

				if (restrict.getBrowseId().equals(browserStrictId)) {
					return restrict.getDescription();
				}
			}
			return AppConfig.context.getString(R.string.off);
		}

		return AppConfig.context.getString(R.string.off);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.childName);
		parcel.writeString(this.childDisplayName);
		parcel.writeString(this.childLabel);
		parcel.writeString(this.msisdn);
		parcel.writeString(this.approved);
		parcel.writeString(this.timerStrictFlag);
		parcel.writeString(this.browserStrictId);

		parcel.writeTypedList(this.browserRestrictions);
		parcel.writeTypedList(this.timeRestrictGroups);
	}
}
