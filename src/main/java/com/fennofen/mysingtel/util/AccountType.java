/*
 * String constants matched against account and login values: line and service types first, then
 * login methods, then values for logging out and in. Values are lowercase with no spaces, so a
 * match must use the same form.
 */
package com.fennofen.mysingtel.util;

public class AccountType {
    public static final String MOBILE_LINE = "mobileline";
    public static final String FIBRE_BROADBAND = "fibrebroadband";
    public static final String BUNDLE = "bundle";
    public static final String DIGITAL_HOME_LINE = "digitalhomeline";
    public static final String MOBILE_BROADBAND = "mobilebroadband";
    public static final String FENNOFEN_TV = "singteltv";
    public static final String WIRELESS_SG = "wirelesssg";

    public static final String SIM_LOGIN = "3glogin";
    public static final String ONEPASS = "onepassemail";

    public static final String ONEPASS_LOGOUT = "logout";
    public static final String ONEPASS_LOGIN = "login";
}
