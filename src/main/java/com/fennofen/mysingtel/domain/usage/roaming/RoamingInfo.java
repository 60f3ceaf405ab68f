/*
 * Holds a roaming usage snapshot: a usage period, a list of RoamingUsage entries from "dataplans",
 * a list of Notice messages from "greetingmessage" and a DataLimitAlert. It can be built empty
 * through the public no-arg constructor or rebuilt from a Parcel. The lists go through writeList
 * and readArrayList, which store each element with its class, so the class loaders passed on read
 * must resolve those classes.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoamingInfo implements Parcelable {

    @SerializedName("UsagePeriod")
    private String usagePeriod;

    @SerializedName("dataplans")
    private ArrayList<RoamingUsage> roamingUsageList;

    @SerializedName("greetingmessage")
    private ArrayList<Notice> messages;

    @SerializedName("datalimitalerts")
    private DataLimitAlert dataLimitAlerts;

    /**
     * Reads usagePeriod, the usage list, the alert and the messages in the order writeToParcel
     * writes them. A list written as null reads back as null.
     */
    private RoamingInfo(Parcel in) {
        usagePeriod = in.readString();
        roamingUsageList = in.readArrayList(RoamingUsage.class.getClassLoader());
        dataLimitAlerts = in.readParcelable(DataLimitAlert.class.getClassLoader());
        messages = in.readArrayList(Notice.class.getClassLoader());
    }

    /**
     * Leaves every field null until the setters run.
     */
    public RoamingInfo() {
        // NO-ARG
    }

    public ArrayList<RoamingUsage> getRoamingUsageList() {
        return roamingUsageList;
    }

    public void setRoamingUsageList(ArrayList<RoamingUsage> roamingUsageList) {
        this.roamingUsageList = roamingUsageList;
    }

    public String getUsagePeriod() {
        return usagePeriod;
    }

    public void setUsagePeriod(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    public DataLimitAlert getDataLimitAlerts() {
        return dataLimitAlerts;
    }

    public void setDataLimitAlerts(DataLimitAlert dataLimitAlerts) {
        this.dataLimitAlerts = dataLimitAlerts;
    }

    public ArrayList<Notice> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Notice> messages) {
        this.messages = messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(usagePeriod);
        // writeList writes each element through writeValue, so RoamingUsage and Notice must be
        // types a Parcel can hold, such as Parcelable.
        dest.writeList(roamingUsageList);
        dest.writeParcelable(dataLimitAlerts, flags);
        dest.writeList(messages);
    }

    public static final Creator<RoamingInfo> CREATOR = new Creator<RoamingInfo>() {
        @Override
        public RoamingInfo createFromParcel(Parcel in) {
            return new RoamingInfo(in);
        }

        @Override
        public RoamingInfo[] newArray(int size) {
            return new RoamingInfo[size];
        }
    };
}
