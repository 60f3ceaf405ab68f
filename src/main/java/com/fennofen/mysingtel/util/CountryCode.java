/*
 * Supplies the list of selectable country codes, built on the first call to getInstance and reused
 * afterwards; it holds one entry, code 65. toString returns displayName, so text rendered from an
 * entry shows that label.
 */
package com.fennofen.mysingtel.util;

import java.util.ArrayList;

public class CountryCode {
    public String code, displayName;
    private static ArrayList<CountryCode> instance;

    private CountryCode(String code, String name) {
        this.code = code;
        this.displayName = name;
    }

    public static final ArrayList<CountryCode> getInstance() {
        if (instance == null) {
            instance = new ArrayList<CountryCode>();
            instance.add(new CountryCode("65", "Singapore (+65)"));
        }

        return instance;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
