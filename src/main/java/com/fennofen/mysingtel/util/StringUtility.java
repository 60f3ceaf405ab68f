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

    /** True when value holds any of words (a link that names a web scheme). */
    public static boolean containString(String value, String[] words) {
        for (String word : words) if (value.contains(word)) return true;
        return false;
    }

    /** value cut at each separator (search keywords). */
    public static String[] split(String value, char separator) {
        return value.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
    }

    public static String join(String separator, String[] values) {
        return values == null ? "" : String.join(separator, values);
    }

    public static String join(String separator, Collection<String> values) {
        return values == null ? "" : String.join(separator, values);
    }
}
