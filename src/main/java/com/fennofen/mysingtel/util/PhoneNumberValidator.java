package com.fennofen.mysingtel.util;

import android.content.Context;

import java.util.List;

/** Helpers of the older screens: a local mobile number's check, a list copy, the app's version. */
public class PhoneNumberValidator {

    public static boolean isValid(String number) {
        return Function.isMobileNumberValid(number);
    }

    public static <T> void copyList(List<T> from, List<T> to) {
        to.clear();
        to.addAll(from);
    }

    public static String getVersionName(Context context) {
        return Function.getAppVersion(context);
    }
}
