package com.fennofen.mysingtel.util;

import java.util.Collection;

/**
 * String helpers shared by the services, converters and screens.
 */
public class StringUtility {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** True when values holds value (a service type among the types a screen supports). */
    public static boolean contains(String value, String[] values) {
        return values != null && java.util.Arrays.asList(values).contains(value);
    }

    public static String join(String separator, String[] values) {
        return values == null ? "" : String.join(separator, values);
    }

    public static String join(String separator, Collection<String> values) {
        return values == null ? "" : String.join(separator, values);
    }
}
