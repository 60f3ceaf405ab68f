package com.fennofen.mysingtel.domain.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The alert history screen data: a title, a description and the history items. Gson fills it from
 * the whole response; JsonConvert then sets the items from the nested "alerthistory" object.
 */
public class AlertHistory implements Parcelable {

    @SerializedName("alerttitle")
    private String alertTitle;
    @SerializedName("alertdescription")
    private String alertDescription;
    @SerializedName("AlertHistoryItems")
    private ArrayList<AlertHistoryItem> items;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected AlertHistory(Parcel in) {
        alertTitle = in.readString();
        alertDescription = in.readString();
        items = in.createTypedArrayList(AlertHistoryItem.CREATOR);
    }

    public static final Creator<AlertHistory> CREATOR = new Creator<AlertHistory>() {
        @Override
        public AlertHistory createFromParcel(Parcel in) {
            return new AlertHistory(in);
        }

        @Override
        public AlertHistory[] newArray(int size) {
            return new AlertHistory[size];
        }
    };

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertDescription() {
        return alertDescription;
    }

    public void setAlertDescription(String alertDescription) {
        this.alertDescription = alertDescription;
    }

    public ArrayList<AlertHistoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AlertHistoryItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alertTitle);
        dest.writeString(alertDescription);
        dest.writeTypedList(items);
    }
}
