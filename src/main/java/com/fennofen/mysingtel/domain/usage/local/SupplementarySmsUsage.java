/*
 * Holds one line's SMS usage figures as strings, mapped by Gson from the keys in the
 * SerializedName annotations and carried between components as a Parcelable. Its eight fields are
 * written to the parcel in one order and read back in exactly that order. The getters and setters
 * hold values as given, without conversion.
 */
package com.fennofen.mysingtel.domain.usage.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupplementarySmsUsage implements Parcelable {

    @SerializedName("customerType")
    private String customerType;

    @SerializedName("UsageSMSOutgoingGlobal")
    private String usageSMSOutgoingGlobal;

    @SerializedName("UsageSMSOutgoing")
    private String usageSMSOutgoing;

    @SerializedName("MSISDN")
    private String msisdn;

    @SerializedName("UsageUnit")
    private String usageUnit;

    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;

    @SerializedName("UsageTemplate")
    private String usageTemplate;

    /**
     * Carries no Gson key annotation like the others, yet it is written to and read from the
     * parcel with the rest.
     */
    private String contactName;

    public SupplementarySmsUsage() {
    }

    /**
     * The sequence of reads mirrors writeToParcel. Inserting or dropping one read shifts every
     * field after it, so msisdn could end up holding the unit text.
     */
    public SupplementarySmsUsage(Parcel in) {
        customerType = in.readString();
        usageSMSOutgoingGlobal = in.readString();
        usageSMSOutgoing = in.readString();
        msisdn = in.readString();
        usageUnit = in.readString();
        usageLimitUnit = in.readString();
        usageTemplate = in.readString();
        contactName = in.readString();
    }

    /**
     * The Android runtime finds this creator through the static CREATOR name to rebuild instances
     * from a parcel.
     */
    public static final Creator<SupplementarySmsUsage> CREATOR = new Creator<SupplementarySmsUsage>() {
        @Override
        public SupplementarySmsUsage createFromParcel(Parcel in) {
            return new SupplementarySmsUsage(in);
        }

        @Override
        public SupplementarySmsUsage[] newArray(int size) {
            // The returned array holds only nulls; the Parcel code fills it when reading an array
            // of this type.
            return new SupplementarySmsUsage[size];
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

    public String getUsageSMSOutgoingGlobal() {
        return usageSMSOutgoingGlobal;
    }

    public void setUsageSMSOutgoingGlobal(String usageSMSOutgoingGlobal) {
        this.usageSMSOutgoingGlobal = usageSMSOutgoingGlobal;
    }

    public String getUsageSMSOutgoing() {
        return usageSMSOutgoing;
    }

    public void setUsageSMSOutgoing(String usageSMSOutgoing) {
        this.usageSMSOutgoing = usageSMSOutgoing;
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
        // A value of 0 means no file descriptors are included in the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor in step scrambles the fields
        // on read.
        dest.writeString(customerType);
        dest.writeString(usageSMSOutgoingGlobal);
        dest.writeString(usageSMSOutgoing);
        dest.writeString(msisdn);
        dest.writeString(usageUnit);
        dest.writeString(usageLimitUnit);
        dest.writeString(usageTemplate);
        dest.writeString(contactName);
    }
}
