package com.fennofen.mysingtel.domain.more.appointment;

import java.io.Serializable;

/**
 * One store that can take the appointment. The coordinates stay as strings.
 */
public class ChooseStoreItem implements Serializable {

    private String shopName;
    private String shopAddress;
    private String opHours;
    private String availabilityStatus;
    private String eApptShopCode;
    private String prsShopCode;
    private String emailId;
    private String latitude;
    private String longitude;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getOpHours() {
        return opHours;
    }

    public void setOpHours(String opHours) {
        this.opHours = opHours;
    }

    public String getAvailabilityStatus() {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(String availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    public String geteApptShopCode() {
        return eApptShopCode;
    }

    public void seteApptShopCode(String eApptShopCode) {
        this.eApptShopCode = eApptShopCode;
    }

    public String getPrsShopCode() {
        return prsShopCode;
    }

    public void setPrsShopCode(String prsShopCode) {
        this.prsShopCode = prsShopCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
