package com.fennofen.mysingtel.data.revision;

import android.database.sqlite.SQLiteDatabase;

import com.fennofen.mysingtel.data.tables.FeedbackSubmissionTable;
import com.fennofen.mysingtel.data.tables.StartupInfoTable;

/**
 * Schema revision 1.0.1: the start-up (update prompt) info and the network feedback log.
 */
public class DB_1_0_1 {

    public static void performUpdate(SQLiteDatabase db) {
        db.execSQL(StartupInfoTable.CREATE_TABLE.toString());
        db.execSQL(FeedbackSubmissionTable.CREATE_TABLE.toString());
    }
}
