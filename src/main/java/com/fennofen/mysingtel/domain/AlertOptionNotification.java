/*
 * Pairs a notification's display name with its id and moves the pair through JSON or an Android
 * Parcel; AlertOption keeps these in a list and finds one by comparing ids.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertOptionNotification implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AlertOptionNotificationCreator();

    private String name;
    private String id;

    /**
     * Reads the name and then the id, matching writeToParcel.
     */
    private AlertOptionNotification(Parcel parcel) {
        name = parcel.readString();
        id = parcel.readString();
    }

    // Used by the parcelable creator.
    AlertOptionNotification(Parcel parcel, byte b) {
        this(parcel);
    }

    public AlertOptionNotification() {
    }

    /**
     * Missing keys become empty strings, so after a successful parse the id is never null when
     * AlertOption.findNotification compares it; a JSONException is logged and leaves the remaining
     * fields null.
     */
    public AlertOptionNotification(JSONObject jsonObj) {
        try {
            name = (jsonObj.has("AlertOptionNotificationName")) ? jsonObj
                    .getString("AlertOptionNotificationName") : "";
            id = (jsonObj.has("AlertOptionNotificationID")) ? jsonObj.getString("AlertOptionNotificationID")
                    : "";
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
    }
}
