/*
 * Holds one SMS usage record as Gson fills it from keys such as UsageSMSOutgoing, UsageSMSLimit,
 * TotOutgoingSms and SupplementarySMSUsage, and turns its strings into display text. Unlike the
 * data records, the current amount comes from usageSMSOutgoing and the limit from usageSMSLimit,
 * while the template and unit fields work the same way. totOutgoingSms, totGlobOutgoingSms and
 * usageSMSOutgoingGlobal are carried as plain strings and feed none of the text methods.
 * isMainLine depends only on whether the supplementary SMS list has entries.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.usage.UsageDetail;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class LocalSMSUsage {
    @SerializedName("DisplayMessage")
    private UsageDetail detail;
    @SerializedName("TotOutgoingSms")
    private String totOutgoingSms;
    /**
     * Gson leaves this null when the key is absent and builds an empty list for an empty array;
     * isMainLine treats both as false.
     */
    @SerializedName("SupplementarySMSUsage")
    private ArrayList<SupplementarySmsUsage> supplementarySMSUsage;
    @SerializedName("TotGlobOutgoingSms")
    private String totGlobOutgoingSms;
    @SerializedName("UsageUnit")
    private String usageUnit;
    /**
     * Boxed, so a missing UsageUnlimitedFlag key leaves null; unboxing getUsageUnlimitedFlag()
     * then throws NullPointerException.
     */
    @SerializedName("UsageUnlimitedFlag")
    private Boolean usageUnlimitedFlag;
    @SerializedName("UsagePercentage")
    private String usagePercentage;
    /**
     * Kept as text and inserted unparsed as the {0} value by getTotalUsageText.
     */
    @SerializedName("UsageSMSLimit")
    private String usageSMSLimit;
    @SerializedName("UsageSMSOutgoingGlobal")
    private String usageSMSOutgoingGlobal;
    @SerializedName("UsageMessage")
    private String usageMessage;
    /**
     * Supplies the {0} value in getCurrentUsageText, instead of totOutgoingSms or
     * usageSMSOutgoingGlobal.
     */
    @SerializedName("UsageSMSOutgoing")
    private String usageSMSOutgoing;
    @SerializedName("UsageMinimum")
    private String usageMinimum;
    @SerializedName("PlanName")
    private String planName;
    @SerializedName("UsageLimitTemplate")
    private String usageLimitTemplate;
    @SerializedName("UsageTemplate")
    private String usageTemplate;
    @SerializedName("UsageLimitUnit")
    private String usageLimitUnit;
    @SerializedName("MobileShareDisclaimerMessage")
    private String mobileShareDisclaimerMessage;


    public UsageDetail getDetail() {
        return detail;
    }

    public void setDetail(UsageDetail detail) {
        this.detail = detail;
    }

    public String getTotOutgoingSms() {
        return totOutgoingSms;
    }

    public void setTotOutgoingSms(String totOutgoingSms) {
        this.totOutgoingSms = totOutgoingSms;
    }

    public ArrayList<SupplementarySmsUsage> getSupplementarySMSUsage() {
        return supplementarySMSUsage;
    }

    public void setSupplementarySMSUsage(ArrayList<SupplementarySmsUsage> supplementarySMSUsage) {
        this.supplementarySMSUsage = supplementarySMSUsage;
    }

    public String getTotGlobOutgoingSms() {
        return totGlobOutgoingSms;
    }

    public void setTotGlobOutgoingSms(String totGlobOutgoingSms) {
        this.totGlobOutgoingSms = totGlobOutgoingSms;
    }

    public String getUsageUnit() {
        return usageUnit;
    }

    public void setUsageUnit(String usageUnit) {
        this.usageUnit = usageUnit;
    }

    public Boolean getUsageUnlimitedFlag() {
        return usageUnlimitedFlag;
    }

    public void setUsageUnlimitedFlag(Boolean usageUnlimitedFlag) {
        this.usageUnlimitedFlag = usageUnlimitedFlag;
    }

    /**
     * Parses on each call: empty text gives 0 and "12.5" gives 12.5, while non-numeric text makes
     * Double.valueOf throw NumberFormatException.
     */
    public double getUsagePercentage() {
        return StringUtility.isEmptyString(usagePercentage) ? 0 : Double.valueOf(usagePercentage);
    }

    public void setUsagePercentage(String usagePercentage) {
        this.usagePercentage = usagePercentage;
    }

    public String getUsageSMSLimit() {
        return usageSMSLimit;
    }

    public void setUsageSMSLimit(String usageSMSLimit) {
        this.usageSMSLimit = usageSMSLimit;
    }

    public String getUsageSMSOutgoingGlobal() {
        return usageSMSOutgoingGlobal;
    }

    public void setUsageSMSOutgoingGlobal(String usageSMSOutgoingGlobal) {
        this.usageSMSOutgoingGlobal = usageSMSOutgoingGlobal;
    }

    public String getUsageMessage() {
        return usageMessage;
    }

    public void setUsageMessage(String usageMessage) {
        this.usageMessage = usageMessage;
    }

    public String getUsageSMSOutgoing() {
        return usageSMSOutgoing;
    }

    public void setUsageSMSOutgoing(String usageSMSOutgoing) {
        this.usageSMSOutgoing = usageSMSOutgoing;
    }

    public String getUsageMinimum() {
        return usageMinimum;
    }

    public void setUsageMinimum(String usageMinimum) {
        this.usageMinimum = usageMinimum;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getUsageLimitTemplate() {
        return usageLimitTemplate;
    }

    public void setUsageLimitTemplate(String usageLimitTemplate) {
        this.usageLimitTemplate = usageLimitTemplate;
    }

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

    /**
     * Substitutes usageSMSOutgoing for every {0} and usageUnit for every {1} in usageTemplate, so
     * "{0} {1}" with "150" and "SMS" gives "150 SMS". usageTemplate, usageSMSOutgoing and
     * usageUnit must all be non-null or String.replace throws.
     */
    public String getCurrentUsageText() {
        return usageTemplate.replace("{0}", usageSMSOutgoing).replace("{1}", usageUnit);
    }

    /**
     * Uses usageSMSLimit as the {0} value, so "of {0} {1}" with "500" and "SMS" gives "of 500
     * SMS". The same non-null rule applies to usageLimitTemplate, usageSMSLimit and
     * usageLimitUnit.
     */
    public String getTotalUsageText() {
        return usageLimitTemplate.replace("{0}", usageSMSLimit).replace("{1}", usageLimitUnit);
    }

    /**
     * A null or empty supplementarySMSUsage gives false; a list with one or more
     * SupplementarySmsUsage entries gives true.
     */
    public boolean isMainLine() {
        return supplementarySMSUsage != null && supplementarySMSUsage.size() > 0;
    }

    public String getMobileShareDisclaimerMessage() {
        return mobileShareDisclaimerMessage;
    }

    public void setMobileShareDisclaimerMessage(String mobileShareDisclaimerMessage) {
        this.mobileShareDisclaimerMessage = mobileShareDisclaimerMessage;
    }
}
