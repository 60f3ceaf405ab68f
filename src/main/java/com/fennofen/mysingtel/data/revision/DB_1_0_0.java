package com.fennofen.mysingtel.data.revision;

import android.database.sqlite.SQLiteDatabase;

import com.fennofen.mysingtel.data.tables.RateAppTable;
import com.fennofen.mysingtel.data.tables.TokenTable;

/**
 * Schema revision 1.0.0: the OnePass token and the rate-app launch times.
 */
public class DB_1_0_0 {

    public static void performUpdate(SQLiteDatabase db) {
        db.execSQL(TokenTable.CREATE_TABLE);
        db.execSQL(RateAppTable.CREATE_TABLE);
    }
}
