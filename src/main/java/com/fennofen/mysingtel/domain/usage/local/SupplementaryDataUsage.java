/*
 * Holds one supplementary line's data usage as strings, filled by Gson from the JSON keys in the
 * SerializedName annotations and passed between Android components as a Parcelable. writeToParcel
 * writes the nine fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. The accessors store and return values without parsing or checking them.
 */
package com.fennofen.mysingtel.domain.usage.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupplementaryDataUsage implements Parcelable {

    @SerializedName("Usage")
    private String usage;

    @SerializedName("SupplementaryMSISDN")
    private String supplementaryMSISDN;

    @SerializedName("UsageUnit")
    private String usageUnit;

    @SerializedName("PlanLimit")
    private String planLimit;

    @SerializedName("WiFiUsage")
    private String wifiUsage;

    @SerializedName("WifiUsageUnit")
    private String wifiUsageUnit;

    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;

    @SerializedName("UsageTemplate")
    private String usageTemplate;

    /**
     * Unlike the other fields it has no SerializedName annotation, but it is still parcelled, so a
     * value set here survives the round trip.
     */
    private String contactName;

    public SupplementaryDataUsage() {
    }

    /**
     * Reads must match writeToParcel one for one. Reading planLimit before usageUnit, for example,
     * would put each value into the other's field. readString gives back null where null was
     * written.
     */
    public SupplementaryDataUsage(Parcel in) {
        usage = in.readString();
        supplementaryMSISDN = in.readString();
        usageUnit = in.readString();
        planLimit = in.readString();
        wifiUsage = in.readString();
        wifiUsageUnit = in.readString();
        usageLimitUnit = in.readString();
        usageTemplate = in.readString();
        contactName = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must stay public,
     * static and named this way.
     */
    public static final Creator<SupplementaryDataUsage> CREATOR = new Creator<SupplementaryDataUsage>() {
        @Override
        public SupplementaryDataUsage createFromParcel(Parcel in) {
            return new SupplementaryDataUsage(in);
        }

        @Override
        public SupplementaryDataUsage[] newArray(int size) {
            return new SupplementaryDataUsage[size];
        }
    };

    public String getUsageLimitUnit() {
        return usageLimitUnit;
    }

    public void setUsageLimitUnit(String usageLimitUnit) {
        this.usageLimitUnit = usageLimitUnit;
    }

    public String getUsageTemplate() {
        return usageTemplate;
    }

    public void setUsageTemplate(String usageTemplate) {
        this.usageTemplate = usageTemplate;
    }

    public String getPlanLimit() {
        return planLimit;
    }

    public void setPlanLimit(String planLimit) {
        this.planLimit = planLimit;
    }

    public String getUsageUnit() {
        return usageUnit;
    }

    public void setUsageUnit(String usageUnit) {
        this.usageUnit = usageUnit;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getSupplementaryMSISDN() {
        return supplementaryMSISDN;
    }

    public void setSupplementaryMSISDN(String supplementaryMSISDN) {
        this.supplementaryMSISDN = supplementaryMSISDN;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getWifiUsageUnit() {
        return wifiUsageUnit;
    }

    public void setWifiUsageUnit(String wifiUsageUnit) {
        this.wifiUsageUnit = wifiUsageUnit;
    }

    public String getWifiUsage() {
        return wifiUsage;
    }

    public void setWifiUsage(String wifiUsage) {
        this.wifiUsage = wifiUsage;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout that the Parcel constructor expects, so any new field goes at
        // the same position in both.
        dest.writeString(usage);
        dest.writeString(supplementaryMSISDN);
        dest.writeString(usageUnit);
        dest.writeString(planLimit);
        dest.writeString(wifiUsage);
        dest.writeString(wifiUsageUnit);
        dest.writeString(usageLimitUnit);
        dest.writeString(usageTemplate);
        dest.writeString(contactName);
    }
}
