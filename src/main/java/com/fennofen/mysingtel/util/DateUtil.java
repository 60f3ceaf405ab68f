/*
 * Static date helpers built on SimpleDateFormat and Calendar in the device's default time zone and
 * locale, each creating a fresh formatter per call. They parse strings into Date or epoch
 * milliseconds, round to day bounds, and render dates, clock times and relative spans for display.
 * Helpers that reset the time of day clear hours, minutes and seconds but leave milliseconds as
 * they were. Parse failures are caught and replaced by a fallback that differs by method: the
 * current time, an empty string, null, or the unchanged input.
 */
package com.fennofen.mysingtel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
  public final static String SERVER_DATE = "yyyyMMdd HHmmss";
  public final static String DISPLAY_DATE = "yyyyMMdd";
  public final static String INBOX_DET_DATE = "EEE, dd MMM yyyy, HH:mm";
  public final static String INBOX_DET_DATE_2 = "EEE, dd MMM yyyy, hh:mm aa";
  public final static String ADDON_DATE = "dd MMM yyyy";
  public final static String INBOX_DATE = "dd MMM";
  public final static String FORMATTED_DATE = "dd MMMM yyyy, EEEE";

  /**
   * On success the time of day is set to 00:00:00. When parsing fails or the date is null, the
   * current date and time are returned and the time fields are not reset.
   */
  public static Date toDate(String date,String format) {
    Calendar c = Calendar.getInstance();
    SimpleDateFormat sdfSource = new SimpleDateFormat(format);
    try {
      c.setTime(sdfSource.parse(date));
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
    } catch (ParseException | NullPointerException e) {
      e.printStackTrace();
    }
    return c.getTime();
  }

  /**
   * Takes today's midnight and subtracts a fixed 2,628,000,000 ms, unlike twoMonthsLater, which
   * moves by calendar months.
   */
  public static long getOneMonthPrior() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    Date endDate = c.getTime();
    long endTime = endDate.getTime();

    return endTime - Long.parseLong("2628000000");
  }

  public static Calendar tomorrow() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.add(Calendar.DATE, 1);
    return c;
  }

  /**
   * Midnight today, plus two calendar months, plus one day, minus one minute gives 23:59 on the
   * day two months ahead; Calendar clamps to the last day when that month is shorter.
   */
  public static long twoMonthsLater() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.add(Calendar.MONTH, 2);
    c.add(Calendar.DATE, 1);
    c.add(Calendar.MINUTE, -1);
    return c.getTime().getTime();
  }

  /**
   * toMillisecondsMin and toMillisecondsMax give 00:00 and 23:59 of the parsed day. Any exception,
   * including one from a null or unparsable date, returns the current time instead.
   */
  public static long toMillisecondsMin(String srcFormat, String date){
    long time;
    try{
      SimpleDateFormat sdfSource = new SimpleDateFormat(srcFormat);
      Calendar c = Calendar.getInstance();
      c.setTime(sdfSource.parse(date));
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      time = c.getTime().getTime();
    } catch (Exception ex) {
      ex.printStackTrace();
      time = System.currentTimeMillis();
    }
    return time;
  }

  public static long toMillisecondsMax(String srcFormat, String date){
    long time;
    try{
      SimpleDateFormat sdfSource = new SimpleDateFormat(srcFormat);
      Calendar c = Calendar.getInstance();
      c.setTime(sdfSource.parse(date));
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.add(Calendar.DATE, 1);
      c.add(Calendar.MINUTE, -1);
      time = c.getTime().getTime();
    } catch (Exception ex) {
      ex.printStackTrace();
      time = System.currentTimeMillis();
    }
    return time;
  }

  /**
   * Returns an empty string when the date is null or empty, or cannot be parsed or formatted.
   */
  public static String getFormattedDate(String date, String formatFrom, String formatTo){
    String result = "";

    if (date != null && !date.equals("")) {
      SimpleDateFormat fromDateFormat = new SimpleDateFormat(formatFrom);
      SimpleDateFormat toDateFormat = new SimpleDateFormat(formatTo);
      Date before;
      try {
        before = fromDateFormat.parse(date);
        result = toDateFormat.format(before);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    return result;
  }

  public static String formatTime(int hours, int minutes) {
    String ampm = hours < 12 ? "AM" : "PM";
    StringBuilder builder = new StringBuilder();
    // Maps 24-hour input to a 12-hour clock: 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM;
    // with minutes 5 the result is "1:05 PM".
    hours = hours <= 12 ? (hours <= 0 ? 12 : hours) : hours - 12;
    builder.append(hours);
    builder.append(":");
    builder.append(String.format("%02d", minutes));
    builder.append(" ");
    builder.append(ampm);
    return builder.toString();
  }

  public static String formatDate(long timeStamp) {
    // Uses the same pattern as FORMATTED_DATE.
    return formatDate(timeStamp, "dd MMMM yyyy, EEEE");
  }

  public static String formatDate(long timeStamp, String format) {
    Date d = new Date(timeStamp);
    return formatDate(d, format);
  }

  public static String formatDate(Date date, String format) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    return dateFormat.format(date);
  }

  public static Date toDate(String time) {
    SimpleDateFormat sourceDateFormat = new SimpleDateFormat("M/d/yyyy hh:mm aa");
    Date date = null;
    try {
      // A fixed date is prefixed so only the time of day is parsed, for input like "09:30 PM"; on
      // failure null is returned.
      date = sourceDateFormat.parse("1/1/2000 " + time);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return date;
  }

  public static String getDate(long milliseconds) {
    SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM d, yyyy HH:mm");
    return formatter.format(new Date(milliseconds));
  }

  public static String getDate(long milliseconds, String format) {
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    return formatter.format(new Date(milliseconds));
  }

  public static String getDateDisplay(String date, String format) {
    SimpleDateFormat curFormater = new SimpleDateFormat(format);
    Date dateObj = null;
    try {
      dateObj = curFormater.parse(date);
      // Ages of two days or more show the full date and time, one to two days show "Yesterday",
      // and anything newer, including a future time, shows only the clock time; for example, 30
      // hours ago gives "Yesterday". On a parse failure the input string is returned unchanged.
      long difference = System.currentTimeMillis() - dateObj.getTime();

      if (difference >= (2 * 86400000)) {
        SimpleDateFormat formater = new SimpleDateFormat("MMM dd, yyyy hh:mm aa");
        date = formater.format(dateObj);
      } else if (difference >= 86400000) {
        date = "Yesterday";
      } else {
        SimpleDateFormat formater = new SimpleDateFormat("hh:mm aa");
        date = formater.format(dateObj);
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return date;
  }

  /**
   * Month numbers are zero-based like Calendar.MONTH; values outside 0 to 11 give an empty string.
   */
  public static String formatMonth(int month) {
    String s;
    switch (month) {
      case 0:
        s = "January";
        break;
      case 1:
        s = "February";
        break;
      case 2:
        s = "March";
        break;
      case 3:
        s = "April";
        break;
      case 4:
        s = "May";
        break;
      case 5:
        s = "June";
        break;
      case 6:
        s = "July";
        break;
      case 7:
        s = "August";
        break;
      case 8:
        s = "September";
        break;
      case 9:
        s = "October";
        break;
      case 10:
        s = "November";
        break;
      case 11:
        s = "December";
        break;
      default:
        s = "";
        break;
    }
    return s;
  }

  public static String toTime(Date date) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
    return dateFormat.format(date);
  }

  public static String getTodayDate(String format) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(format);

    return dateFormat.format(new Date());
  }

  public static int getDaySpan(Date d1, Date d2) {
    // Counts whole 24-hour periods, truncating toward zero: 47 hours gives 1, and a d2 before d1
    // gives a negative value.
    return (int) ((d2.getTime() - d1.getTime()) / 86400000);
  }

  public static String getTimeSpan(Date from, Date to) {
    String s;
    // Picks the largest unit that fits, using integer division with no space before the unit. For
    // example, 90 minutes is 5,400,000 ms, below a day, so it gives 1 and "1hour ago". A negative
    // span, with to before from, gives "Just now".
    long timespan = to.getTime() - from.getTime();
    if (timespan < 2 * 1000) {
      s = "Just now";
    } else if (timespan < 60 * 1000) {
      s = String.valueOf(timespan / 1000) + "sec ago";
    } else if (timespan < 60 * 60 * 1000) {
      long parsedTimespan = timespan / (60 * 1000);
      s = String.valueOf(parsedTimespan) + "min ago";
    } else if (timespan < 24 * 60 * 60 * 1000) {
      long parsedTimespan = timespan / (60 * 60 * 1000);
      s = String.valueOf(parsedTimespan) + "hour" + (parsedTimespan > 1 ? "s ago" : " ago");
    } else {
      long parsedTimespan = timespan / (24 * 60 * 60 * 1000);
      s = String.valueOf(parsedTimespan) + "day" + (parsedTimespan > 1 ? "s ago" : " ago");
    }

    return s;
  }
}
