/*
 * Opens the app's SQLite database through SQLiteOpenHelper. A fresh file gets the DB_1_0_2 schema,
 * and an older file runs the revision updates in ascending order from its stored version onward.
 * getDatabase hands out one cached writable handle.
 */
package com.fennofen.mysingtel.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennofen.mysingtel.data.revision.DB_1_0_0;
import com.fennofen.mysingtel.data.revision.DB_1_0_1;
import com.fennofen.mysingtel.data.revision.DB_1_0_2;

public class DBAccess extends SQLiteOpenHelper {
	
	public 	static	final	String	DATABASE_NAME									= "mysingtel.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old number, which then needs a
	 * matching case below.
	 */
	public 	static 	final 	int		DATABASE_VERSION								= 10;

    private SQLiteDatabase database;
	
	public DBAccess(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Fresh installs skip every update step; only the latest create script runs.
		DB_1_0_2.performCreate(database);
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each revision falls through to apply all later updates
		switch (oldVersion) {
		// Example: a file at version 7 runs DB_1_0_1 then DB_1_0_2, versions 1 to 6 run all three,
		// 8 and 9 run only the last, and any other number runs nothing.
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			DB_1_0_0.performUpdate(db);
		case 7:
			DB_1_0_1.performUpdate(db);
		case 8:
		case 9:
			DB_1_0_2.performUpdate(db);
			break;
		default:
			break;
		}
	}

    /**
     * getWritableDatabase is called only on the first request; later calls reuse that handle.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }

        return database;
    }
}
