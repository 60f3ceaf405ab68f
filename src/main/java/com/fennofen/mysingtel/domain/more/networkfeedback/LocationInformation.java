/*
 * Holds a location and network report: two sets of coordinates with their accuracies, a cell id,
 * connection state as strings, and a set of descriptive text fields. An instance is built either
 * empty, with non-null empty strings, 0.0 numbers and cid at -1, or through the all-fields
 * constructor, and is then moved between Android components as a Parcelable. writeToParcel groups
 * the values by type, fourteen strings, one int, two floats and four doubles, and the private
 * parcel constructor reads them back in that same sequence, because a Parcel stores no names.
 */
package com.fennofen.mysingtel.domain.more.networkfeedback;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInformation implements Parcelable {

    /**
     * createFromParcel delegates to the private constructor, the only path that restores values
     * from a Parcel.
     */
    public static final Creator<LocationInformation> CREATOR = new Creator<LocationInformation>() {
        @Override
        public LocationInformation createFromParcel(Parcel in) {
            return new LocationInformation(in);
        }

        @Override
        public LocationInformation[] newArray(int size) {
            return new LocationInformation[size];
        }
    };
    private double longitude = 0.0;
    private double latitude = 0.0;
    private double curLongitude = 0.0;
    private double curLatitude = 0.0;
    private float accuracy = 0.0f;
    private float curAccuracy = 0.0f;
    /**
     * Starts at -1 rather than 0, so an instance from the no-arg constructor holds -1 here until
     * it is set.
     */
    private int cid = -1;
    /**
     * Because these start as "", getters on an empty instance return "" rather than null. The
     * setters and the full constructor still accept null, and writeString then sends it as null.
     */
    private String address = "", provider = "", signalStrength = "", networkType = "",
            dataActivity = "", dataState = "";
    private String msisdn = "";
    private String compType = "";
    private String complocType = "";
    private String complocDetails = "";
    private String feedback = "";
    private String compDate = "";
    private String locDesc = "";
    private String natureOfFeedback = "";

    // Constructor

    public LocationInformation() {

    }

    /**
     * Argument order differs from field order: provider comes right after cid, while address,
     * dataActivity and dataState come last. Most parameters are Strings, so swapping two compiles
     * without error and stores values in the wrong fields.
     */
    public LocationInformation(double longitude, double latitude,
                               double curLongitude, double curLatitude, float accuracy,
                               float curAccuracy, int cid, String provider,
                               String signalStrength, String networkType, String msisdn,
                               String compType, String complocType, String complocDetails,
                               String feedback, String compDate, String locDesc,
                               String natureOfFeedback, String address, String dataActivity,
                               String dataState) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.curLongitude = curLongitude;
        this.curLatitude = curLatitude;
        this.accuracy = accuracy;
        this.curAccuracy = curAccuracy;
        this.cid = cid;
        this.provider = provider;
        this.signalStrength = signalStrength;
        this.networkType = networkType;
        this.msisdn = msisdn;
        this.compType = compType;
        this.complocType = complocType;
        this.complocDetails = complocDetails;
        this.feedback = feedback;
        this.compDate = compDate;
        this.locDesc = locDesc;
        this.natureOfFeedback = natureOfFeedback;
        this.address = address;
        this.dataActivity = dataActivity;
        this.dataState = dataState;
    }

    /**
     * Each read consumes the next value with no type check, so skipping one string or reading a
     * float where a double was written shifts every later field.
     */
    private LocationInformation(Parcel parcel) {
        // Get the values in the same order we put it!

        this.address = parcel.readString();
        this.provider = parcel.readString();
        this.signalStrength = parcel.readString();
        this.networkType = parcel.readString();

        this.dataActivity = parcel.readString();
        this.dataState = parcel.readString();

        this.msisdn = parcel.readString();
        this.compType = parcel.readString();
        this.complocType = parcel.readString();
        this.complocDetails = parcel.readString();
        this.feedback = parcel.readString();
        this.compDate = parcel.readString();
        this.locDesc = parcel.readString();
        this.natureOfFeedback = parcel.readString();

        // The single int follows the fourteen strings and comes before the floats, matching the
        // type groups in writeToParcel rather than the field declaration order.
        this.cid = parcel.readInt();
        this.accuracy = parcel.readFloat();
        this.curAccuracy = parcel.readFloat();
        // Latitude is read before longitude for both pairs, mirroring the write order even though
        // the fields and the constructor list longitude first.
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.curLatitude = parcel.readDouble();
        this.curLongitude = parcel.readDouble();
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDataActivity() {
        return dataActivity;
    }

    public void setDataActivity(String dataActivity) {
        this.dataActivity = dataActivity;
    }

    public String getDataState() {
        return dataState;
    }

    public void setDataState(String dataState) {
        this.dataState = dataState;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * The cur-prefixed coordinates and accuracy are stored apart from longitude, latitude and
     * accuracy, and nothing here derives one set from the other.
     */
    public double getCurLongitude() {
        return this.curLongitude;
    }

    public void setCurLongitude(double curLongitude) {
        this.curLongitude = curLongitude;
    }

    public double getCurLatitude() {
        return this.curLatitude;
    }

    public void setCurLatitude(double curLatitude) {
        this.curLatitude = curLatitude;
    }

    public float getCurAccuracy() {
        return this.curAccuracy;
    }

    public void setCurAccuracy(float curAccuracy) {
        this.curAccuracy = curAccuracy;
    }

    public String getCompType() {
        return this.compType;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    public String getComplocType() {
        return this.complocType;
    }

    public void setComplocType(String complocType) {
        this.complocType = complocType;
    }

    public String getComplocDetails() {
        return this.complocDetails;
    }

    public void setComplocDetails(String complocDetails) {
        this.complocDetails = complocDetails;
    }

    public String getFeedback() {
        return this.feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getCompDate() {
        return this.compDate;
    }

    public void setCompDate(String compDate) {
        this.compDate = compDate;
    }

    public String getLocDesc() {
        return this.locDesc;
    }

    public void setLocDesc(String locDesc) {
        this.locDesc = locDesc;
    }

    public String getNatureOfFeedback() {
        return this.natureOfFeedback;
    }

    public void setNatureOfFeedback(String natureOfFeedback) {
        this.natureOfFeedback = natureOfFeedback;
    }

    /**
     * Returns 0 because only strings and numbers are written, none of them a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field needs a write here and a read at the same position in the private constructor.
     * Keeping it inside its type group, as the existing fields do, keeps the two lists easy to
     * match.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // You should send it in the same order as you pass values to
        // your private constructor!

        // All Strings
        parcel.writeString(this.address);
        parcel.writeString(this.provider);
        parcel.writeString(this.signalStrength);
        parcel.writeString(this.networkType);

        parcel.writeString(this.dataActivity);
        parcel.writeString(this.dataState);
        parcel.writeString(this.msisdn);
        parcel.writeString(this.compType);
        parcel.writeString(this.complocType);
        parcel.writeString(this.complocDetails);
        parcel.writeString(this.feedback);
        parcel.writeString(this.compDate);
        parcel.writeString(this.locDesc);
        parcel.writeString(this.natureOfFeedback);

        // All integers
        parcel.writeInt(this.cid);

        // All floats
        parcel.writeFloat(this.accuracy);
        parcel.writeFloat(this.curAccuracy);

        // All doubles
        parcel.writeDouble(this.latitude);
        // The doubles close the parcel, so a write appended after curLongitude needs its read
        // appended after the last readDouble.
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.curLatitude);
        parcel.writeDouble(this.curLongitude);
    }
}
