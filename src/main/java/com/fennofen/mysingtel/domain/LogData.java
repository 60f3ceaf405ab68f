/*
 * Holds analytic values as mutable static strings shared across the app, each starting empty
 * rather than null, plus three constants naming login modes.
 */
package com.fennofen.mysingtel.domain;

/**
 * Consist of analytic data.
 */
public class LogData {

    public static final String LOGIN_3G = "3G";
    public static final String LOGIN_OTP = "OTP";
    public static final String LOGIN_ONEPASS = "OnePass";

    public static String using3GNum = "";
    public static String onepassid = "";
    public static String querysvcnum = "";
    public static String custuid = "";
    public static String loginOTPNumber = "";
    public static String loginMode = "";
    public static String productName = "";
    public static String countryName = "";
}
