/*
 * Holds roaming alert settings as plain strings (the setting, an email, an alternate mobile
 * number, a tier id and a stop limit), with no parceling or JSON annotations.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

public class RoamingAlertSettingData {

    private String alertSetting;
    private String email;
    private String altMobileNumber;
    /**
     * Starts as "0" rather than null, so getAlertTierId returns "0" until a setter replaces it;
     * stopLimit likewise starts non-null.
     */
    private String alertTierId = "0";
    private String stopLimit = "";

    public String getStopLimit() {
        return stopLimit;
    }

    public void setStopLimit(String stopLimit) {
        this.stopLimit = stopLimit;
    }

    public String getAlertSetting() {
        return alertSetting;
    }

    public void setAlertSetting(String alertSetting) {
        this.alertSetting = alertSetting;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAltMobileNumber() {
        return altMobileNumber;
    }

    public void setAltMobileNumber(String altMobileNumber) {
        this.altMobileNumber = altMobileNumber;
    }

    public String getAlertTierId() {
        return alertTierId;
    }

    public void setAlertTierId(String alertTierId) {
        this.alertTierId = alertTierId;
    }
}
