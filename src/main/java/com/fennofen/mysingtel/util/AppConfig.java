package com.fennofen.mysingtel.util;

/**
 * Settings of the legacy GCM push (GCMIntentService): the sender it registers with and the
 * registration id it was given.
 */
public class AppConfig {
    public static String senderId;
    public static String registrationId;
}
