package com.fennofen.mysingtel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennofen.mysingtel.data.revision.DB_1_0_0;
import com.fennofen.mysingtel.data.tables.BackgroundFeedbackSubmissionTable;
import com.fennofen.mysingtel.data.tables.RateAppTable;
import com.fennofen.mysingtel.data.tables.StartupInfoTable;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    @Before
    public void setUp() {
        GlobalVariables.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theOnePassTokenIsKeptAsOneRow() {
        TokenTable.deleteTokenTable();
        assertFalse(TokenTable.hasToken());

        TokenTable.updateToken("first", "user@example.com");
        TokenTable.updateToken("second", "user@example.com");

        assertEquals("second", TokenTable.getToken().getToken());
        assertEquals("user@example.com", TokenTable.getToken().getOnePassId());
        assertTrue(TokenTable.deleteTokenTable());
        assertFalse(TokenTable.hasToken());
    }

    @Test
    public void rateAppKeepsTheEarliestLaunch() {
        RateAppTable.clear();
        assertEquals(0, RateAppTable.getMin());

        RateAppTable.insert(2000L);
        RateAppTable.insert(1000L);

        assertEquals(1000L, RateAppTable.getMin());
        assertEquals(2, RateAppTable.getCount());
    }

    @Test
    public void startupInfoCountsUpdatePromptsShown() {
        StartupInfoTable.insertOrUpdateStartupInfo("9.8.0", 0, false);
        StartupInfoTable.insertOrUpdateStartupInfo("9.8.0", 1, false);
        StartupInfoTable.insertOrUpdateStartupInfo("9.8.1", 1, true);

        try (Cursor cursor = StartupInfoTable.getStartupInfo()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("9.8.1", cursor.getString(0));
            assertEquals(2, cursor.getInt(1));
        }
    }

    @Test
    public void queuedFeedbackIsStoredAndRemovedById() {
        LocationInformation info = new LocationInformation();
        info.setMsisdn("91234567");
        info.setFeedback("No signal at the platform");
        assertTrue(BackgroundFeedbackSubmissionTable.insertOrUpdateFeedbackSubmission(info));

        int id;
        try (Cursor cursor = BackgroundFeedbackSubmissionTable.getFeedback()) {
            cursor.moveToLast();
            assertEquals("No signal at the platform",
                    cursor.getString(cursor.getColumnIndex(BackgroundFeedbackSubmissionTable.KEY_FEEDBACK)));
            id = cursor.getInt(cursor.getColumnIndex(BackgroundFeedbackSubmissionTable.KEY_ID));
        }
        assertTrue(BackgroundFeedbackSubmissionTable.deleteFeedbackSubmission(id));
        assertFalse(BackgroundFeedbackSubmissionTable.deleteFeedbackSubmission(id));
    }

    @Test
    public void anOlderDatabaseIsUpgradedToEveryTable() {
        RuntimeEnvironment.getApplication().deleteDatabase(DBAccess.DATABASE_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(DBAccess.DATABASE_NAME), null);
        DB_1_0_0.performUpdate(old);
        old.execSQL("INSERT INTO TokenTable (Token, OnePassId) VALUES ('kept', 'id')");
        old.setVersion(7);
        old.close();

        SQLiteDatabase upgraded = new DBAccess(RuntimeEnvironment.getApplication()).getDatabase();

        for (String table : new String[]{"TokenTable", "RateAppTable", StartupInfoTable.TABLE_START_UP_INFO,
                "feedback_sub_table", BackgroundFeedbackSubmissionTable.TABLE_BACKGROUND_FEEDBACK_SUBMISSION}) {
            try (Cursor cursor = upgraded.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table})) {
                assertEquals(table, 1, cursor.getCount());
            }
        }
        try (Cursor cursor = upgraded.rawQuery("SELECT Token FROM TokenTable", null)) {
            cursor.moveToFirst();
            assertEquals("kept", cursor.getString(0));
        }
        assertEquals(DBAccess.DATABASE_VERSION, upgraded.getVersion());
    }
}
