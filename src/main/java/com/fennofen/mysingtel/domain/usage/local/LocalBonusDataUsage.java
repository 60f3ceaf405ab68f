/*
 * Holds one usage record as Gson fills it from keys such as Usage, UsageLimit and UsagePercentage,
 * and turns its raw strings into display text. Amounts and units arrive as strings and are
 * inserted into templates from the JSON, where {0} takes the amount and {1} the unit. The
 * percentage is parsed to a double only when it is read. The nested DisplayMessage object becomes
 * a UsageDetail. speedBoost and usageUnlimitedFlag are boxed and stay null when their key is
 * absent, while isParentMobileShareFlag is primitive and defaults to false.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.usage.UsageDetail;
import com.fennofen.mysingtel.util.StringUtility;

public class LocalBonusDataUsage {
    @SerializedName("BillCycle")
    private String billCycle;
    @SerializedName("DisplayMessage")
    private UsageDetail detail;
    @SerializedName("isParentMobileShareFlag")
    private boolean isParentMobileShareFlag;
    /**
     * Boxed, so a missing SpeedBoost key leaves null; unboxing getSpeedBoost() into a boolean then
     * throws NullPointerException.
     */
    @SerializedName("SpeedBoost")
    private Boolean speedBoost;
    @SerializedName("Usage")
    private String usage;
    @SerializedName("UsageLimit")
    private String usageLimit;
    @SerializedName("UsageLimitTemplate")
    private String usageLimitTemplate;
    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;
    @SerializedName("UsageMessage")
    private String usageMessage;
    @SerializedName("UsageMinimum")
    private String usageMinimum;
    @SerializedName("UsagePercentage")
    private String usagePercentage;
    @SerializedName("UsagePeriod")
    private String usagePeriod;
    @SerializedName("UsageTemplate")
    private String usageTemplate;
    @SerializedName("UsageUnit")
    private String usageUnit;
    @SerializedName("UsageUnlimitedFlag")
    private Boolean usageUnlimitedFlag;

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

    public Boolean getSpeedBoost() {
        return speedBoost;
    }

    public void setSpeedBoost(Boolean speedBoost) {
        this.speedBoost = speedBoost;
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

    /**
     * Returns 0 when StringUtility.isEmptyString reports the stored text empty, otherwise parses
     * it, so "72.5" gives 72.5. Text that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    public double getUsagePercentage() {
        return StringUtility.isEmptyString(usagePercentage) ? 0 : Double.valueOf(usagePercentage);
    }

    public void setUsagePercentage(String usagePercentage) {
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

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * Replaces every {0} first and then every {1}: with usageTemplate "{0} {1} used", usage "1.2"
     * and usageUnit "GB", the result is "1.2 GB used". All three fields must be non-null, because
     * String.replace rejects a null argument.
     */
    public String getCurrentUsageText() {
        return usageTemplate.replace("{0}", usage).replace("{1}", usageUnit);
    }

    /**
     * Same substitution as getCurrentUsageText, built from usageLimitTemplate, usageLimit and
     * usageLimitUnit. For example, "of {0}{1}" with "5" and "GB" gives "of 5GB".
     */
    public String getTotalUsageText() {
        return usageLimitTemplate.replace("{0}", usageLimit).replace("{1}", usageLimitUnit);
    }

    public boolean isParentMobileShareFlag() {
        return isParentMobileShareFlag;
    }

    public void setIsParentMobileShareFlag(boolean isParentMobileShareFlag) {
        this.isParentMobileShareFlag = isParentMobileShareFlag;
    }

    public UsageDetail getDetail() {
        return detail;
    }

    public void setDetail(UsageDetail detail) {
        this.detail = detail;
    }
}
