/*
 * Holds one line's voice usage, split into outgoing and incoming figures kept as strings,
 * populated by Gson and parcelled for passing between Android components. The write order in
 * writeToParcel and the read order in the Parcel constructor form a shared layout of eight
 * strings. The accessors only store and return values.
 */
package com.fennofen.mysingtel.domain.usage.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupplementaryVoiceUsage implements Parcelable {

    @SerializedName("customerType")
    private String customerType;

    @SerializedName("UsageVoiceOutgoing")
    private String usageVoiceOutgoing;

    @SerializedName("UsageVoiceIncoming")
    private String usageVoiceIncoming;

    @SerializedName("MSISDN")
    private String msisdn;

    @SerializedName("UsageUnit")
    private String usageUnit;

    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;

    @SerializedName("UsageTemplate")
    private String usageTemplate;

    /**
     * This field has no SerializedName annotation but is included in both parcel read and write.
     */
    private String contactName;

    public SupplementaryVoiceUsage() {
    }

    /**
     * Each read takes the next string in the sequence written by writeToParcel. Swapping the two
     * usage reads here would silently exchange the incoming and outgoing values.
     */
    public SupplementaryVoiceUsage(Parcel in) {
        customerType = in.readString();
        usageVoiceOutgoing = in.readString();
        usageVoiceIncoming = in.readString();
        msisdn = in.readString();
        usageUnit = in.readString();
        usageLimitUnit = in.readString();
        usageTemplate = in.readString();
        contactName = in.readString();
    }

    /**
     * The field must keep the name CREATOR and stay public static for Android to unparcel this
     * type.
     */
    public static final Creator<SupplementaryVoiceUsage> CREATOR = new Creator<SupplementaryVoiceUsage>() {
        @Override
        public SupplementaryVoiceUsage createFromParcel(Parcel in) {
            return new SupplementaryVoiceUsage(in);
        }

        @Override
        public SupplementaryVoiceUsage[] newArray(int size) {
            // The Parcel code uses this to allocate typed arrays of the given size, with every
            // slot null.
            return new SupplementaryVoiceUsage[size];
        }
    };

    public String getUsageTemplate() {
        return usageTemplate;
    }

    public void setUsageTemplate(String usageTemplate) {
        this.usageTemplate = usageTemplate;
    }

    public String getUsageLimitUnit() {
        return usageLimitUnit;
    }

    public void setUsageLimitUnit(String usageLimitUnit) {
        this.usageLimitUnit = usageLimitUnit;
    }

    public String getUsageUnit() {
        return usageUnit;
    }

    public void setUsageUnit(String usageUnit) {
        this.usageUnit = usageUnit;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getUsageVoiceIncoming() {
        return usageVoiceIncoming;
    }

    public void setUsageVoiceIncoming(String usageVoiceIncoming) {
        this.usageVoiceIncoming = usageVoiceIncoming;
    }

    public String getUsageVoiceOutgoing() {
        return usageVoiceOutgoing;
    }

    public void setUsageVoiceOutgoing(String usageVoiceOutgoing) {
        this.usageVoiceOutgoing = usageVoiceOutgoing;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public int describeContents() {
        // Returning 0 states that no special objects such as file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Outgoing is written before incoming here, and the constructor relies on exactly this
        // sequence.
        dest.writeString(customerType);
        dest.writeString(usageVoiceOutgoing);
        dest.writeString(usageVoiceIncoming);
        dest.writeString(msisdn);
        dest.writeString(usageUnit);
        dest.writeString(usageLimitUnit);
        dest.writeString(usageTemplate);
        dest.writeString(contactName);
    }
}
