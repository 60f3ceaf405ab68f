/*
 * Holds alert contact details, an email and an alternate mobile number, together with the
 * AlertOption entries parsed from the AlertOptions array. Instances are built from JSON or from a
 * Parcel and written back with writeToParcel in the same field order.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AlertInfoCreator();

    private String email;
    private String altMobileNum;
    /**
     * Created at declaration, so every constructor starts with an empty list that JSON parsing or
     * readList appends to.
     */
    private ArrayList alertOptions = new ArrayList();

    public AlertInfo(Parcel parcel) {
        email = parcel.readString();
        altMobileNum = parcel.readString();

        // Reads the options after the two strings, matching writeToParcel; the AlertOption class
        // loader rebuilds the elements.
        parcel.readList(alertOptions, AlertOption.class.getClassLoader());

    }

    public AlertInfo() {
    }

    /**
     * Missing keys become empty strings; a JSONException stops parsing where it occurs and is only
     * logged, so options already added are kept.
     */
    public AlertInfo(JSONObject jsonObj) {
        try {
            email = (jsonObj.has("Email")) ? jsonObj.getString("Email") : "";
            altMobileNum = (jsonObj.has("AltMobileNum")) ? jsonObj.getString("AltMobileNum") : "";
            if (jsonObj.has("AlertOptions")) {
                JSONArray options = jsonObj.getJSONArray("AlertOptions");
                for (int x = 0; x < options.length(); x++) {
                    JSONObject option = options.getJSONObject(x);
                    AlertOption obj = new AlertOption(option);
                    alertOptions.add(obj);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public final String getEmail() {
        return email;
    }

    public final String getAltMobileNum() {
        return altMobileNum;
    }

    public final ArrayList getAlertOptions() {
        return alertOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(altMobileNum);
        dest.writeList(alertOptions);
    }
}
