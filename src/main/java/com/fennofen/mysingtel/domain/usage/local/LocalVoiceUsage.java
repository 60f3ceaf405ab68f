/*
 * Holds voice usage for one line as Gson maps it from JSON, and adds a few derived views on top of
 * the raw strings. Most numbers arrive as strings. getUsagePercentage parses one to a double,
 * getCurrentUsageText and getTotalUsageText fill a display template's {0} and {1} placeholders
 * with an amount and a unit, and isMainLine tests whether the response held any supplementary
 * voice entries. The text builders read usageTemplate, usageVoiceOutgoing and usageUnit, or
 * usageLimitTemplate, usageVoiceLimit and usageLimitUnit, so those fields must be set before the
 * builders are called.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.usage.UsageDetail;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class LocalVoiceUsage {
    @SerializedName("UsageUnit")
    private String usageUnit;
    @SerializedName("UsageTemplate")
    private String usageTemplate;
    @SerializedName("TotOutgoingMin")
    private String totOutgoingMin;
    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;
    @SerializedName("UsageVoiceLimit")
    private String usageVoiceLimit;
    @SerializedName("UsageLimitTemplate")
    private String usageLimitTemplate;
    /**
     * A boxed Boolean, so it is null rather than false when the key is missing, and unboxing it in
     * a condition then throws NullPointerException.
     */
    @SerializedName("UsageUnlimitedFlag")
    private Boolean usageUnlimitedFlag;
    /**
     * Kept as the raw string, and getUsagePercentage converts it each time it is read.
     */
    @SerializedName("UsagePercentage")
    private String usagePercentage;
    @SerializedName("TotIncomingMin")
    private String totIncomingMin;
    @SerializedName("PlanName")
    private String planName;
    @SerializedName("UsageVoiceIncoming")
    private String usageVoiceIncoming;
    @SerializedName("UsageVoiceOutgoing")
    private String usageVoiceOutgoing;
    /**
     * The JSON key DisplayMessage maps to a UsageDetail object here, not to a plain string.
     */
    @SerializedName("DisplayMessage")
    private UsageDetail detail;
    @SerializedName("UsageMessage")
    private String usageMessage;
    @SerializedName("UsageMinimum")
    private String usageMinimum;
    /**
     * Null when the key is missing, and isMainLine treats a null list the same as an empty one.
     */
    @SerializedName("SupplementaryVoiceUsage")
    private ArrayList<SupplementaryVoiceUsage> supplementaryVoiceUsage;
    @SerializedName("MobileShareDisclaimerMessage")
    private String mobileShareDisclaimerMessage;

    public UsageDetail getDetail() {
        return detail;
    }

    public void setDetail(UsageDetail detail) {
        this.detail = detail;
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

    public String getUsageVoiceIncoming() {
        return usageVoiceIncoming;
    }

    public void setUsageVoiceIncoming(String usageVoiceIncoming) {
        this.usageVoiceIncoming = usageVoiceIncoming;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getTotIncomingMin() {
        return totIncomingMin;
    }

    public void setTotIncomingMin(String totIncomingMin) {
        this.totIncomingMin = totIncomingMin;
    }

    public String getTotOutgoingMin() {
        return totOutgoingMin;
    }

    public void setTotOutgoingMin(String totOutgoingMin) {
        this.totOutgoingMin = totOutgoingMin;
    }

    public String getUsageUnit() {
        return usageUnit;
    }

    public void setUsageUnit(String usageUnit) {
        this.usageUnit = usageUnit;
    }

    public String getUsageVoiceLimit() {
        return usageVoiceLimit;
    }

    public void setUsageVoiceLimit(String usageVoiceLimit) {
        this.usageVoiceLimit = usageVoiceLimit;
    }

    public Boolean getUsageUnlimitedFlag() {
        return usageUnlimitedFlag;
    }

    public void setUsageUnlimitedFlag(Boolean usageUnlimitedFlag) {
        this.usageUnlimitedFlag = usageUnlimitedFlag;
    }

    /**
     * Returns 0 when StringUtility.isEmptyString reports the raw value empty. Otherwise
     * Double.valueOf parses it, so "42.5" gives 42.5, and non-numeric text throws
     * NumberFormatException instead of falling back to 0.
     */
    public double getUsagePercentage() {
        return StringUtility.isEmptyString(usagePercentage) ? 0 : Double.valueOf(usagePercentage);
    }

    public void setUsagePercentage(String usagePercentage) {
        this.usagePercentage = usagePercentage;
    }

    public String getUsageVoiceOutgoing() {
        return usageVoiceOutgoing;
    }

    public void setUsageVoiceOutgoing(String usageVoiceOutgoing) {
        this.usageVoiceOutgoing = usageVoiceOutgoing;
    }

    public String getUsageMessage() {
        return usageMessage;
    }

    public void setUsageMessage(String usageMessage) {
        this.usageMessage = usageMessage;
    }

    public String getUsageMinimum() {
        return usageMinimum;
    }

    public void setUsageMinimum(String usageMinimum) {
        this.usageMinimum = usageMinimum;
    }

    public ArrayList<SupplementaryVoiceUsage> getSupplementaryVoiceUsage() {
        return supplementaryVoiceUsage;
    }

    public void setSupplementaryVoiceUsage(
            ArrayList<SupplementaryVoiceUsage> supplementaryVoiceUsage) {
        this.supplementaryVoiceUsage = supplementaryVoiceUsage;
    }

    /**
     * Fills {0} with the outgoing amount, not the incoming one, and then {1} with the unit. For
     * example, template "{0} {1}" with "120" and "mins" gives "120 mins". String.replace swaps
     * every occurrence and throws NullPointerException if the template or either value is null.
     * Because {0} is replaced first, any "{1}" inside the amount would also become the unit.
     */
    public String getCurrentUsageText() {
        return usageTemplate.replace("{0}", usageVoiceOutgoing).replace("{1}", usageUnit);
    }

    /**
     * Uses the same two-step fill as getCurrentUsageText but takes the limit fields. For example,
     * "of {0} {1}" with "300" and "mins" gives "of 300 mins".
     */
    public String getTotalUsageText() {
        return usageLimitTemplate.replace("{0}", usageVoiceLimit).replace("{1}", usageLimitUnit);
    }

    /**
     * True only when the supplementary list exists and holds at least one entry, so a null list
     * and an empty list both give false.
     */
    public boolean isMainLine() {
        return (supplementaryVoiceUsage != null && supplementaryVoiceUsage.size() > 0);
    }

    public String getMobileShareDisclaimerMessage() {
        return mobileShareDisclaimerMessage;
    }

    public void setMobileShareDisclaimerMessage(String mobileShareDisclaimerMessage) {
        this.mobileShareDisclaimerMessage = mobileShareDisclaimerMessage;
    }
}
