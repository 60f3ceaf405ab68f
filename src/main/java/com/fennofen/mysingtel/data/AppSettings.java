package com.fennofen.mysingtel.data;

/** Settings the older roaming screens get from the server: the days a prepaid roaming voucher lasts. */
public class AppSettings {
    public static String roamingExtraDays;
}
