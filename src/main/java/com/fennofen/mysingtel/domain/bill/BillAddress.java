/*
 * Holds the parts of a billing address that Gson fills from JSON, with each @SerializedName key
 * such as "postalcode" going into the matching String field. It also lets the address pass between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must handle
 * the six strings in the same order. Because the constructor is private, no other class can call
 * it directly, and CREATOR is how Android rebuilds an instance.
 */
package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BillAddress implements Parcelable {

    @SerializedName("developmentname") private String developmentName;
    @SerializedName("postalcode") private String postalCode;
    @SerializedName("buildingname") private String buildingName;
    @SerializedName("blockhousetype") private String blockHouseType;
    @SerializedName("blockhousenumber") private String blockHouseNumber;
    @SerializedName("streetname") private String streetName;

    /**
     * Reads the six strings back in exactly the order writeToParcel wrote them. Every field is a
     * String and nothing checks them, so swapping two lines would silently put, say, the postal
     * code into the building name.
     */
    private BillAddress(Parcel in) {
        developmentName = in.readString();
        postalCode = in.readString();
        buildingName = in.readString();
        blockHouseType = in.readString();
        blockHouseNumber = in.readString();
        streetName = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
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

    /**
     * Android finds this static field by name to rebuild a BillAddress on the receiving side, so
     * it must stay public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<BillAddress> CREATOR = new Parcelable.Creator<BillAddress>() {
        @Override
        public BillAddress createFromParcel(Parcel in) {
            return new BillAddress(in);
        }

        @Override
        public BillAddress[] newArray(int size) {
            return new BillAddress[size];
        }
    };

    public String getDevelopmentName() {
        return developmentName;
    }

    public void setDevelopmentName(String developmentName) {
        this.developmentName = developmentName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBlockHouseType() {
        return blockHouseType;
    }

    public void setBlockHouseType(String blockHouseType) {
        this.blockHouseType = blockHouseType;
    }

    public String getBlockHouseNumber() {
        return blockHouseNumber;
    }

    public void setBlockHouseNumber(String blockHouseNumber) {
        this.blockHouseNumber = blockHouseNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }
}
