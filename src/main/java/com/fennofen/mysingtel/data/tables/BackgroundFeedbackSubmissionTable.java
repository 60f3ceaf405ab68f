/*
 * Stores network feedback records in a local SQLite table so they can be kept and later removed by
 * row id. Each LocationInformation is flattened into one row with every field stored as text.
 * getFeedback returns all rows with all columns, in no set order. The database handle and cursor
 * closing come from the inherited getDatabase and closeCursor.
 */
package com.fennofen.mysingtel.data.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;

public final class BackgroundFeedbackSubmissionTable extends Table {

    public static final String TABLE_BACKGROUND_FEEDBACK_SUBMISSION = "background_feedback_submission_table";

    /**
     * The AUTOINCREMENT key is the id deleteFeedbackSubmission expects; SQLite never reuses it, so
     * a deleted row's id stays unique.
     */
    public static final String KEY_ID = "_id";
    /**
     * The plain and cur_ prefixed columns are filled from separate LocationInformation getters, so
     * each row holds two position and accuracy readings side by side.
     */
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_CUR_LONGITUDE = "cur_longitude";
    public static final String KEY_CUR_LATITUDE = "cur_latitude";
    public static final String KEY_ACCURACY = "accuracy";
    public static final String KEY_CUR_ACCURACY = "cur_accuracy";
    public static final String KEY_CID = "cid";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PROVIDER = "provider";
    public static final String KEY_SIGNAL = "signal";
    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String KEY_MSISDN = "msisdn";
    public static final String KEY_COMP_TYPE = "comp_type";
    public static final String KEY_COMP_LOC_TYPE = "comp_loc_type";
    public static final String KEY_COMP_LOC_DETAILS = "comp_loc_details";
    public static final String KEY_FEEDBACK = "feedback";
    public static final String KEY_COMP_DATE = "comp_date";
    public static final String KEY_LOC_DESC = "loc_desc";
    public static final String KEY_NATURE_OF_FEEDBACK = "nature_of_feedback";

    /**
     * This is a StringBuilder, not a String, so it must be turned into a String before execSQL. IF
     * NOT EXISTS makes a repeat run on an existing table do nothing, and every column, coordinates
     * included, is declared text.
     */
    public static final StringBuilder CREATE_TABLE = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_BACKGROUND_FEEDBACK_SUBMISSION).append(" ( ")
            .append("" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
            .append("" + KEY_LONGITUDE + " text, ")
            .append("" + KEY_LATITUDE  + " text, ")
            .append("" + KEY_CUR_LONGITUDE + " text, ")
            .append("" + KEY_CUR_LATITUDE + " text, ")
            .append("" + KEY_ACCURACY + " text, ")
            .append("" + KEY_CUR_ACCURACY + " text, ")
            .append("" + KEY_CID + " text, ")
            .append("" + KEY_ADDRESS + " text, ")
            .append("" + KEY_PROVIDER + " text, ")
            .append("" + KEY_SIGNAL + " text, ")
            .append("" + KEY_NETWORK_TYPE + " text, ")
            .append("" + KEY_MSISDN + " text, ")
            .append("" + KEY_COMP_TYPE + " text, ")
            .append("" + KEY_COMP_LOC_TYPE + " text, ")
            .append("" + KEY_COMP_LOC_DETAILS + " text, ")
            .append("" + KEY_FEEDBACK + " text, ")
            .append("" + KEY_COMP_DATE + " text, ")
            .append("" + KEY_LOC_DESC + " text, ")
            .append("" + KEY_NATURE_OF_FEEDBACK + " text); ");

    /**
     * Null columns, selection and order return every column of every row; the caller owns the
     * cursor and must close it.
     */
    public static Cursor getFeedback() {
        return getDatabase().query(TABLE_BACKGROUND_FEEDBACK_SUBMISSION, null, null, null, null, null, null);
    }

    /**
     * Each call inserts a new row and never updates an existing one. The result is true when
     * insert returns a row id above zero, since SQLiteDatabase.insert returns -1 on failure.
     */
    public static boolean insertOrUpdateFeedbackSubmission(LocationInformation locInfo) {
        Cursor c = getFeedback();

        ContentValues newValues = new ContentValues();
        newValues.put(KEY_LONGITUDE, locInfo.getLongitude());
        newValues.put(KEY_LATITUDE, locInfo.getLatitude());
        newValues.put(KEY_CUR_LONGITUDE, locInfo.getCurLongitude());
        newValues.put(KEY_CUR_LATITUDE, locInfo.getCurLatitude());
        newValues.put(KEY_ACCURACY, locInfo.getAccuracy());
        newValues.put(KEY_CUR_ACCURACY, locInfo.getCurAccuracy());
        newValues.put(KEY_CID, locInfo.getCid());
        newValues.put(KEY_ADDRESS, locInfo.getAddress());
        newValues.put(KEY_PROVIDER, locInfo.getProvider());
        newValues.put(KEY_SIGNAL, locInfo.getSignalStrength());
        newValues.put(KEY_NETWORK_TYPE, locInfo.getNetworkType());
        newValues.put(KEY_MSISDN, locInfo.getMsisdn());
        newValues.put(KEY_COMP_TYPE, locInfo.getCompType());
        newValues.put(KEY_COMP_LOC_TYPE, locInfo.getComplocType());
        newValues.put(KEY_COMP_LOC_DETAILS, locInfo.getComplocDetails());
        newValues.put(KEY_FEEDBACK, locInfo.getFeedback());
        newValues.put(KEY_COMP_DATE, locInfo.getCompDate());
        newValues.put(KEY_LOC_DESC, locInfo.getLocDesc());
        newValues.put(KEY_NATURE_OF_FEEDBACK, locInfo.getNatureOfFeedback());

        closeCursor(c);

        return (getDatabase().insert(TABLE_BACKGROUND_FEEDBACK_SUBMISSION, null, newValues) > 0);
    }
    
    public static boolean deleteFeedbackSubmission(int _id) {
        // The int id is appended directly into the WHERE clause; the result is true only if at
        // least one row matched, so an unknown id gives false.
        return (getDatabase().delete(TABLE_BACKGROUND_FEEDBACK_SUBMISSION, KEY_ID
                + "=" + _id, null) > 0);
    }

}
