package com.fennofen.mysingtel.data.db;

import android.database.Cursor;

import com.fennofen.mysingtel.data.tables.FeedbackSubmissionTable;

/**
 * The network feedback log that the older screens read: the rows of FeedbackSubmissionTable.
 */
public final class FeedbackHistoryDao {
    private FeedbackHistoryDao() {
    }

    public static Cursor getFeedbackHistory() {
        return FeedbackSubmissionTable.getFeedback();
    }
}
