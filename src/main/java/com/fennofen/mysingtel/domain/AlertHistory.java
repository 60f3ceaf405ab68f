/*
 * Models one alert history entry with date, description and method text, built either from a JSON
 * object or from a Parcel. parseList walks the nested object alerthistory and its array
 * AlertHistoryItems, creating one entry per array element through the private JSON constructor.
 * The Parcel constructor and writeToParcel handle the three strings in the same order.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertHistory implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AlertHistoryCreator();

    private String date;
    private String description;
    private String method;

    private AlertHistory(Parcel parcel) {
        date = parcel.readString();
        description = parcel.readString();
        method = parcel.readString();
    }

    // Used by the parcelable creator.
    AlertHistory(Parcel parcel, byte b) {
        this(parcel);
    }

    public AlertHistory() {
    }

    /**
     * Each missing key becomes an empty string; if a getString call throws, the error is logged
     * and the fields not yet set stay null.
     */
    private AlertHistory(JSONObject obj) {
        try {
            date = (obj.has("AlertHistoryItemDate")) ? obj.getString("AlertHistoryItemDate") : "";
            description = (obj.has("AlertHistoryItemDesc")) ? obj.getString("AlertHistoryItemDesc") : "";
            method = (obj.has("AlertHistoryItemMethod")) ? obj.getString("AlertHistoryItemMethod") : "";
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing alerthistory or AlertHistoryItems key gives an empty list, and
     * a JSON error stops the loop but keeps entries already added. For example, an array of three
     * elements whose third is not an object yields a list of the first two entries.
     */
    public static ArrayList parseList(JSONObject obj) {
        ArrayList items = new ArrayList();

        if (obj.has("alerthistory")) {
            try {
                JSONObject historyObj = obj.getJSONObject("alerthistory");
                if (historyObj.has("AlertHistoryItems")) {
                    JSONArray historyArray = historyObj.getJSONArray("AlertHistoryItems");
                    for (int i = 0; i < historyArray.length(); i++) {
                        JSONObject jsonObj = historyArray.getJSONObject(i);
                        AlertHistory item = new AlertHistory(jsonObj);
                        items.add(item);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        return items;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(method);
    }
}
