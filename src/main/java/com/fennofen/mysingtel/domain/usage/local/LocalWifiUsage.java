/*
 * Holds one Wi-Fi plan entry as Gson maps it from JSON, and LocalUsage receives these as an array.
 * It defines only accessors. The usage and limit amounts, their units and their display templates
 * stay raw strings. Unlike LocalVoiceUsage, no method here fills the templates' placeholders, so
 * any formatting happens in the caller.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.usage.UsageDetail;

public class LocalWifiUsage {
    /**
     * A boxed Boolean like usageUnlimitedFlag, so it is null when the key is missing and unboxing
     * it without a null check throws NullPointerException.
     */
    @SerializedName("SpeedBoost")
    private Boolean speedBoost;
    @SerializedName("Usage")
    private String usage;
    @SerializedName("UsageUnit")
    private String usageUnit;
    @SerializedName("BillCycle")
    private String billCycle;
    @SerializedName("UsagePeriod")
    private String usagePeriod;
    @SerializedName("UsageUnlimitedFlag")
    private Boolean usageUnlimitedFlag;
    /**
     * Stored as a primitive double, unlike LocalVoiceUsage, which parses a string when read. A
     * missing key leaves it at 0.0, and the getter does no parsing.
     */
    @SerializedName("UsagePercentage")
    private double usagePercentage;
    @SerializedName("UsageMessage")
    private String usageMessage;
    @SerializedName("UsageLimit")
    private String usageLimit;
    @SerializedName("UsageMinimum")
    private String usageMinimum;
    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;
    /**
     * The getters return this template and the limit template unchanged, so a caller that fills
     * them must supply the amount and unit itself, for example from usage and usageUnit or from
     * usageLimit and usageLimitUnit.
     */
    @SerializedName("UsageTemplate")
    private String usageTemplate;
    @SerializedName("UsageLimitTemplate")
    private String usageLimitTemplate;
    /**
     * The JSON key DisplayMessage maps to a UsageDetail object, not a string.
     */
    @SerializedName("DisplayMessage")
    private UsageDetail detail;
    /**
     * A primitive, so it is false when the key is missing. The getter and setter names keep the
     * field's own "is" prefix.
     */
    @SerializedName("isParentMobileShareFlag")
    private boolean isParentMobileShareFlag;

    public UsageDetail getDetail() {
        return detail;
    }

    public void setDetail(UsageDetail detail) {
        this.detail = detail;
    }

    public Boolean getSpeedBoost() {
        return speedBoost;
    }

    public void setSpeedBoost(Boolean speedBoost) {
        this.speedBoost = speedBoost;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getUsageUnit() {
        return usageUnit;
    }

    public void setUsageUnit(String usageUnit) {
        this.usageUnit = usageUnit;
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

    public Boolean getUsageUnlimitedFlag() {
        return usageUnlimitedFlag;
    }

    public void setUsageUnlimitedFlag(Boolean usageUnlimitedFlag) {
        this.usageUnlimitedFlag = usageUnlimitedFlag;
    }

    public double getUsagePercentage() {
        return usagePercentage;
    }

    public void setUsagePercentage(double usagePercentage) {
        this.usagePercentage = usagePercentage;
    }

    public String getUsageMessage() {
        return usageMessage;
    }

    public void setUsageMessage(String usageMessage) {
        this.usageMessage = usageMessage;
    }

    public String getUsageLimit() {
        return usageLimit;
    }

    public void setUsageLimit(String usageLimit) {
        this.usageLimit = usageLimit;
    }

    public String getUsageMinimum() {
        return usageMinimum;
    }

    public void setUsageMinimum(String usageMinimum) {
        this.usageMinimum = usageMinimum;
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

    public boolean isParentMobileShareFlag() {
        return isParentMobileShareFlag;
    }

    public void setIsParentMobileShareFlag(boolean isParentMobileShareFlag) {
        this.isParentMobileShareFlag = isParentMobileShareFlag;
    }
}
