package com.fennofen.mysingtel.domain;

/** The roaming alert settings as chosen on screen: the alert tier's id and the e-mail. */
public class RoamingAlertSettings {
    public final String alertTierId, email;

    public RoamingAlertSettings(String alertTierId, String email) {
        this.alertTierId = alertTierId;
        this.email = email;
    }
}
