/*
 * Logs access timestamps in a one-column SQLite table so callers can count them, find the earliest
 * one, or delete them all.
 */
package com.fennofen.mysingtel.data.tables;

import android.content.ContentValues;
import android.database.Cursor;

public class RateAppTable extends Table {

	// table create
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS RateAppTable" 
			+ " (  _id INTEGER PRIMARY KEY AUTOINCREMENT, AccessTime INTEGER NOT NULL ); ";

    private static Cursor getCursor() {
		
		Cursor cur = null;
		
		try{
			String query = "SELECT AccessTime FROM RateAppTable";
			cur = getDatabase().rawQuery(query, null);
		}catch(Exception e){
			e.printStackTrace();
		}

		return cur;
		
	}
	
	public static boolean insert(long accessTime){
        boolean status;

		ContentValues newValues = new ContentValues();
		newValues.put("AccessTime", accessTime);		

		if(getDatabase().insert("RateAppTable", null, newValues) > 0){
            status = true;
		}else{
            status = false;
		}

        return status;
	}
	
	/**
	 * Counts every logged row by reading a cursor over the whole table.
	 */
	public static int getCount(){
		
		int count = 0;
		
		Cursor cur = getCursor();
		count = cur.getCount();
		closeCursor(cur);	
		return count;
	}
	
	/**
	 * A null where clause removes every row.
	 */
	public static void clear(){
		getDatabase().delete("RateAppTable", null, null);
	}
	
	/**
	 * Returns the smallest AccessTime, or 0 when the table is empty or the query throws.
	 */
	public static long getMin(){
		
		long minTime = 0;
		
		Cursor cur = null;
	
		try{
			String query = "SELECT AccessTime FROM RateAppTable ORDER BY AccessTime ASC LIMIT 1";
			cur = getDatabase().rawQuery(query, null);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				minTime = cur.getLong(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		closeCursor(cur);
		
		return minTime; 
	}

}
