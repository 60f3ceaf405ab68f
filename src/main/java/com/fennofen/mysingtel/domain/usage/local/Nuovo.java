/*
 * Holds the allocation state of a Nuovo service: its NuovoInfo details, whether reallocation is
 * allowed, and a current and a pending UsageInfo for each of SMS, voice and data. Each of the six
 * text methods takes one UsageInfo and multiplies its amount per unit by its allocated unit count.
 * It then puts that total and the unit text into {0} and {1} of the UsageInfo's limit template.
 * Unlike the other classes in this package, its fields carry no @SerializedName, so under Gson's
 * default naming the JSON keys must match the Java field names.
 */
package com.fennofen.mysingtel.domain.usage.local;

public class Nuovo {
    private NuovoInfo nuovoInfo;
    private boolean canPerformReallocation;
    private String reallocationEffectiveMessage;
    /**
     * Any current or pending info may be null, and each text method returns "" for a null info
     * instead of throwing.
     */
    private UsageInfo currentSMSInfo;
    private UsageInfo currentVoiceInfo;
    private UsageInfo currentDataInfo;
    private UsageInfo pendingSMSInfo;
    private UsageInfo pendingVoiceInfo;
    private UsageInfo pendingDataInfo;
    private String pendingReallocationMessage;

    public UsageInfo getPendingSMSInfo() {
        return pendingSMSInfo;
    }

    public void setPendingSMSInfo(UsageInfo pendingSMSInfo) {
        this.pendingSMSInfo = pendingSMSInfo;
    }

    public UsageInfo getPendingVoiceInfo() {
        return pendingVoiceInfo;
    }

    public void setPendingVoiceInfo(UsageInfo pendingVoiceInfo) {
        this.pendingVoiceInfo = pendingVoiceInfo;
    }

    public UsageInfo getPendingDataInfo() {
        return pendingDataInfo;
    }

    public void setPendingDataInfo(UsageInfo pendingDataInfo) {
        this.pendingDataInfo = pendingDataInfo;
    }

    public UsageInfo getCurrentSMSInfo() {
        return currentSMSInfo;
    }

    public void setCurrentSMSInfo(UsageInfo currentSMSInfo) {
        this.currentSMSInfo = currentSMSInfo;
    }

    public UsageInfo getCurrentVoiceInfo() {
        return currentVoiceInfo;
    }

    public void setCurrentVoiceInfo(UsageInfo currentVoiceInfo) {
        this.currentVoiceInfo = currentVoiceInfo;
    }

    public UsageInfo getCurrentDataInfo() {
        return currentDataInfo;
    }

    public void setCurrentDataInfo(UsageInfo currentDataInfo) {
        this.currentDataInfo = currentDataInfo;
    }

    public String getPendingReallocationMessage() {
        return pendingReallocationMessage;
    }

    public void setPendingReallocationMessage(String pendingReallocationMessage) {
        this.pendingReallocationMessage = pendingReallocationMessage;
    }

    public boolean isCanPerformReallocation() {
        return canPerformReallocation;
    }

    public void setCanPerformReallocation(boolean canPerformReallocation) {
        this.canPerformReallocation = canPerformReallocation;
    }

    public String getReallocationEffectiveMessage() {
        return reallocationEffectiveMessage;
    }

    public void setReallocationEffectiveMessage(String reallocationEffectiveMessage) {
        this.reallocationEffectiveMessage = reallocationEffectiveMessage;
    }

    public NuovoInfo getNuovoInfo() {
        return nuovoInfo;
    }

    public void setNuovoInfo(NuovoInfo nuovoInfo) {
        this.nuovoInfo = nuovoInfo;
    }

    /**
     * Multiplies the amount per unit by the allocated units and casts the result to int, which
     * drops any fraction. For example, 2.5 per unit with 3 units gives 7.5, written as "7", and
     * template "{0} {1}" with unit text "mins" then gives "7 mins". The template and unit text
     * must be non-null, because String.replace throws on null.
     */
    public String getVoiceTotalUsageText() {
        return currentVoiceInfo == null ? "" : currentVoiceInfo.getUsageLimitTemplate().
                replace("{0}", String.valueOf((int) (currentVoiceInfo.getUsageAmountPerUnit()
                        * currentVoiceInfo.getAllocatedUnitAmount())))
                .replace("{1}", currentVoiceInfo.getUsageUnitText());
    }

    /**
     * Same as the voice total, including the int cast, but reads currentSMSInfo.
     */
    public String getSmsTotalUsageText() {
        return currentSMSInfo == null ? "" : currentSMSInfo.getUsageLimitTemplate().
                replace("{0}", String.valueOf((int) (currentSMSInfo.getUsageAmountPerUnit()
                        * currentSMSInfo.getAllocatedUnitAmount())))
                .replace("{1}", currentSMSInfo.getUsageUnitText());
    }

    /**
     * There is no int cast here, so the product is written as String.valueOf gives it. If the
     * product is a double, 1.5 per unit with 2 units gives "3.0" rather than "3".
     */
    public String getDataTotalUsageText() {
        return currentDataInfo == null ? "" : currentDataInfo.getUsageLimitTemplate().
                replace("{0}", String.valueOf(currentDataInfo.getUsageAmountPerUnit()
                        * currentDataInfo.getAllocatedUnitAmount()))
                .replace("{1}", currentDataInfo.getUsageUnitText());
    }

    /**
     * Uses the same formula and truncation as getVoiceTotalUsageText, but reads pendingVoiceInfo
     * instead of the current info.
     */
    public String getVoicePendingUsageText() {
        return pendingVoiceInfo == null ? "" : pendingVoiceInfo.getUsageLimitTemplate().
                replace("{0}", String.valueOf((int) (pendingVoiceInfo.getUsageAmountPerUnit()
                        * pendingVoiceInfo.getAllocatedUnitAmount())))
                .replace("{1}", pendingVoiceInfo.getUsageUnitText());
    }

    /**
     * Same as getSmsTotalUsageText, including the int cast, but reads pendingSMSInfo.
     */
    public String getSmsPendingUsageText() {
        return pendingSMSInfo == null ? "" : pendingSMSInfo.getUsageLimitTemplate().
                replace("{0}", String.valueOf((int) (pendingSMSInfo.getUsageAmountPerUnit()
                        * pendingSMSInfo.getAllocatedUnitAmount())))
                .replace("{1}", pendingSMSInfo.getUsageUnitText());
    }

    /**
     * Like getDataTotalUsageText, leaves the product uncast, but reads pendingDataInfo.
     */
    public String getDataPendingUsageText() {
        return pendingDataInfo == null ? "" : pendingDataInfo.getUsageLimitTemplate().
                replace("{0}", String.valueOf(pendingDataInfo.getUsageAmountPerUnit()
                        * pendingDataInfo.getAllocatedUnitAmount()))
                .replace("{1}", pendingDataInfo.getUsageUnitText());
    }
}
