/*
 * Keeps a one-pass token and its id in a SQLite table, and offers static helpers to read, store,
 * delete or check for that token. Every helper starts by running the same SELECT through
 * getTokenCursor. That method returns null instead of throwing when the query fails, so each
 * caller checks for null first. getToken reads only the first row. updateToken updates existing
 * rows when the query finds any and inserts only into an empty table, so later calls overwrite the
 * values instead of adding rows.
 */
package com.fennofen.mysingtel.data.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.fennofen.mysingtel.domain.db.OnePass;

/**
 * Table class for Token Table
 */
public final class TokenTable extends Table {

	/* Database table */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "TokenTable" + " (  "
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,  "
			+ "Token" + " TEXT NOT NULL,  "
			+ "OnePassId" + " TEXT NOT NULL "
			+ "); ";
	
	/**
	 * Columns come back as Token then OnePassId, and getToken reads them by index 0 and 1, so this
	 * order must match. Any exception is printed and gives null.
	 */
	private static Cursor getTokenCursor(){
		Cursor cur = null;
		try {
			String query = "SELECT " + "Token" + ", " + "OnePassId" + " FROM " + "TokenTable";
			cur = getDatabase().rawQuery(query, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return cur;
	}
	
	/**
	 * Get one pass token
	 */
	public static OnePass getToken(){
		Cursor cur = getTokenCursor();
		// When there is no row or the query failed, an OnePass with its fields unset is returned,
		// never null.
		final OnePass onepass = new OnePass();
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			onepass.setToken(cur.getString(0));
			onepass.setOnePassId(cur.getString(1));
			closeCursor(cur);
		}
		closeCursor(cur);
		return onepass;
	}

	
	/**
	 * Update one pass token
	 * @param token string
	 */
	public static boolean updateToken(String token, String onepassid){
		final Cursor cur = getTokenCursor();
		final ContentValues newValues = new ContentValues();
		newValues.put("Token", token);
		newValues.put("OnePassId", onepassid);
		boolean status = false;
		if(cur != null && cur.getCount() > 0) {
			// A null where clause updates every row; the result is the count of changed rows.
			final int update = getDatabase().update("TokenTable", newValues, null, null);
			if(update > 0){
				status = true;
			}else{
				status = false;
			}
			closeCursor(cur);
		} else{
			// insert returns the new row id, or -1 on error, so only a positive id counts as
			// success.
			final long insert = getDatabase().insert("TokenTable", null, newValues);
			if(insert > 0){
				status = true;
			}else{
				status = false;
			}
			closeCursor(cur);
		}
		return status;
	}
	
	
	/**
	 * Delete Token table
	 */
	public static boolean deleteTokenTable(){
		final Cursor c = getTokenCursor();
		// A failed query skips the delete and reports failure.
		if(c != null) {
			closeCursor(c);
			// A null where clause deletes all rows, so an already empty table returns false.
			final int del = getDatabase().delete("TokenTable", null, null);
			return (del > 0) ? true : false;
		}

		return false;
	}

	/**
	 * Check if the Token table has any data
	 * @return token true if data exist
	 */
	public static boolean hasToken(){
		Cursor cur = getTokenCursor();
		// True as soon as at least one row exists.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			closeCursor(cur);
			return true;
		}else{
			closeCursor(cur);
			return false;
		}
	}
}
