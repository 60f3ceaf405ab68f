package com.fennofen.mysingtel.data.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennofen.mysingtel.data.DBAccess;
import com.fennofen.mysingtel.util.GlobalVariables;

/**
 * Base of the SQLite tables: one shared database of the app, opened from GlobalVariables.context.
 */
public abstract class Table {

    private static DBAccess dbAccess;

    protected static synchronized SQLiteDatabase getDatabase() {
        if (dbAccess == null) {
            dbAccess = new DBAccess(GlobalVariables.context);
        }
        return dbAccess.getDatabase();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
