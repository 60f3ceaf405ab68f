package com.fennofen.mysingtel.domain;

/** The local alert settings as chosen on screen: the notification ids (";"-joined, the alert options' form) and the e-mail. */
public class AlertData {
    public final String alertSetting, email;

    public AlertData(String alertSetting, String email) {
        this.alertSetting = alertSetting;
        this.email = email;
    }
}
