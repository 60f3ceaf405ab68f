package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** A store that takes appointments, with its next free date and time. */
public class ChooseStoreItem implements Parcelable {
	private String storeId, storeName, address, date, time;

	public static final Parcelable.Creator<ChooseStoreItem> CREATOR = new Parcelable.Creator<ChooseStoreItem>() {
		public ChooseStoreItem createFromParcel(Parcel in) {
			return new ChooseStoreItem(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		public ChooseStoreItem[] newArray(int size) {
			return new ChooseStoreItem[size];
		}
	};

	public ChooseStoreItem(String storeId, String storeName, String address, String date, String time) {
		this.storeId = storeId;
		this.storeName = storeName;
		this.address = address;
		this.date = date;
		this.time = time;
	}

	public final String getStoreId() { return storeId; }
	public final String getStoreName() { return storeName; }
	public final String getAddress() { return address; }
	public final String getDate() { return date; }
	public final String getTime() { return time; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(storeId);
		out.writeString(storeName);
		out.writeString(address);
		out.writeString(date);
		out.writeString(time);
	}
}
