/*
 * Holds a billing address split into development name, postal code, building name, block or house
 * type, block or house number and street name. The JSON constructor reads each value from its
 * lowercase key and turns a missing key into an empty string. The Parcel constructor and
 * writeToParcel move all six strings in one fixed order, and only the block or house number and
 * the street name have getters.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BillAddress implements Parcelable {

    public static final Parcelable.Creator CREATOR = new BillAddressCreator();

    private String developmentName;
    private String postalCode;
    private String buildingName;
    private String blockHouseType;
    private String blockHouseNumber;
    private String streetName;

    /**
     * Reads the six strings in the same order writeToParcel writes them.
     */
    private BillAddress(Parcel parcel) {
        developmentName = parcel.readString();
        postalCode = parcel.readString();
        buildingName = parcel.readString();
        blockHouseType = parcel.readString();
        blockHouseNumber = parcel.readString();
        streetName = parcel.readString();
    }

    // Used by the parcelable creator.
    BillAddress(Parcel parcel, byte b) {
        this(parcel);
    }

    /**
     * A JSONException stops parsing at the failing key and leaves the remaining fields null; it is
     * logged, not rethrown.
     */
    public BillAddress(JSONObject obj) {
        try {
            developmentName = obj.has("developmentname") ? obj.getString("developmentname") : "";
            postalCode = obj.has("postalcode") ? obj.getString("postalcode") : "";
            buildingName = obj.has("buildingname") ? obj.getString("buildingname") : "";
            blockHouseType = obj.has("blockhousetype") ? obj.getString("blockhousetype") : "";
            blockHouseNumber = obj.has("blockhousenumber") ? obj.getString("blockhousenumber") : "";
            streetName = obj.has("streetname") ? obj.getString("streetname") : "";
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public final String getBlockHouseNumber() {
        return blockHouseNumber;
    }

    public final String getStreetName() {
        return streetName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(developmentName);
        dest.writeString(postalCode);
        dest.writeString(buildingName);
        dest.writeString(blockHouseType);
        dest.writeString(blockHouseNumber);
        dest.writeString(streetName);
    }
}
