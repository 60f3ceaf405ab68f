/*
 * Holds one usage response that Gson maps from JSON through the @SerializedName keys. It groups a
 * data plan, voice and SMS usage, arrays of Wi-Fi and bonus data entries, a Nuovo block and
 * several correlation ID strings. It has only accessors, so callers read the nested objects and
 * format them with those types' own helpers, such as LocalVoiceUsage's text builders and Nuovo's
 * allocation texts. Object and array fields stay null when their key is missing from the JSON, and
 * the primitive booleans stay false.
 */
package com.fennofen.mysingtel.domain.usage.local;

import com.google.gson.annotations.SerializedName;

public class LocalUsage {
    @SerializedName("dataplan")
    private LocalDataUsage dataPlan;
    @SerializedName("bbomupsellMessage")
    private String bbomUpsellMessage;
    /**
     * An array, not a list, and null rather than empty when the response leaves out the key, so
     * check it before iterating.
     */
    @SerializedName("wifiPlan")
    private LocalWifiUsage[] wifiPlan;
    @SerializedName("UsagePeriod")
    private String usagePeriod;
    @SerializedName("TotalUsage")
    private String totalUsage;
    /**
     * isNuovo() and isNuovoServiceNumber() both return this same field, and
     * setIsNuovoServiceNumber is its only setter.
     */
    @SerializedName("isnuovoserviceno")
    private boolean isNuovoServiceNumber;
    /**
     * Nuovo keeps its own nested NuovoInfo in a field of the same name, so
     * getNuovoInfo().getNuovoInfo() reaches the plan-level NuovoInfo details.
     */
    @SerializedName("nuovoInfo")
    private Nuovo nuovoInfo;
    @SerializedName("usagevoice")
    private LocalVoiceUsage usageVoice;
    @SerializedName("usagesms")
    private LocalSMSUsage usagesms;
    /**
     * Like wifiPlan, this is null when the key is missing, so a missing key and an empty JSON
     * array need separate handling.
     */
    @SerializedName("bonusDataPlan")
    private LocalBonusDataUsage[] bonusDataPlan;
    @SerializedName("showRibbon")
    private boolean showRibbon;
    /**
     * This and the three correlation IDs below are opaque strings that this class only stores and
     * returns.
     */
    @SerializedName("customercorrelationid")
    private String customerCorrelationID;
    @SerializedName("onepasscorrelationid")
    private String onePassCorrelationID;
    @SerializedName("querysvccorrelationid")
    private String querySvcCorrelationID;
    @SerializedName("servicecorrelationid")
    private String serviceCorrelationID;

    public LocalBonusDataUsage[] getBonusDataPlan() {
        return bonusDataPlan;
    }

    public void setBonusDataPlan(LocalBonusDataUsage[] bonusDataPlan) {
        this.bonusDataPlan = bonusDataPlan;
    }

    public boolean isShowRibbon() {
        return showRibbon;
    }

    public void setShowRibbon(boolean showRibbon) {
        this.showRibbon = showRibbon;
    }

    public boolean isNuovo() {
        return isNuovoServiceNumber;
    }

    public LocalVoiceUsage getUsageVoice() {
        return usageVoice;
    }

    public void setUsageVoice(LocalVoiceUsage usageVoice) {
        this.usageVoice = usageVoice;
    }

    public LocalSMSUsage getUsagesms() {
        return usagesms;
    }

    public void setUsagesms(LocalSMSUsage usagesms) {
        this.usagesms = usagesms;
    }

    public LocalDataUsage getDataPlan() {
        return dataPlan;
    }

    public void setDataPlan(LocalDataUsage dataPlan) {
        this.dataPlan = dataPlan;
    }

    public Nuovo getNuovoInfo() {
        return nuovoInfo;
    }

    public void setNuovoInfo(Nuovo nuovoInfo) {
        this.nuovoInfo = nuovoInfo;
    }

    public String getBbomUpsellMessage() {
        return bbomUpsellMessage;
    }

    public void setBbomUpsellMessage(String bbomUpsellMessage) {
        this.bbomUpsellMessage = bbomUpsellMessage;
    }

    public LocalWifiUsage[] getWifiPlan() {
        return wifiPlan;
    }

    public void setWifiPlan(LocalWifiUsage[] wifiPlan) {
        this.wifiPlan = wifiPlan;
    }

    public String getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(String totalUsage) {
        this.totalUsage = totalUsage;
    }

    public String getUsagePeriod() {
        return usagePeriod;
    }

    public void setUsagePeriod(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    public void setIsNuovoServiceNumber(boolean isNuovoServiceNumber) {
        this.isNuovoServiceNumber = isNuovoServiceNumber;
    }

    public String getCustomerCorrelationID() {
        return customerCorrelationID;
    }

    public void setCustomerCorrelationID(String customerCorrelationID) {
        this.customerCorrelationID = customerCorrelationID;
    }

    public boolean isNuovoServiceNumber() {
        return isNuovoServiceNumber;
    }

    public String getOnePassCorrelationID() {
        return onePassCorrelationID;
    }

    public void setOnePassCorrelationID(String onePassCorrelationID) {
        this.onePassCorrelationID = onePassCorrelationID;
    }

    public String getQuerySvcCorrelationID() {
        return querySvcCorrelationID;
    }

    public void setQuerySvcCorrelationID(String querySvcCorrelationID) {
        this.querySvcCorrelationID = querySvcCorrelationID;
    }

    public String getServiceCorrelationID() {
        return serviceCorrelationID;
    }

    public void setServiceCorrelationID(String serviceCorrelationID) {
        this.serviceCorrelationID = serviceCorrelationID;
    }
}
