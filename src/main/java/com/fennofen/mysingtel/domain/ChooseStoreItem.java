package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** A store with a free appointment slot (its date and time), as ChooseStoreCategory lists them. */
public class ChooseStoreItem implements Parcelable {
    public static final Creator<ChooseStoreItem> CREATOR = new ParcelCreator<>(ChooseStoreItem::new, ChooseStoreItem[]::new);

    private final String storeId, storeName, address, date, time;

    public ChooseStoreItem(String storeId, String storeName, String address, String date, String time) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.address = address;
        this.date = date;
        this.time = time;
    }

    private ChooseStoreItem(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public final String getStoreId() {
        return storeId;
    }

    public final String getStoreName() {
        return storeName;
    }

    public final String getAddress() {
        return address;
    }

    public final String getDate() {
        return date;
    }

    public final String getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeString(storeName);
        dest.writeString(address);
        dest.writeString(date);
        dest.writeString(time);
    }
}
