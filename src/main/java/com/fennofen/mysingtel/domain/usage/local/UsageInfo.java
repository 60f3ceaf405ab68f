/*
 * Holds one usage entry parsed by Gson and turns its figures into a whole-number percentage.
 * getPercentage uses the percentage string from the JSON when present and otherwise computes it
 * from the used amount and the allocation. The other accessors just store and return values.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.usage.UsageDetail;
import com.fennofen.mysingtel.util.StringUtility;

public class UsageInfo {

    @SerializedName("UsageUnit")
    private String usageUnit;

    @SerializedName("UsageLimitTemplate")
    private String usageLimitTemplate;

    @SerializedName("UsageTemplate")
    private String usageTemplate;

    /**
     * This is a count of units. getPercentage multiplies it by usageAmountPerUnit to express the
     * allocation in the same terms as usageAmount.
     */
    @SerializedName("AllocatedUnitAmount")
    private int allocatedUnitAmount;

    @SerializedName("UsageUnitAmount")
    private double usageUnitAmount;

    @SerializedName("UsageAmount")
    private double usageAmount;

    @SerializedName("UsageAmountPerUnit")
    private double usageAmountPerUnit;

    @SerializedName("UsageUnitText")
    private String usageUnitText;

    /**
     * The JSON key DisplayMessage maps onto this field. Renaming the field keeps the key, but
     * editing the annotation changes it.
     */
    @SerializedName("DisplayMessage")
    private UsageDetail detail;

    @SerializedName("UsagePercentage")
    private String usagePercentage;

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

    public int getAllocatedUnitAmount() {
        return allocatedUnitAmount;
    }

    public void setAllocatedUnitAmount(int allocatedUnitAmount) {
        this.allocatedUnitAmount = allocatedUnitAmount;
    }

    public String getUsageUnit() {
        return usageUnit;
    }

    public void setUsageUnit(String usageUnit) {
        this.usageUnit = usageUnit;
    }

    public double getUsageAmountPerUnit() {
        return usageAmountPerUnit;
    }

    public void setUsageAmountPerUnit(double usageAmountPerUnit) {
        this.usageAmountPerUnit = usageAmountPerUnit;
    }

    public double getUsageUnitAmount() {
        return usageUnitAmount;
    }

    public void setUsageUnitAmount(double usageUnitAmount) {
        this.usageUnitAmount = usageUnitAmount;
    }

    public double getUsageAmount() {
        return usageAmount;
    }

    public void setUsageAmount(double usageAmount) {
        this.usageAmount = usageAmount;
    }

    public String getUsageUnitText() {
        return usageUnitText;
    }

    public void setUsageUnitText(String usageUnitText) {
        this.usageUnitText = usageUnitText;
    }

    public int getPercentage() {
        int percentage;

        if (StringUtility.isEmptyString(usagePercentage)) {

            // No percentage given, so derive it from the used and allocated amounts
            double allocatedUnit = allocatedUnitAmount * usageAmountPerUnit;

            // With allocatedUnitAmount 10, usageAmountPerUnit 1024 and usageAmount 2560, the
            // result is 2560 / 10240 * 100 = 25. A zero allocation gives Infinity, Math.round
            // returns Long.MAX_VALUE, and the min caps it at Integer.MAX_VALUE before the cast. If
            // usageAmount is also 0, the result is NaN and Math.round returns 0.
            percentage = (int) Math.min(Math.round((usageAmount / allocatedUnit) * 100), Integer.MAX_VALUE);

        } else {

            // Only a plain integer string such as "45" parses. Text like "45.5" or a string with
            // spaces throws NumberFormatException to the caller.
            percentage = Integer.valueOf(usagePercentage);
        }

        return percentage;
    }

    public String getUsagePercentage() {
        return usagePercentage;
    }

    public void setUsagePercentage(String usagePercentage) {
        this.usagePercentage = usagePercentage;
    }

    public UsageDetail getDetail() {
        return detail;
    }

    public void setDetail(UsageDetail detail) {
        this.detail = detail;
    }
}
