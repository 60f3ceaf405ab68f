/*
 * Holds a time slot's start and end as plain strings and parcels them as two strings, start first.
 * It is the element type ChooseAppointment reads into its time-slot list, and the Parcel
 * constructor must read the fields in the same order writeToParcel writes them.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseTimeSlot implements Parcelable {
	private String start;
	private String end;
	
	public static final Parcelable.Creator CREATOR = new ChooseTimeSlotCreator();

	public ChooseTimeSlot() {
	}

	private ChooseTimeSlot(Parcel parcel) {
		this.start = parcel.readString();
		this.end = parcel.readString();
	}

	// Used by the Parcelable creator.
	ChooseTimeSlot(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final String getStart() {
		return start;
	}

	public final void setStart(String start) {
		this.start = start;
	}

	public final String getEnd() {
		return end;
	}

	public final void setEnd(String end) {
		this.end = end;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.start);
		parcel.writeString(this.end);
	}
}
