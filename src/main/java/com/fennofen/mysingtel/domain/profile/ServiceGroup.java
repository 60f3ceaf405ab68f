package com.fennofen.mysingtel.domain.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A titled section of the profile holding its service accounts.
 */
public class ServiceGroup implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private ServiceAccount[] items;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected ServiceGroup(Parcel in) {
        title = in.readString();
        items = in.createTypedArray(ServiceAccount.CREATOR);
    }

    public static final Creator<ServiceGroup> CREATOR = new Creator<ServiceGroup>() {
        @Override
        public ServiceGroup createFromParcel(Parcel in) {
            return new ServiceGroup(in);
        }

        @Override
        public ServiceGroup[] newArray(int size) {
            return new ServiceGroup[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ServiceAccount[] getItems() {
        return items;
    }

    public void setItems(ServiceAccount[] items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedArray(items, flags);
    }
}
