/*
 * A payment record with reference, date, amount, status and currency strings and an untyped list
 * of entries, filled through the setters. The list goes into the Parcel first, followed by the
 * five strings in a fixed order that the Parcel constructor repeats.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaymentHistory implements Parcelable{
	
	private ArrayList entries;
	private String reference;
	private String date;
	private String amount;
	private String status;
	private String currency;
	
	public static final Parcelable.Creator CREATOR = new PaymentHistoryCreator();
	
	public PaymentHistory(){
		super();
	}

	public final ArrayList getEntries() {
		return entries;
	}

	public final void setReference(String reference) {
		this.reference = reference;
	}

	public final void setEntries(ArrayList entries) {
		this.entries = entries;
	}

	public final String getReference() {
		return reference;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getCurrency() {
		return currency;
	}

	public final void setCurrency(String currency) {
		this.currency = currency;
	}
	

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeList stores each element along with its type information, so each element must be a
		// type that Parcel can write.
		out.writeList(entries);
		out.writeString(reference);
		out.writeString(date);
		out.writeString(amount);
		out.writeString(status);
		out.writeString(currency);
	}
	
	private PaymentHistory(Parcel in) {
		// readList appends to the list it is given, so a new list is created first.
		// PaymentHistoryDetails' class loader is used to find the stored element classes.
		entries = new ArrayList();
		in.readList(entries, PaymentHistoryDetails.class.getClassLoader());
		reference = in.readString();
		date = in.readString();
		amount = in.readString();
		status = in.readString();
		currency = in.readString();
	}

	// Used by the creator.
	PaymentHistory(Parcel in, byte marker) {
		this(in);
	}

}
