/*
 * Keeps a short local history of submitted feedback summaries in SQLite, newest first by row id.
 * insertFeedbackSubmission adds a row, and when the table already held more than three rows it
 * runs a trimming pass that deletes every row after the third-newest.
 */
package com.fennofen.mysingtel.data.tables;

import android.content.ContentValues;
import android.database.Cursor;

public final class FeedbackSubmissionTable extends Table {
	
	public static final String TABLE_FEEDBACK_SUBMISSION = "feedback_sub_table";

	public static final String KEY_ID = "_id";
	public static final String KEY_DATE_TIME = "date_time";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_NATURE_OF_FEEDBACK = "nature_of_feedback";
	public static final String KEY_EDATE = "edate";

	public static final StringBuilder CREATE_TABLE = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_FEEDBACK_SUBMISSION).append(" (")
	        .append(""+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
	        .append(""+KEY_DATE_TIME+" text, ")
	        .append(""+KEY_LOCATION+" text, ")
	        .append(""+KEY_EDATE+" text, ")
	        .append(""+KEY_NATURE_OF_FEEDBACK+" text); ");
	
	public static Cursor getFeedback() {
		// Descending _id puts the most recent insert first, which the trimming pass relies on to
		// count positions.
		return getDatabase().query(TABLE_FEEDBACK_SUBMISSION, 
				 new String[]{KEY_ID, KEY_DATE_TIME, 
				 				KEY_LOCATION, KEY_NATURE_OF_FEEDBACK, KEY_EDATE},
                null, null, null, null, KEY_ID+" desc");
	}

	public static boolean insertFeedbackSubmission(String dateTime, String location, String natureOfFeedback, String eDate) {

        // This cursor is taken before the insert, so its count excludes the new row. With 3 rows
        // stored, a fourth is added and kept; with 4 stored, a fifth is added and the table is cut
        // back to 3.
        Cursor c = getFeedback();

		ContentValues newValues = new ContentValues();
		newValues.put(KEY_DATE_TIME, dateTime);
		newValues.put(KEY_LOCATION, location);
		newValues.put(KEY_NATURE_OF_FEEDBACK, natureOfFeedback);
		newValues.put(KEY_EDATE, eDate);

		boolean status = (getDatabase().insert(TABLE_FEEDBACK_SUBMISSION, null, newValues) > 0);

		if((c != null) && (c.getCount() > 0)) {
			if(c.moveToLast()) {
				if(c.getCount() > 3)
					deleteOldFeedbackSubmission();
			}
		}

        closeCursor(c);
		return status;
	}
	
	// Keeps only the three newest entries
	private static void deleteOldFeedbackSubmission() {
		Cursor c = getFeedback();

		int i = 0;
		int id = -1;
		
		// Rows arrive newest first, so i is the position, and every row from the fourth onward is
		// deleted by its id.
		while (c.moveToNext()) {
			i++;
			id = c.getInt(0);

			if(i > 3)
				deleteOldFeedbackSubmission(id);
		}

		closeCursor(c);
	}
	
	private static boolean deleteOldFeedbackSubmission(int id) {		
		return (getDatabase().delete(TABLE_FEEDBACK_SUBMISSION, KEY_ID
				+ "=" + id, null) > 0);
	}

}
