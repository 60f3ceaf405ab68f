/*
 * Groups one appointment date with its time slots and a note, and moves them between components as
 * a Parcel. The time slots travel as a generic list whose elements are read back with
 * ChooseTimeSlot's class loader, so the list is expected to hold ChooseTimeSlot objects.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChooseAppointment implements Parcelable {
	private String date;
	private ArrayList timeSlots;
	private String note;

	public static final Parcelable.Creator CREATOR = new ChooseAppointmentCreator();

	public ChooseAppointment() {
	}

	public ChooseAppointment(Parcel parcel) {
		this.date = parcel.readString();
		this.timeSlots = new ArrayList();
		parcel.readList(this.timeSlots, ChooseTimeSlot.class.getClassLoader());
		this.note = parcel.readString();
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final void setTimeSlots(ArrayList timeSlots) {
		this.timeSlots = timeSlots;
	}

	public final ArrayList getTimeSlots() {
		return timeSlots;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getNote() {
		return this.note;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.date);
		// The list sits between the two strings, so the Parcel constructor must read date, list
		// and note in this order.
		parcel.writeList(this.timeSlots);
		parcel.writeString(this.note);
	}
}
