package com.fennofen.mysingtel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the older screens: a date text from one pattern to another, and the times of the timing
 * restrictions ("hh:mm a" on screen, "HHmm" in a range sent to the server).
 */
public class DateConverter {
    private static final String TIME = "hh:mm a";

    /** The date in the other pattern, "" when it doesn't read in the first. */
    public static String convert(String value, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(value));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static String reformat(String value, String from, String to) {
        return convert(value, from, to);
    }

    /** The earliest day a date may be picked or searched from: three months back, at midnight. */
    public static long getMinDateMillis() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getMinSearchTime() {
        return getMinDateMillis();
    }

    public static String formatTime(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return formatDate(c.getTime());
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(TIME, Locale.ENGLISH).format(date);
    }

    /** The time of day of the text (on 1 January 1970), null when it doesn't read. */
    public static Date parseTime(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String toRangeTime(String time) {
        return convert(time, TIME, "HHmm");
    }
}
