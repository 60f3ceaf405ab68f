/*
 * Plain holder for a locally kept alert setting, its email and an alternate mobile number; it has
 * no parsing or Parcel support, and fields stay null until set.
 */
package com.fennofen.mysingtel.domain.alert;

public class LocalAlertSettingData {

	private String alertSetting;

	private String email;

	private String altMobileNumber;

	public String getAlertSetting() {
		return this.alertSetting;
	}

	public void setAlertSetting(String alertSetting) {
		this.alertSetting = alertSetting;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAltMobileNumber() {
		return this.altMobileNumber;
	}

	public void setAltMobileNumber(String altMobileNumber) {
		this.altMobileNumber = altMobileNumber;
	}
}
