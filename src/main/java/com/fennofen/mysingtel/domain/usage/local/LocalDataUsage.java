/*
 * Holds one data usage record as Gson fills it from keys such as PlanName, Usage, UsageLimit and
 * SupplementaryDataUsage, along with plan identity and several mobile-share message strings.
 * Amounts stay as strings until display. getCurrentUsageText and getTotalUsageText substitute them
 * into templates from the JSON, and getUsagePercentage parses the percentage on demand. The nested
 * DisplayMessage becomes a UsageDetail, and the SupplementaryDataUsage array becomes a list whose
 * contents decide isMainLine. Unlike LocalBonusDataUsage, usageUnlimitedFlag and speedBoost are
 * primitives, so a missing key reads as false rather than null.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.usage.UsageDetail;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class LocalDataUsage {
    @SerializedName("BillCycle")
    private String billCycle;
    @SerializedName("DisplayMessage")
    private UsageDetail detail;
    /**
     * Primitive int, so a missing PlanID key leaves 0. It is separate from the string
     * mobileSharePlanId.
     */
    @SerializedName("PlanID")
    private int planID;
    @SerializedName("UsagePeriod")
    private String usagePeriod;
    /**
     * Primitive, so an absent UsageUnlimitedFlag key reads as false; an absent key cannot be told
     * apart from an explicit false.
     */
    @SerializedName("UsageUnlimitedFlag")
    private boolean usageUnlimitedFlag;
    @SerializedName("isParentMobileShareFlag")
    private boolean isParentMobileShareFlag;
    @SerializedName("UsagePercentage")
    private String usagePercentage;
    @SerializedName("UsageMessage")
    private String usageMessage;
    @SerializedName("MobileSharePromptMessage")
    private String mobileSharePromptMessage;
    @SerializedName("MobileShareDisplayMessage")
    private String mobileShareDisplayMessage;
    @SerializedName("UsageLimit")
    private String usageLimit;
    @SerializedName("UsageMinimum")
    private String usageMinimum;
    @SerializedName("SpeedBoost")
    private boolean speedBoost;
    @SerializedName("Usage")
    private String usage;
    @SerializedName("PlanName")
    private String planName;
    @SerializedName("UsageUnit")
    private String usageUnit;
    @SerializedName("TotalUsage")
    private String totalUsage;
    @SerializedName("MobileShareDisclaimerMessage")
    private String mobileShareDisclaimerMessage;
    /**
     * Lowercase key, unlike the capitalised keys around it; the JSON must use exactly
     * mobileSharePlanId for Gson to fill this field.
     */
    @SerializedName("mobileSharePlanId")
    private String mobileSharePlanId;
    /**
     * Null when the key is absent and empty when the JSON array is empty; isMainLine returns false
     * in both cases.
     */
    @SerializedName("SupplementaryDataUsage")
    private ArrayList<SupplementaryDataUsage> supplementaryDataUsage;
    @SerializedName("UsageTemplate")
    private String usageTemplate;
    @SerializedName("UsageLimitTemplate")
    private String usageLimitTemplate;
    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;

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

    public String getMobileSharePlanId() {
        return mobileSharePlanId;
    }

    public void setMobileSharePlanId(String mobileSharePlanId) {
        this.mobileSharePlanId = mobileSharePlanId;
    }

    public String getBillCycle() {
        return billCycle;
    }

    public void setBillCycle(String billCycle) {
        this.billCycle = billCycle;
    }

    public int getPlanID() {
        return planID;
    }

    public void setPlanID(int planID) {
        this.planID = planID;
    }

    public String getUsagePeriod() {
        return usagePeriod;
    }

    public void setUsagePeriod(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    public boolean isUsageUnlimitedFlag() {
        return usageUnlimitedFlag;
    }

    public void setUsageUnlimitedFlag(boolean usageUnlimitedFlag) {
        this.usageUnlimitedFlag = usageUnlimitedFlag;
    }

    /**
     * Empty text gives 0 and "35" gives 35.0; non-numeric text makes Double.valueOf throw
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

    public boolean isSpeedBoost() {
        return speedBoost;
    }

    public void setSpeedBoost(boolean speedBoost) {
        this.speedBoost = speedBoost;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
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

    public String getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(String totalUsage) {
        this.totalUsage = totalUsage;
    }

    public ArrayList<SupplementaryDataUsage> getSupplementaryDataUsage() {
        return supplementaryDataUsage;
    }

    public void setSupplementaryDataUsage(ArrayList<SupplementaryDataUsage> supplementaryDataUsage) {
        this.supplementaryDataUsage = supplementaryDataUsage;
    }

    public boolean isParentMobileShareFlag() {
        return isParentMobileShareFlag;
    }

    public void setIsParentMobileShareFlag(boolean isParentMobileShareFlag) {
        this.isParentMobileShareFlag = isParentMobileShareFlag;
    }

    public String getMobileSharePromptMessage() {
        return mobileSharePromptMessage;
    }

    public void setMobileSharePromptMessage(String mobileSharePromptMessage) {
        this.mobileSharePromptMessage = mobileSharePromptMessage;
    }

    public String getMobileShareDisplayMessage() {
        return mobileShareDisplayMessage;
    }

    public void setMobileShareDisplayMessage(String mobileShareDisplayMessage) {
        this.mobileShareDisplayMessage = mobileShareDisplayMessage;
    }

    /**
     * Each {0} in usageTemplate becomes usage and each {1} becomes usageUnit, in that order, so
     * "{0}{1}" with "800" and "MB" gives "800MB". Because {0} is replaced first, a usage value
     * that itself contains "{1}" would also receive the unit. All three fields must be non-null or
     * String.replace throws.
     */
    public String getCurrentUsageText() {
        return usageTemplate.replace("{0}", usage).replace("{1}", usageUnit);
    }

    /**
     * Mirrors getCurrentUsageText using usageLimitTemplate, usageLimit and usageLimitUnit. For
     * example, "/ {0} {1}" with "10" and "GB" gives "/ 10 GB".
     */
    public String getTotalUsageText() {
        return usageLimitTemplate.replace("{0}", usageLimit).replace("{1}", usageLimitUnit);
    }

    /**
     * True only when the supplementary list exists and holds at least one entry. A null list gives
     * false, an empty list gives false, and one SupplementaryDataUsage gives true.
     */
    public boolean isMainLine() {
        return supplementaryDataUsage != null && supplementaryDataUsage.size() > 0;
    }

    public UsageDetail getDetail() {
        return detail;
    }

    public void setDetail(UsageDetail detail) {
        this.detail = detail;
    }

    public String getMobileShareDisclaimerMessage() {
        return mobileShareDisclaimerMessage;
    }

    public void setMobileShareDisclaimerMessage(String mobileShareDisclaimerMessage) {
        this.mobileShareDisclaimerMessage = mobileShareDisclaimerMessage;
    }
}
