/*
 * Holds one alert level, with its ID, display name and description, taken from JSON or a Parcel.
 * AlertOption keeps a list of these and joins the name and description for display.
 */
package com.fennofen.mysingtel.domain.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class AlertTier implements Parcelable {
    private String alertLevelID;

    private String alertLevelName;

    private String alertLevelDesc;

    public static final Creator<AlertTier> CREATOR = new Creator<AlertTier>() {
        @Override
        public AlertTier createFromParcel(Parcel in) {
            return new AlertTier(in);
        }

        @Override
        public AlertTier[] newArray(int size) {
            return new AlertTier[size];
        }
    };

    public AlertTier() {

    }

    /**
     * The JSON keys differ from the field names: AlertTierID fills the level ID, AlertTierDisplay
     * the name and AlertTierDesc the description. A missing key gives an empty string, while an
     * exception is printed and leaves the remaining fields null.
     */
    public AlertTier(JsonObject json) {
        try {
            alertLevelID = json.has("AlertTierID") ? json.get("AlertTierID").getAsString() : "";
            alertLevelName = json.has("AlertTierDisplay") ? json.get("AlertTierDisplay").getAsString() : "";
            alertLevelDesc = json.has("AlertTierDesc") ? json.get("AlertTierDesc").getAsString() : "";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads ID, name and description in the order that writeToParcel uses.
     */
    private AlertTier(Parcel in) {
        alertLevelID = in.readString();
        alertLevelName = in.readString();
        alertLevelDesc = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without changing the Parcel constructor would swap fields when
        // the object is restored.
        dest.writeString(alertLevelID);
        dest.writeString(alertLevelName);
        dest.writeString(alertLevelDesc);
    }


    public String getAlertLevelName() {
        return this.alertLevelName;
    }

    public void setAlertLevelName(String alertLevelName) {
        this.alertLevelName = alertLevelName;
    }

    public String getAlertLevelID() {
        return this.alertLevelID;
    }

    public void setAlertLevelID(String alertLevelID) {
        this.alertLevelID = alertLevelID;
    }

    public String getAlertLevelDesc() {
        return this.alertLevelDesc;
    }

    public void setAlertLevelDesc(String alertLevelDesc) {
        this.alertLevelDesc = alertLevelDesc;
    }

}
