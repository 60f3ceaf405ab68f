/*
 * Holds one past alert entry, made of its date, delivery method and description, and carries it
 * between Android components as a Parcelable. Gson fills the fields by matching the
 * serialized-name keys in the JSON. The Parcel constructor reads the three strings in the same
 * order that writeToParcel writes them, so the two must always change together.
 */
package com.fennofen.mysingtel.domain.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlertHistoryItem implements Parcelable {

    /**
     * Gson matches the JSON key, not the field name, so renaming the field is harmless but
     * changing this string stops the value being read.
     */
    @SerializedName("AlertHistoryItemDate")
    private String date;

    @SerializedName("AlertHistoryItemMethod")
    private String method;

    @SerializedName("AlertHistoryItemDesc")
    private String alertDescription;

    /**
     * Reads date, then method, then description; reordering here or in writeToParcel swaps values
     * without any error.
     */
    protected AlertHistoryItem(Parcel in) {
        date = in.readString();
        method = in.readString();
        alertDescription = in.readString();
    }

    public static final Creator<AlertHistoryItem> CREATOR = new Creator<AlertHistoryItem>() {
        @Override
        public AlertHistoryItem createFromParcel(Parcel in) {
            return new AlertHistoryItem(in);
        }

        @Override
        public AlertHistoryItem[] newArray(int size) {
            return new AlertHistoryItem[size];
        }
    };

    public String getAlertDescription() {
        return this.alertDescription;
    }

    public void setAlertDescription(String alertDescription) {
        this.alertDescription = alertDescription;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(date);
        parcel.writeString(method);
        parcel.writeString(alertDescription);
    }
}
