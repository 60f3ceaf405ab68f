/*
 * Stores events, send batches, inbox messages and form links in a version 2 SQLite schema, shared
 * through one process-wide instance. Reads copy each cursor row into ContentValues. Writes run
 * inside a transaction that is marked successful only after the statement returns, so a thrown
 * error is rolled back when endTransactionSafely ends it. A boolean result means rows were
 * actually written or removed, so deleting from an empty table also returns false.
 */
package com.evdenor.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;


/**
 * Single helper for EvdeNorManager.db. Every query method is synchronized on the instance, so reads
 * and writes run one at a time. Failures are logged and returned as empty results or false, never
 * thrown.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Built on the first getInstance call with the Context given at that time, and kept in a
     * static field after that.
     */
    private static DatabaseHelper instance;

    /**
     * Synchronized on the class, so concurrent first calls build only one helper; the Context
     * passed to any later call is ignored.
     */
    static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Version 2: opening a file created at version 1 runs onUpgrade, and a new file runs
        // onCreate.
        super(context, "EvdeNorManager.db", null, 2);
    }

    /**
     * Errors from endTransaction are logged and not rethrown, so callers still get a boolean
     * rather than an exception.
     */
    private void endTransactionSafely(SQLiteDatabase db, String tableName) {
        try {
            if (db != null) {
                db.endTransaction();
            }
        } catch (Throwable e) {
            Logger.log("Error closing transaction for " + tableName + ": " + e.getMessage());
        }
    }

    /**
     * Follows the same log-and-continue rule for cursors, so the finally blocks that call it do
     * not throw.
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            Logger.log("Error closing cursor: " + e.getMessage());
        }
    }

    /**
     * Matches rows where conditionField equals conditionValue, with the value bound as a
     * parameter. All matching rows are written into one ContentValues, so when several rows match,
     * later rows overwrite the same keys and the last row wins. If nothing matches, the object
     * comes back empty.
     */
    synchronized ContentValues queryValues(String tableName, String conditionField, String conditionValue) {
        ContentValues contentValues = new ContentValues();
        Cursor cursor = null;
        try {
            String selectionArgs = conditionField + "= ?";
            cursor = getReadableDatabase()
                    .query(tableName, //table name
                            null, //projection
                            selectionArgs, //the columns for the WHERE clause(=)
                            new String[]{String.valueOf(conditionValue)}, //,the values for the WHERE clause
                            null, //the group by statement
                            null, //the HAVING statement
                            null); //the sort order
            // The getCount check skips the loop for an empty result. moveToNext starts before the
            // first row, so the loop visits every row.
            if (cursor != null && !cursor.isClosed() && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                }
            }
        } catch (Exception e) {
            Logger.log("Error reading values from db table " + tableName + ":" + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return contentValues;
    }

    /**
     * Runs the SQL as given, with no bound arguments, and returns one ContentValues per row in
     * cursor order.
     */
    synchronized List<ContentValues> queryRaw(String query) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase()
                    .rawQuery(query, null);
            if (cursor != null && !cursor.isClosed() && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    contentValuesList.add(contentValues);
                }
            }
        } catch (Exception e) {
            Logger.log("Error reading values from db: " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return contentValuesList;
    }

    /**
     * Returns at most limit rows in whatever order SQLite yields them, since no sort order is
     * given. In SQLite a limit of 0 returns no rows, and a negative limit returns all rows.
     */
    synchronized List<ContentValues> queryWithLimit(String tableName, int limit) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase()
                    .query(tableName, //table name
                            null, //projection
                            null, //the columns for the WHERE clause(=)
                            null, //,the values for the WHERE clause
                            null, //the group by statement
                            null, //the HAVING statement
                            null, //the sort order
                            String.valueOf(limit)); //the row limit
            if (cursor != null && !cursor.isClosed() && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    contentValuesList.add(contentValues);
                }
            }
        } catch (Exception e) {
            Logger.log("Error reading values from db table " + tableName + ":" + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return contentValuesList;
    }

    /**
     * Returns the rows whose fieldName lies between values[0] and values[1], both ends included.
     * The array needs at least two non-null entries; otherwise the query is skipped and the list
     * stays empty. Entries after index 1 are ignored.
     */
    synchronized List<ContentValues> queryRange(String tableName, String fieldName, String[] values) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        if ((values != null) && (values.length > 1) && (values[0] != null && values[1] != null)) {
            Logger.log("PIODB get range[0]: " + values[0] + ", range[1]: " + values[1]);
            Cursor cursor = null;
            try {
                // The bounds are written into the clause exactly as passed, not bound, so text
                // bounds must carry their own quotes. For example, values {"10","20"} on timestamp
                // give timestamp >= 10 AND timestamp <= 20.
                String selectionArgs = fieldName + " >= " + values[0] + " AND " + fieldName + " <= " + values[1];
                cursor = getReadableDatabase()
                        .query(tableName, //table name
                                null, //projection
                                selectionArgs, //the columns for the WHERE clause(=)
                                null, //,the values for the WHERE clause
                                null, //the group by statement
                                null, //the HAVING statement
                                null); //the sort order
                if (cursor != null && !cursor.isClosed() && (cursor.getCount() > 0)) {
                    while (cursor.moveToNext()) {
                        ContentValues contentValues = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                        contentValuesList.add(contentValues);
                    }
                }
            } catch (Exception e) {
                Logger.log("Error reading values from db table " + tableName + ":" + e.getMessage());
            } finally {
                closeCursor(cursor);
            }
        }
        return (contentValuesList);
    }

    /**
     * Inserts the row, or replaces the existing row when the new one clashes with a primary key or
     * unique column. Returns true whenever insertWithOnConflict gives back a row id rather than
     * -1.
     */
    synchronized boolean insertOrReplace(final String tableName, ContentValues contentValues) {
        boolean result = false;
        long insertedResult = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            insertedResult = db.insertWithOnConflict(tableName, //name of table
                    null, //nullColumnHack can be null
                    contentValues, //value to insert
                    SQLiteDatabase.CONFLICT_REPLACE);
            // Reached only when the insert did not throw; without this call, endTransaction rolls
            // the work back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("Unable to insert data in " + tableName + ", error:  " + e.getMessage());
        } finally {
            endTransactionSafely(db, tableName);
        }
        if (insertedResult > -1) {
            result = true;
        }
        return result;
    }

    /**
     * Removes every row. Passing "1" as the where clause makes delete return the number of rows
     * removed, so the result is true only when at least one row was deleted.
     */
    synchronized boolean deleteAll(final String tableName) {
        boolean result = false;
        int numRows = -1;
        Logger.log("PIODBS del3: " + tableName);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            String whereClause = "1"; //deletes all
            numRows = db.delete(tableName, whereClause, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("Unable to delete data from " + tableName + ", error:  " + e.getMessage());
        } finally {
            endTransactionSafely(db, tableName);
        }
        Logger.log("PIODBS del3 result: " + numRows);
        if (numRows > 0) {
            result = true;
        }
        return (result);
    }

    /**
     * True only when the table holds at least one row. A missing table or a read error leaves
     * count at -1, which gives false.
     */
    synchronized boolean hasRecords(final String tableName) {
        boolean result = false;
        long count = -1;
        try {
            count = DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName);
        } catch (Exception e) {
            Logger.log("Error reading records from table " + tableName + ": " + e.getMessage());
        }
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Compiles and runs a caller-supplied UPDATE or DELETE inside a transaction. tableName is used
     * only in the log message written when ending the transaction.
     */
    synchronized boolean deleteWithStatement(@NonNull final String tableName, @NonNull final String statement) {
        boolean result = false;
        int numRows = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            SQLiteStatement s = db.compileStatement(statement);
            try {
                numRows = s.executeUpdateDelete();
            } finally {
                // Closes the compiled statement even when execution throws, before the outer catch
                // logs the error.
                s.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("PIODBS del4 error: " + e.getMessage());
        } finally {
            endTransactionSafely(db, tableName);
        }
        Logger.log("PIODBS del4 result: " + numRows);
        if (numRows > 0) {
            result = true;
        }
        return (result);
    }

    /**
     * Deletes the rows whose idColumn equals id. Because id is an int, the clause holds only
     * digits and an optional minus sign; for example, id 5 gives idColumn=5.
     */
    synchronized boolean deleteById(String tableName, String idColumn, int id) {
        boolean result = false;
        int numRows = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            Logger.log("PIODBS del1 id: " + id);
            db.beginTransaction();
            numRows = db.delete(tableName,
                    idColumn + "=" + id, //where idColumn = id
                    null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("Unable to delete data from " + tableName + ", error:  " + e.getMessage());
        } finally {
            endTransactionSafely(db, tableName);
        }
        Logger.log("PIODBS del1 result: " + numRows);
        if (numRows > 0) {
            result = true;
        }
        return (result);
    }

    /**
     * Deletes every row whose idColumn is one of ids, with each id bound as a ? argument. A null
     * or empty array skips the database and returns false.
     */
    synchronized boolean deleteByIds(String tableName, String idColumn, String[] ids) {
        boolean result = false;
        if ((ids != null) && (ids.length > 0)) {
            StringBuilder idList = new StringBuilder();
            StringBuilder placeholders = new StringBuilder();
            String[] idArgs = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // idList is built only for the log message; the query itself uses placeholders and
                // idArgs. For example, ids {"a","b"} give idList 'a','b' and placeholders ?,?.
                idList.append("'" + ids[i] + "'");
                placeholders.append("?");
                idArgs[i] = String.valueOf(ids[i]);
                // A separator is added only between items, so neither list ends with a comma.
                if (i < ids.length - 1) {
                    idList.append(",");
                    placeholders.append(",");
                }
            }
            Logger.log("PIODBS del2 ids: " + idList);
            int numRows = -1;
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                numRows = db.delete(tableName,
                        idColumn + " IN (" + placeholders.toString() + ")", //where idColumn IN (id)
                        idArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.log("Unable to delete data from " + tableName + ", error:  " + e.getMessage());
            } finally {
                endTransactionSafely(db, tableName);
            }
            Logger.log("PIODBS del2 result: " + numRows);
            if (numRows > 0) {
                result = true;
            }
        }
        return (result);
    }

    /**
     * Runs only when the database file is new, and creates all four tables, including the inbox
     * and form tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create events table
        String eventsCreateQuery = "CREATE TABLE IF NOT EXISTS 'events' "
                + "(eventID TEXT PRIMARY KEY, "
                + "eventName TEXT, "
                + "extra BLOB, "
                + "sessionID TEXT, "
                + "timestamp INTEGER DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(eventsCreateQuery);

        // Create batches table
        String apiHistoryCreateQuery = "CREATE TABLE  IF NOT EXISTS 'batches' "
                + "(batchID INTEGER PRIMARY KEY , "
                + "retryCount INTEGER, "
                + "sendTimestamp INTEGER DEFAULT CURRENT_TIMESTAMP, "
                + "startEventID TEXT, "
                + "endEventID TEXT)";
        db.execSQL(apiHistoryCreateQuery);

        // Create inbox table
        String inboxCreateQuery = "CREATE TABLE IF NOT EXISTS InboxMessage" +
                " (id TEXT PRIMARY KEY NOT NULL, subject TEXT, message TEXT, icon_url TEXT, message_center_name TEXT, deeplink_url TEXT," +
                " richmessage_html TEXT, richmessage_url TEXT, sent_ts TEXT, expiry_ts TEXT, user_id TEXT, device_id TEXT," +
                " expiry_datetime TEXT, fetch_datetime TEXT)";
        db.execSQL(inboxCreateQuery);

        // Create Forms table
        String formsCreateQuery = "CREATE TABLE IF NOT EXISTS FormLink" +
                " (messageID TEXT PRIMARY KEY REFERENCES InboxMessage (id), form_link TEXT, expiry_datetime TEXT)";
        db.execSQL(formsCreateQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log("PIODBS oU Upgrading db from " + oldVersion + " to " + newVersion);
        // Only an oldVersion of 1 is handled. It adds the inbox and form tables with the same
        // columns as onCreate and leaves existing tables untouched; IF NOT EXISTS makes each
        // statement do nothing if the table is already there.
        if (oldVersion == 1) { // Upgrade from Version 1 to Version 2

            // Create inbox table
            String inboxCreateQuery = "CREATE TABLE IF NOT EXISTS InboxMessage" +
                    " (id TEXT PRIMARY KEY NOT NULL, subject TEXT, message TEXT, icon_url TEXT, message_center_name TEXT," +
                    " deeplink_url TEXT, richmessage_html TEXT, richmessage_url TEXT, sent_ts TEXT, expiry_ts TEXT," +
                    " user_id TEXT, device_id TEXT, expiry_datetime TEXT, fetch_datetime TEXT)";
            db.execSQL(inboxCreateQuery);

            // Create Forms table
            String formsCreateQuery = "CREATE TABLE IF NOT EXISTS FormLink" +
                    " (messageID TEXT PRIMARY KEY REFERENCES InboxMessage (id), form_link TEXT, expiry_datetime TEXT)";
            db.execSQL(formsCreateQuery);

        }
    }

}
