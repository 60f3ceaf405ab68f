/*
 * Holds one roaming usage record with fields that Gson fills from capitalised JSON keys such as
 * PlanName and UsagePercentage. A nested UsageDetail sits under the DisplayMessage key. Most
 * amounts and limits arrive as strings; only usagePercentage is numeric, and three flags are
 * booleans. The object can be passed between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor must keep the seventeen fields in the same order, ending with the
 * nested detail.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.usage.UsageDetail;

public class RoamingUsage implements Parcelable {
    @SerializedName("Type")
    private String type;
    @SerializedName("PlanName")
    private String planName;
    @SerializedName("UsageUnit")
    private String usageUnit;
    @SerializedName("UsagePercentage")
    private double usagePercentage;
    @SerializedName("Usage")
    private String usage;
    @SerializedName("UsageMinimum")
    private String usageMinimum;
    @SerializedName("UsageLimit")
    private String usageLimit;
    @SerializedName("BillCycle")
    private String billCycle;
    @SerializedName("UsagePeriod")
    private String usagePeriod;
    @SerializedName("UsageMessage")
    private String usageMessage;
    @SerializedName("ThresholdRequired")
    private boolean thresholdRequired;
    @SerializedName("DisplayRoamingDataUsage")
    private boolean displayRoamingDataUsage;
    @SerializedName("UsageUnlimitedFlag")
    private boolean usageUnlimitedFlag;
    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;
    @SerializedName("UsageTemplate")
    private String usageTemplate;
    @SerializedName("UsageLimitTemplate")
    private String usageLimitTemplate;

    /**
     * The nested object is parcelled as a whole rather than field by field, so its own parcel
     * format is kept inside UsageDetail.
     */
    @SerializedName("DisplayMessage")
    private UsageDetail detail;

    /**
     * Private, so only CREATOR builds instances from a Parcel. The read order must match
     * writeToParcel field for field; one misplaced read shifts every value after it.
     */
    private RoamingUsage(Parcel in) {
        type = in.readString();
        planName = in.readString();
        usageUnit = in.readString();
        usagePercentage = in.readDouble();
        usage = in.readString();
        usageMinimum = in.readString();
        usageLimit = in.readString();
        billCycle = in.readString();
        usagePeriod = in.readString();
        usageMessage = in.readString();
        // Booleans are parcelled as single bytes, 1 for true and 0 for false. Any byte other than
        // 1 reads back as false.
        thresholdRequired = in.readByte() == 1;
        displayRoamingDataUsage = in.readByte() == 1;
        usageUnlimitedFlag = in.readByte() == 1;
        usageLimitUnit = in.readString();
        usageTemplate = in.readString();
        usageLimitTemplate = in.readString();
        // readParcelable needs a class loader that can find UsageDetail. A null detail written by
        // writeParcelable reads back as null.
        detail = in.readParcelable(UsageDetail.class.getClassLoader());
    }

    /**
     * Leaves every field at its Java default until setters or Gson fill it: null strings, 0.0 for
     * the percentage, false for the flags, and a null detail.
     */
    public RoamingUsage() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getUsageUnit() {
        return usageUnit;
    }

    public void setUsageUnit(String usageUnit) {
        this.usageUnit = usageUnit;
    }

    public double getUsagePercentage() {
        return usagePercentage;
    }

    public void setUsagePercentage(double usagePercentage) {
        this.usagePercentage = usagePercentage;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getUsageMinimum() {
        return usageMinimum;
    }

    public void setUsageMinimum(String usageMinimum) {
        this.usageMinimum = usageMinimum;
    }

    public String getUsageLimit() {
        return usageLimit;
    }

    public void setUsageLimit(String maxLimit) {
        this.usageLimit = maxLimit;
    }

    public boolean isDisplayRoamingDataUsage() {
        return displayRoamingDataUsage;
    }

    public void setDisplayRoamingDataUsage(boolean isShowDetails) {
        this.displayRoamingDataUsage = isShowDetails;
    }

    public String getBillCycle() {
        return billCycle;
    }

    public void setBillCycle(String billCycle) {
        this.billCycle = billCycle;
    }

    public String getUsagePeriod() {
        return usagePeriod;
    }

    public void setUsagePeriod(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    public String getUsageMessage() {
        return usageMessage;
    }

    public void setUsageMessage(String usageMessage) {
        this.usageMessage = usageMessage;
    }

    public boolean isThresholdRequired() {
        return thresholdRequired;
    }

    public void setThresholdRequired(boolean thresholdRequired) {
        this.thresholdRequired = thresholdRequired;
    }

    public boolean isUsageUnlimitedFlag() {
        return usageUnlimitedFlag;
    }

    public void setUsageUnlimitedFlag(boolean usageUnlimitedFlag) {
        this.usageUnlimitedFlag = usageUnlimitedFlag;
    }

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

    public String getUsageLimitTemplate() {
        return usageLimitTemplate;
    }

    public void setUsageLimitTemplate(String usageLimitTemplate) {
        this.usageLimitTemplate = usageLimitTemplate;
    }

    public static final Creator<RoamingUsage> CREATOR = new Creator<RoamingUsage>() {
        @Override
        public RoamingUsage createFromParcel(Parcel in) {
            return new RoamingUsage(in);
        }

        @Override
        public RoamingUsage[] newArray(int size) {
            return new RoamingUsage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(planName);
        dest.writeString(usageUnit);
        // Keeps full double precision across the Parcel; for example, 37.5 reads back as 37.5.
        dest.writeDouble(usagePercentage);
        dest.writeString(usage);
        dest.writeString(usageMinimum);
        dest.writeString(usageLimit);
        dest.writeString(billCycle);
        dest.writeString(usagePeriod);
        dest.writeString(usageMessage);
        // Writes 1 or 0 per flag, so the constructor's == 1 test restores the same value. These
        // three bytes must stay in this order, matching the three reads in the constructor.
        dest.writeByte((byte) (thresholdRequired ? 1 : 0));
        dest.writeByte((byte) (displayRoamingDataUsage ? 1 : 0));
        dest.writeByte((byte) (usageUnlimitedFlag ? 1 : 0));
        dest.writeString(usageLimitUnit);
        dest.writeString(usageTemplate);
        dest.writeString(usageLimitTemplate);
        // Written last. writeParcelable stores the class name before the contents and passes the
        // flags on to the nested object.
        dest.writeParcelable(detail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UsageDetail getDetail() {
        return detail;
    }

    public void setDetail(UsageDetail detail) {
        this.detail = detail;
    }
}
