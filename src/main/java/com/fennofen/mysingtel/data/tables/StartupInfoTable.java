/*
 * Holds startup bookkeeping (a version string, a counter and a last-checked timestamp) in a table
 * with no key. Each method inserts only when the table is empty and otherwise updates every row
 * with a null where clause, which keeps the table to one row in practice. The two
 * insertOrUpdateStartupInfo overloads each write only their own columns and leave the others
 * untouched.
 */
package com.fennofen.mysingtel.data.tables;

import android.content.ContentValues;
import android.database.Cursor;

public final class StartupInfoTable extends Table {
	
	public static final String TABLE_START_UP_INFO = "startup_info_table";

	public static final String KEY_LATEST_VERSION = "latest_version";
	public static final String KEY_COUNT = "count";
	public static final String KEY_LAST_CHECKED_DATE = "latest_checked_date";
	
	public static final StringBuilder CREATE_TABLE = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_START_UP_INFO).append(" ( ")
	        .append(""+KEY_LATEST_VERSION+" text, ")
	        .append(""+KEY_COUNT+" integer, ")
	        .append(""+KEY_LAST_CHECKED_DATE+" long); ");

	public static Cursor getStartupInfo() {
		return getDatabase().query(TABLE_START_UP_INFO, 
				new String[]{KEY_LATEST_VERSION, KEY_COUNT, KEY_LAST_CHECKED_DATE},
                null, null, null, null, null);
	}
	
	/**
	 * When no row exists, only the version is stored and count is not written. Otherwise isUpdate
	 * true ignores the count argument and stores the saved count plus one (4 becomes 5), while
	 * false stores count as given.
	 */
	public static boolean insertOrUpdateStartupInfo(String latestVersion, int count, boolean isUpdate) {
		
		boolean status = true;
		Cursor c = getStartupInfo();
		
		if((c == null) || (c.getCount() <= 0)) {
			ContentValues newValues = new ContentValues();
			newValues.put(KEY_LATEST_VERSION, latestVersion);

			closeCursor(c);
			status = (getDatabase().insert(TABLE_START_UP_INFO, null, newValues) > 0);

		} else {
			ContentValues args = new ContentValues();
			
			args.put(KEY_LATEST_VERSION, latestVersion);

			if(isUpdate) {
				if(c.moveToFirst()) {

					args.put(KEY_COUNT, c.getInt(c.getColumnIndex(KEY_COUNT)) + 1);
				} else {
					args.put(KEY_COUNT, count);
				}
			} else {
				args.put(KEY_COUNT, count);
			}
			closeCursor(c);
			// A null where clause updates every row; the result is true when at least one row
			// changed.
			status = (getDatabase().update(TABLE_START_UP_INFO, args, null, null) > 0);
		} 

		return status;

	}

	/**
	 * Sets only the last-checked time, creating the row first when the table is empty.
	 */
	public static boolean insertOrUpdateStartupInfo(long lastCheckedDate) {

		boolean status = true;
		Cursor c = getStartupInfo();

		if((c == null) || (c.getCount() <= 0)) {
			ContentValues newValues = new ContentValues();
			newValues.put(KEY_LAST_CHECKED_DATE, lastCheckedDate);

			closeCursor(c);
			status = (getDatabase().insert(TABLE_START_UP_INFO, null, newValues) > 0);

		} else {
			ContentValues args = new ContentValues();

			args.put(KEY_LAST_CHECKED_DATE, lastCheckedDate);

			closeCursor(c);
			status = (getDatabase().update(TABLE_START_UP_INFO, args, null, null) > 0);
		}

		return status;
	}

}
