/*
 * Holds one key/value pair of strings for a payment history entry, set through the setters, and
 * carries it in a Parcel, key first, then value.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentHistoryDetails implements Parcelable{
	
	private String detailKey;
	private String detailValue;
	
	public static final Parcelable.Creator CREATOR = new PaymentHistoryDetailsCreator();
	
	public PaymentHistoryDetails() {
	}

	public final String getDetailKey() {
		return detailKey;
	}

	public final void setDetailKey(String detailKey) {
		this.detailKey = detailKey;
	}

	public final String getDetailValue() {
		return detailValue;
	}

	public final void setDetailValue(String detailValue) {
		this.detailValue = detailValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(detailKey);
		out.writeString(detailValue);
	}
	
	private PaymentHistoryDetails(Parcel in) {
		// This read order must match writeToParcel, or the key and value would be swapped.
		detailKey = in.readString();
		detailValue = in.readString();
	}

	// Used by the creator.
	PaymentHistoryDetails(Parcel in, byte marker) {
		this(in);
	}
}
