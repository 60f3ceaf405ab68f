package com.fennofen.mysingtel.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;

public class SMSUtil {

    private static final String ID = "_id";
    private static final String THREAD_ID = "thread_id";
    private static final String DATE = "date";
    private static final String BODY = "body";
    private static final String STATIC_TEXT = "Your one-time verification password is: ";
    /**
     * Ten minutes in milliseconds (600,000), the same unit as the SMS date column and
     * Date.getTime.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;

    public static String getSmsPassword(Context context, boolean onlyUnread) {
        /**
         * Get SMS
         */
        String SMS_READ_COLUMN = "read";
        // With onlyUnread, rows are limited to read = 0, and sorting by date descending puts the
        // newest message first.
        String WHERE_CONDITION = onlyUnread ? SMS_READ_COLUMN + " = 0" : null;
        String SORT_ORDER = DATE + " DESC";
        Uri uri = Uri.parse("content://sms/inbox");
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ID, THREAD_ID, DATE, BODY}, WHERE_CONDITION, null, SORT_ORDER);

        long currentTime = new Date().getTime();

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                long date = cursor.getLong(cursor.getColumnIndex(DATE));
                String text = cursor.getString(cursor.getColumnIndex(BODY));


                // Only the newest message carrying the prefix is considered: if it is older than
                // ten minutes, the loop stops instead of checking older ones.
                if (text.indexOf(STATIC_TEXT) >= 0) {

                    if ((currentTime - date) <= TEN_MINUTES) {
                        String password = parseText(text);
                        cursor.close();
                        return password;
                    }
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return "";
    }

    /**
     * For "Your one-time verification password is: 123456. Valid..." the token after the prefix is
     * "123456. Valid...", which is cut at the first period to "123456". With no period, indexOf
     * returns -1 and substring throws, and the catch turns that into "".
     */
    private static String parseText(String text) {
        String password;
        try {
            int index = text.indexOf(STATIC_TEXT);
            String token = text.substring(index + STATIC_TEXT.length());
            index = token.indexOf('.');
            password = token.substring(0, index).trim();

            if (!isDigit(password)) {
                password = "";
            }
        } catch (Exception e) {
            password = "";
        }
        return password;
    }

    /**
     * Returns true for an empty string, which parseText then returns unchanged as "".
     */
    private static boolean isDigit(String text) {
        int length = text.length();

        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);

            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }
}
