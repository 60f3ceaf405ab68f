package com.fennofen.mysingtel.util;

/**
 * String helpers of the older screens: their texts hold numbered placeholders {0}, {1}, ... filled in order.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return StringUtility.isEmptyString(value);
    }

    public static String format(String text, Object... values) {
        for (int i = 0; i < values.length; i++) text = text.replace("{" + i + "}", String.valueOf(values[i]));
        return text;
    }

    public static String format(String text, java.util.List values) {
        return format(text, values.toArray());
    }

    public static String fillPlaceholders(String text, java.util.List values) {
        return format(text, values.toArray());
    }

    public static String fillPlaceholders(String text, Object... values) {
        return format(text, values);
    }
}
