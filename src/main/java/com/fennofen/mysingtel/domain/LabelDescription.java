/*
 * Pairs a label with a description string; with no setters, the two-argument constructor is the
 * only way to fill them outside a parcel. writeToParcel writes label then description and the
 * private Parcel constructor reads them back in that order, so swapping either side would exchange
 * the two values.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelDescription implements Parcelable {
	private String label;
	private String description;

	public static final Parcelable.Creator CREATOR = new LabelDescriptionCreator();

	public LabelDescription() {
	}

	private LabelDescription(Parcel parcel) {
		this.label = parcel.readString();
		this.description = parcel.readString();
	}

	// Used by the Parcelable creator.
	LabelDescription(Parcel parcel, byte unused) {
		this(parcel);
	}

	public LabelDescription(String label, String description) {
		this.label = label;
		this.description = description;
	}

	public final String getLabel() {
		return this.label;
	}

	public final String getDescription() {
		return this.description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.label);
		parcel.writeString(this.description);
	}
}
