/*
 * Wraps one browser restriction option as an id and a readable description, parsed from JSON or
 * restored from a Parcel. Because the JSON constructor is private, parseList is how callers build
 * instances from JSON, one per array element. The parcel holds the id first, then the description.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MIFBrowserRestrict implements Parcelable {
	private String browseId;
	private String description;

	public static final Parcelable.Creator CREATOR = new MIFBrowserRestrictCreator();

	private MIFBrowserRestrict(Parcel parcel) {
		this.browseId = parcel.readString();
		this.description = parcel.readString();
	}

	// Used by the Parcelable creator.
	MIFBrowserRestrict(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
	 * A missing key gives an empty string; if getString throws, the exception is only printed and
	 * the remaining field stays null.
	 */
	private MIFBrowserRestrict(JSONObject jsonObject) {
		try {
			this.browseId = (jsonObject.has("browseid") ? jsonObject.getString("browseid") : "");
			this.description = (jsonObject.has("browsedesc") ? jsonObject.getString("browsedesc") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the constructor, this lets a JSONException from getJSONObject reach the caller, and
	 * the partial list is lost; an empty array gives an empty list.
	 */
	public static ArrayList parseList(JSONArray jsonArray) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			MIFBrowserRestrict browserRestrict = new MIFBrowserRestrict(jsonArray.getJSONObject(i));

			list.add(browserRestrict);
		}
		return list;
	}

	public final String getBrowseId() {
		return browseId;
	}

	public final String getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.browseId);
		parcel.writeString(this.description);
	}
}
