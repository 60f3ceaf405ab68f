/*
 * Holds the plan-level details of a Nuovo allocation, which Gson maps from JSON and which are
 * reached through Nuovo.getNuovoInfo(); it has only accessors and no derived values.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;

public class NuovoInfo {
    /**
     * A primitive int, so it is 0 when the key is missing, and nothing in this class checks
     * allocations against it.
     */
    @SerializedName("MinimumAllocation")
    private int minimumAllocation;
    @SerializedName("PlanName")
    private String planName;
    @SerializedName("UsagePeriod")
    private String usagePeriod;
    @SerializedName("UnitDisplayString")
    private String unitDisplayString;
    @SerializedName("ReallocationNote")
    private String reallocationNote;

    public int getMinimumAllocation() {
        return minimumAllocation;
    }

    public void setMinimumAllocation(int minimumAllocation) {
        this.minimumAllocation = minimumAllocation;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getUsagePeriod() {
        return usagePeriod;
    }

    public void setUsagePeriod(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    public String getUnitDisplayString() {
        return unitDisplayString;
    }

    public void setUnitDisplayString(String unitDisplayString) {
        this.unitDisplayString = unitDisplayString;
    }

    public String getReallocationNote() {
        return reallocationNote;
    }

    public void setReallocationNote(String reallocationNote) {
        this.reallocationNote = reallocationNote;
    }
}
