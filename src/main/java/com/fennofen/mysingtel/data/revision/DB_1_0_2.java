package com.fennofen.mysingtel.data.revision;

import android.database.sqlite.SQLiteDatabase;

import com.fennofen.mysingtel.data.tables.BackgroundFeedbackSubmissionTable;

/**
 * Schema revision 1.0.2: the queue of network feedback to upload in the background. A new install
 * gets every revision's tables at once.
 */
public class DB_1_0_2 {

    public static void performUpdate(SQLiteDatabase db) {
        db.execSQL(BackgroundFeedbackSubmissionTable.CREATE_TABLE.toString());
    }

    public static void performCreate(SQLiteDatabase db) {
        DB_1_0_0.performUpdate(db);
        DB_1_0_1.performUpdate(db);
        performUpdate(db);
    }
}
