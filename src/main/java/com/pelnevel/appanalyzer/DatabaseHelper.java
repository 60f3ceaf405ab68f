/*
 * Stores the app's network measurements, sessions, device info, capacity samples and support
 * tickets in a local SQLite database, and keeps a zoom_tiles lookup filled for every map tile a
 * stored record falls in. A single shared instance owns one lazily opened writable handle, which
 * each background task opens on its first use and then reuses. Callers build a Row (target table
 * plus ContentValues) through the *Values builders, and each write or read runs on an AsyncTask so
 * it stays off the calling thread. Whenever a record carries a location its tile id goes through
 * ensureZoomTile, whose ZoomTileWriter adds a zoom_tiles row only if that tile is not already
 * there. Ticket rows move from saveTicket through loadTickets, which returns the ones with sent =
 * 0, to markTicketSent, which sets sent to 1.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One instance per process, reached through getInstance; the schema is built by onCreate for new
 * installs and brought up to DATABASE_VERSION step by step by onUpgrade.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The singleton, set once under the class lock in getInstance; the tasks below read its
     * database field rather than their own.
     */
    private static DatabaseHelper instance;
    /**
     * Shared preferences where onCreate and onUpgrade record the schema version under the key
     * dbVersion.
     */
    private final SharedPreferences prefs;
    private static final String DATABASE_NAME = "pelnevel_traffic_monitor.db";
    //v2 - added radio_nr table
    //v3 - added missing_coverage and zoom_tiles
    //v4 - added ticket table
    //v5 - added device and capacity_measurements tables
    private static final int DATABASE_VERSION = 5;

    /**
     * Tile ids passed to ensureZoomTile not long ago, kept so writeRecords can skip repeat zoom
     * tile lookups; it is capped near 1000 entries by trimming in ensureZoomTile.
     */
    private HashSet<Long> recentTileIds = new HashSet<>();

    /**
     * Writable handle shared by all tasks; it stays null until the constructor of the first task
     * that needs it calls getWritableDatabase.
     */
    private SQLiteDatabase database;

    /**
     * Results of asynchronous ticket work; onTicketsLoaded runs on the main thread from
     * onPostExecute, while onRecordInserted runs on the worker thread inside doInBackground.
     */
    public interface DbCallback {
        void onTicketsLoaded(List<?> tickets);
        /**
         * Receives the row id SQLite returns for each inserted Row, which is -1 when the insert
         * fails.
         */
        void onRecordInserted(long row);
    }


    /**
     * Private so instances come only from getInstance, which passes the application context.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.prefs = PelnevelUtil.getTrafficMonitorPrefs();
        Logger.debug("DatabaseHelper", "Instance created, version: " + DATABASE_VERSION);
    }

    /*
     * Create the local database tables
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by SQLiteOpenHelper only when no database file exists, so it must create every
        // table that onUpgrade adds across versions, keeping both paths in the same final schema.
        Logger.debug("DatabaseHelper", "Creating tables");
        // All statements share one try, so the first one that throws skips the remaining tables;
        // the error is only logged.
        try {
            db.execSQL("CREATE TABLE radio_gsm(installation_number INTEGER,session_number INTEGER," + "timestamp_seconds INTEGER,timestamp_micros INTEGER,base_station_id INTEGER,area_code INTEGER,cell_id INTEGER,net_type INTEGER,signal_strength INTEGER,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL,location_accuracy REAL,tile_id INTEGER,wifi_connected INTEGER,rssi INTEGER,ber INTEGER,receive_power INTEGER,arfcn INTEGER)");
            db.execSQL("CREATE TABLE radio_wcdma(installation_number INTEGER,session_number INTEGER,timestamp_seconds INTEGER,timestamp_micros INTEGER,base_station_id INTEGER,area_code INTEGER,cell_id INTEGER,net_type INTEGER,signal_strength INTEGER,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL,location_accuracy REAL,tile_id INTEGER,wifi_connected INTEGER,asu INTEGER,receive_power INTEGER,uarfcn INTEGER)");
            db.execSQL("CREATE TABLE radio_lte(installation_number INTEGER,session_number INTEGER,timestamp_seconds INTEGER,timestamp_micros INTEGER,base_station_id INTEGER,area_code INTEGER,cell_id INTEGER,net_type INTEGER,signal_strength INTEGER,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL,location_accuracy REAL,tile_id INTEGER,wifi_connected INTEGER,asu INTEGER,rsrq INTEGER,rsrp INTEGER,cqi INTEGER,rssnr INTEGER,dbm INTEGER,earfcn INTEGER)");
            db.execSQL("CREATE TABLE radio_nr(installation_number INTEGER,session_number INTEGER,timestamp_seconds INTEGER,timestamp_micros INTEGER,base_station_id INTEGER,area_code INTEGER,cell_id INTEGER,net_type INTEGER,signal_strength INTEGER,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL,location_accuracy REAL,tile_id INTEGER,wifi_connected INTEGER,csi_rsrq INTEGER,csi_rsrp INTEGER,csi_sinr INTEGER,ss_rsrq INTEGER,ss_rsrp INTEGER,ss_sinr INTEGER,dbm INTEGER,earfcn INTEGER,nci INTEGER)");
            db.execSQL("CREATE TABLE session(installation_number INTEGER,session_number INTEGER,user_session INTEGER,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL,location_source TEXT,location_time_seconds INTEGER,location_time_micros INTEGER,location_speed REAL,location_accuracy REAL,tile_id INTEGER," + "duration INTEGER,started_monotonic INTEGER,started_wallclock_seconds INTEGER,started_wallclock_micros INTEGER,download_constrained_speed REAL,download_constrained_duration INTEGER," + "download_unconstrained_speed REAL,download_unconstrained_duration INTEGER,download_total_bytes INTEGER,download_average_speed REAL,upload_constrained_speed REAL,upload_constrained_duration INTEGER," + "upload_unconstrained_speed REAL,upload_unconstrained_duration INTEGER,upload_total_bytes INTEGER,upload_average_speed REAL,latency REAL,latency_average_deviation REAL,latency_max INTEGER," + "ip_address TEXT,probe_server_ip_address TEXT,battery_level REAL,tech_type TEXT,cell_tech INTEGER,sim_changed INTEGER,ssid TEXT,sim_card_id INTEGER,screen_on INTEGER,bssid TEXT,host_active INTEGER,host_application_id INTEGER,device_id INTEGER)");
            // Unlike the radio tables, session_number comes before installation_number here, which
            // does not matter because inserts name their columns.
            db.execSQL("CREATE TABLE radio_wifi(session_number INTEGER,installation_number INTEGER,timestamp_seconds INTEGER,timestamp_micros INTEGER,latitude REAL,longitude REAL,location_accuracy REAL,tile_id INTEGER,link_speed REAL,frequency INTEGER,ssid TEXT,bssid TEXT,signal_strength INTEGER)");
            // The unique constraint on tile_id lets ZoomTileWriter rely on at most one row per
            // tile.
            String zoomTileTable =  "CREATE TABLE zoom_tiles("
                    + "tile_id"
                    + " INTEGER,"
                    + "zoom_level_1"
                    + " INTEGER,"
                    + "zoom_level_2"
                    + " INTEGER,"
                    + "zoom_level_3"
                    + " INTEGER,"
                    + "zoom_level_4"
                    + " INTEGER,"
                    + "zoom_level_5"
                    + " INTEGER,CONSTRAINT constraint_name UNIQUE(" + "tile_id" + "))";
            Logger.debug("DatabaseHelper", zoomTileTable);
            db.execSQL(zoomTileTable);
            String coverageTable = "CREATE TABLE missing_coverage(installation_number INTEGER,timestamp INTEGER,type TEXT," +
                    "subscriber_mcc TEXT,subscriber_mnc TEXT,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL," +
                    "location_accuracy REAL,tile_id INTEGER)";
            db.execSQL(coverageTable);
            // id is the primary key, so a ticket inserted without an id gets the next row id, and
            // that value is what RecordInserter hands back to the callback.
            db.execSQL("CREATE TABLE ticket(id INTEGER PRIMARY KEY,timestamp INTEGER,json TEXT,sent INTEGER)");
            db.execSQL("CREATE TABLE device(installation_number INTEGER,timestamp_seconds INTEGER,timestamp_micros INTEGER,vendor TEXT,platform TEXT,os_version TEXT,model TEXT,device_id INTEGER,android_sdk_version INTEGER)");
            db.execSQL("CREATE TABLE capacity_measurements(timestamp INTEGER,direction INTEGER,bytes INTEGER,duration INTEGER,total_bytes INTEGER,net_type INTEGER,latitude REAL,longitude REAL,location_accuracy REAL)");
        } catch (Exception e) {
            Logger.error("DatabaseHelper", "Failed to create tables:\n" + e.toString());
        }
        // Runs even when table creation failed, because the catch above does not return.
        prefs.edit().putInt("dbVersion", DATABASE_VERSION).apply();
    }

    /**
     * Brings an existing database up to DATABASE_VERSION by running, in order, every branch whose
     * range includes oldVersion; for example oldVersion 3 skips the first two branches and creates
     * ticket, device and capacity_measurements.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("DatabaseHelper", "On upgrade: " + oldVersion + "-> " + newVersion);
        // Only a version 1 database lacks radio_nr.
        if (oldVersion == 1) {
            Logger.debug("DatabaseHelper", "Creating table: " + "radio_nr");
            db.execSQL("CREATE TABLE radio_nr(installation_number INTEGER,session_number INTEGER,timestamp_seconds INTEGER,timestamp_micros INTEGER,base_station_id INTEGER,area_code INTEGER,cell_id INTEGER," +
                    "net_type INTEGER,signal_strength INTEGER,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL,location_accuracy REAL,tile_id INTEGER,wifi_connected INTEGER,csi_rsrq INTEGER," +
                    "csi_rsrp INTEGER,csi_sinr INTEGER,ss_rsrq INTEGER,ss_rsrp INTEGER,ss_sinr INTEGER,dbm INTEGER,earfcn INTEGER,nci INTEGER)");
        }

        // Versions 1 and 2 lack both zoom_tiles and missing_coverage.
        if(oldVersion == 1 || oldVersion == 2) {
            Logger.debug("DatabaseHelper", "Creating table: " + "zoom_tiles");
            String zoomTileTable = "CREATE TABLE zoom_tiles(tile_id INTEGER,zoom_level_1 INTEGER,zoom_level_2 INTEGER," +
                    "zoom_level_3 INTEGER,zoom_level_4 INTEGER,zoom_level_5 INTEGER,CONSTRAINT constraint_name UNIQUE(tile_id))";
            db.execSQL(zoomTileTable);
            Logger.debug("DatabaseHelper", "Creating table: " + "missing_coverage");
            String coverageTable = "CREATE TABLE missing_coverage(installation_number INTEGER,timestamp INTEGER,type TEXT," +
                    "subscriber_mcc TEXT,subscriber_mnc TEXT,network_mcc TEXT,network_mnc TEXT,latitude REAL,longitude REAL," +
                    "location_accuracy REAL,tile_id INTEGER)";
            db.execSQL(coverageTable);

            // Fills zoom_tiles for tile ids already present in the older data tables; it runs only
            // after zoom_tiles has been created just above, and it uses the same db handle that
            // onUpgrade received.
            new ZoomTilePopulator(db).execute();
        }
        // Runs for every old version from 1 through 3, so a version 1 database passes through all
        // four branches in turn and ends with the same tables onCreate makes. A new version needs
        // its own branch here and the matching table in onCreate.
        if (oldVersion >= 1 && oldVersion <= 3) {
            db.execSQL("CREATE TABLE ticket(id INTEGER PRIMARY KEY,timestamp INTEGER,json TEXT,sent INTEGER)");
        }
        // Version 5 added device and capacity_measurements, so every older version from 1 to 4
        // needs both.
        if (oldVersion >= 1 && oldVersion <= 4) {
            db.execSQL("CREATE TABLE device(installation_number INTEGER,timestamp_seconds INTEGER,timestamp_micros INTEGER,vendor TEXT,platform TEXT,os_version TEXT,model TEXT,device_id INTEGER,android_sdk_version INTEGER)");
            db.execSQL("CREATE TABLE capacity_measurements(timestamp INTEGER,direction INTEGER,bytes INTEGER,duration INTEGER,total_bytes INTEGER,net_type INTEGER,latitude REAL,longitude REAL,location_accuracy REAL)");
        }


        // Stores the new version in preferences after the tables exist, just as onCreate does.
        prefs.edit().putInt("dbVersion",
                DATABASE_VERSION).apply();
    }

    /**
     * Get the DatabaseHelper instance.
     */
    public static synchronized DatabaseHelper getInstance(final Context context) {
        // The method is synchronized, so two threads calling at once cannot build two helpers.
        if (instance == null) {
            // The application context outlives any single screen, so the singleton never keeps the
            // caller's context.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    void prepare(Context context) {
        // Database is initiated on Create -> nothing to do here
    }

    /**
     * Writes each record not yet marked reported, then requests zoom tiles once per distinct new
     * tile; the HashSet turns repeated tile ids in one batch into a single request.
     */
    void writeRecords(final BaseCellRecord... records) {
        HashSet<Long> tileIds = new HashSet<>();
        for (BaseCellRecord r : records) {
            if (r.reported) continue;
            Logger.debug("DatabaseHelper", "Writing " + r.getType() + " to local db");

            // Tiles already in recentTileIds are left out of this batch request.
            if (r.hasLocation
                    && !recentTileIds.contains(r.tileId)) {
                tileIds.add(r.tileId);
            }
            // writeRecord queues the insert on its own task and applies its own location rules.
            writeRecord(r);
        }
        for (Long tileId : tileIds) {
            ensureZoomTile(tileId);
        }
    }

    /**
     * direction comes from the caller and is stored next to the measurement fields.
     */
    void writeCapacity(CapacityMeasurement measurement, short direction) {
        Row row = capacityRow(measurement, direction);

        new RecordInserter().execute(row);
    }

    /**
     * The update runs on a background task; the ticket's id must match the row id held in the
     * ticket table.
     */
    void markTicketSent(TicketSender.StoredTicket ticket) {
        Logger.debug("DatabaseHelper", "Update Ticket to sent");
        new TicketUpdater().execute(ticket);
    }

    /**
     * Once the row is written, callback.onRecordInserted receives the new row id on the worker
     * thread.
     */
    void saveTicket(Ticket ticket, DbCallback callback) {
        Row row = ticketRow(ticket);

        new RecordInserter(callback).execute(row);
    }

    /**
     * Any null handle passed here is replaced in the loader's constructor, so the call works
     * before any other database use.
     */
    void loadTickets(DbCallback callback) {
        new TicketLoader(instance.database, callback).execute();
    }

    /**
     * Records the tile as recent and queues a ZoomTileWriter for it, which inserts a zoom_tiles
     * row only when none exists; negative ids, such as the -1 writeRecord uses for no location,
     * are ignored.
     */
    void ensureZoomTile(long tileId) {
        if (tileId < 0) return;
        recentTileIds.add(tileId);

        // HashSet iteration order is not insertion order, so the 100 ids removed are not the
        // oldest ones; at 1001 entries the set drops to 901.
        if (recentTileIds.size() > 1000) {
            // Trim the set when it grows too large
            ArrayList<Long> removeThese = new ArrayList<>();
            int i = 0;
            for (Long id : recentTileIds) {
                removeThese.add(id);
                i++;
                if (i >= 100) break;
            }
            recentTileIds.removeAll(removeThese);
        }

        // The writer is started even for a tile already in the set, because its own lookup decides
        // whether to insert.
        new ZoomTileWriter(instance.database).execute(tileId);
    }

    /**
     * Builds the row first, then decides whether to insert it and whether a zoom tile is needed,
     * based on the record's concrete type.
     */
    void writeRecord(final RadioType event) {
        final Row row = rowFor(event);
        // Stays -1 unless a located record supplies its tile id.
        long tile = -1;
        // insert starts true, so types handled by no branch below, such as DeviceInfo, are always
        // written.
        boolean hasLocation = false, insert = true;
        // Cell, wifi and missing coverage records are only stored when they have a location
        if (event instanceof BaseCellRecord) {
            BaseCellRecord r = (BaseCellRecord) event;
            if (!r.hasLocation) hasLocation = false; else {
                hasLocation = true;
                tile = r.tileId;
            }
            insert = hasLocation;
        } else if (event instanceof RadioWifiRecord) {
            RadioWifiRecord r = (RadioWifiRecord) event;
            if (!r.hasSample) hasLocation = false; else {
                hasLocation = true;
                tile = r.tileId;
            }
            insert = hasLocation;
        } else if (event instanceof MissingCoverage) {
            MissingCoverage r = (MissingCoverage) event;
            if (!r.hasLocation) hasLocation = false; else {
                hasLocation = true;
                tile = r.tileId;
            }
            insert = hasLocation;
        } else if (event instanceof Session) {
            Session r = (Session) event;

            // The session is dropped only when all four speeds are exactly zero; one non-zero
            // speed is enough to keep it.
            if (r.uploadConstrainedSpeed == 0 && r.downloadConstrainedSpeed == 0 && r.uploadUnconstrainedSpeed == 0 && r.downloadUnconstrainedSpeed == 0) {
                // If all speeds are zero, skip it
                insert = false;
            }

            if (!r.hasLocation) hasLocation = false; else {
                hasLocation = true;
                tile = r.tileId;
            }
        }
        // A session with all speeds zero can still request a zoom tile here even though its row is
        // not inserted.
        if (hasLocation) ensureZoomTile(tile);

        // The insert runs asynchronously, so this method returns before the row is written.
        if (insert) {
            Logger.debug("DatabaseHelper", "Writing " + event.getType() + " to local db");
            new RecordInserter().execute(row);
        }
    }

    private Row ticketRow(Ticket ticket) {
        ContentValues values = ticketValues(ticket);
        return new Row(values, "ticket");
    }

    /**
     * Maps a record to its table and values; the checks are independent ifs, so a record matching
     * several types keeps the table of the last match, and an unknown type leaves both null, which
     * RecordInserter then skips.
     */
    private Row rowFor(RadioType event) {
        ContentValues values = null;

        String table = null;

        if (event instanceof DeviceInfo) {
            values = deviceValues((DeviceInfo) event);
            table = "device";
        }
        if (event instanceof Session) {
            values = sessionValues((Session) event);
            table = "session";
        }
        if (event instanceof NrRadio) {
            values = nrRadioValues((NrRadio) event);
            table = "radio_nr";
        }
        if (event instanceof RadioLte) {
            values = lteRadioValues((RadioLte) event);
            table = "radio_lte";
        }
        if (event instanceof RadioGsmCell) {
            values = gsmRadioValues((RadioGsmCell) event);
            table = "radio_gsm";
        }
        if (event instanceof WcdmaRadioRecord) {
            values = wcdmaRadioValues((WcdmaRadioRecord) event);
            table = "radio_wcdma";
        }
        if (event instanceof RadioWifiRecord) {
            values = wifiRadioValues((RadioWifiRecord) event);
            table = "radio_wifi";
        }
        if (event instanceof MissingCoverage) {
            values = missingCoverageValues((MissingCoverage) event);
            table = "missing_coverage";
        }

        return new Row(values, table);
    }

    /**
     * Same Row shape as the other records, so RecordInserter handles capacity samples unchanged.
     */
    private Row capacityRow(CapacityMeasurement measurement, short direction) {
        ContentValues values = capacityValues(measurement, direction);

        return new Row(values, "capacity_measurements");
    }

    /**
     * Inserts rows on a background thread and reports each new row id to the optional callback.
     */
    private class RecordInserter extends AsyncTask<Row, Void, Void> {

        DbCallback callback;

        /**
         * Runs on the calling thread, so the first task to need the database opens it there, which
         * can also trigger onCreate or onUpgrade.
         */
        RecordInserter(DbCallback callback) {
            this.callback = callback;
            if (instance.database == null) {
                instance.database = getWritableDatabase();
            }
        }

        /**
         * Fire-and-forget form used when no one needs the inserted row id.
         */
        RecordInserter() {
            this(null);
        }

        @Override
        protected Void doInBackground(Row... params) {
            for (Row row : params) {
                // Rows that rowFor could not map are dropped without an error.
                if (row.values == null || row.table == null) continue;
                // CONFLICT_REPLACE only changes anything for tables with a key or unique
                // constraint; the tables written through here, apart from ticket, declare none, so
                // each call adds a new row.
                long insertedId = instance.database.insertWithOnConflict(row.table, null, row.values,
                        SQLiteDatabase.CONFLICT_REPLACE);

                // Called once per row, including failed inserts, which report -1.
                if (callback != null) callback.onRecordInserted(insertedId);
            }

            return null;
        }
    }

    /**
     * Marks stored tickets as sent and saves their current JSON.
     */
    private class TicketUpdater extends AsyncTask<TicketSender.StoredTicket, Void, Void> {
        TicketUpdater() {
            if (instance.database == null) {
                instance.database = getWritableDatabase();
            }
        }
        @Override
        protected Void doInBackground(TicketSender.StoredTicket... params) {
            // On API levels below N the task returns at once and no ticket is updated.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null;
            int updated;
            for (TicketSender.StoredTicket ticket : params) {
                try {
                    // Each ticket is handled in its own try, so one failure is logged and the loop
                    // goes on with the next ticket.
                    int id = ticket.id;
                    String json = ticket.json;
                    ContentValues cv = new ContentValues();
                    cv.put("sent", 1);
                    cv.put("json", json);

                    // Matches the row by ticket.id, which must equal the ticket table's primary
                    // key id. Both sent and the JSON are rewritten.
                    updated = database.update("ticket", cv, "id" + "= " + id, null);
                    // updated is the number of rows changed, 0 when no row has this id.
                    Logger.debug("DatabaseHelper", "Ticket " + id + " updated? + " + updated);
                } catch (Exception e) {
                    Logger.error("DatabaseHelper", "Error while updating Ticket:\n" + e.toString());
                }
            }

            return null;
        }
    }

    /**
     * Reads every ticket with sent = 0 on a background thread and returns them through the
     * callback on the main thread.
     */
    @SuppressLint("Range")
    private class TicketLoader extends AsyncTask<Void, Void, ArrayList<TicketSender.StoredTicket>> {

        DbCallback callback;
        /**
         * The database argument is not stored; the loader always reads through instance.database.
         */
        TicketLoader(SQLiteDatabase database, DbCallback callback) {
            if (instance.database == null) {
                instance.database = getWritableDatabase();
            }
            this.callback = callback;
        }

        @Override
        protected ArrayList<TicketSender.StoredTicket> doInBackground(Void... params) {
            String ticketQuery = "SELECT * FROM ticket WHERE sent=0;";

            ArrayList<TicketSender.StoredTicket> tickets = new ArrayList<>();
            Cursor c = null;
            try {
                Logger.debug("DatabaseHelper", "Ticket query:\n" + ticketQuery);
                // A raw query is used because the statement has no parameters to bind.
                c = instance.database.rawQuery(ticketQuery, null);
                int i = 0;

                // An empty result leaves the list empty, so the callback then receives an empty
                // list.
                if (c.moveToFirst()) {  // Check if cursor returned a value
                    do {
                        i++;
                        Logger.debug("DatabaseHelper", "Ticket: " + i);
                        int id = c.getInt(c.getColumnIndex("id"));
                        // The timestamp holds seconds, since ticketValues divides milliseconds by
                        // 1000 before storing.
                        long timestamp = c.getInt(c.getColumnIndex("timestamp"));
                        String json = c.getString(c.getColumnIndex("json"));

                        TicketSender.StoredTicket ticket = new TicketSender.StoredTicket(id, timestamp, json);
                        tickets.add(ticket);

                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                Logger.error("DatabaseHelper", "Error while fetching unsent Ticket JSONs:\n" + e.toString());
            } finally {
                // Closing in finally frees the cursor even when reading a column throws.
                if (c != null) c.close();
            }
            // On error the tickets read so far are still returned.
            return tickets;
        }


        @Override
        protected void onPostExecute(ArrayList<TicketSender.StoredTicket> params) {
            // Runs on the main thread once doInBackground has finished, so the callback can update
            // the UI.
            callback.onTicketsLoaded(params);
        }
    }

    /**
     * Adds one zoom_tiles row per tile id that the table does not already hold.
     */
    private class ZoomTileWriter extends AsyncTask<Long, Void, Void> {

        SQLiteDatabase database;

        /**
         * Picks the handle in order: the one passed in, then the shared one, then a newly opened
         * one that is also stored as the shared handle.
         */
        ZoomTileWriter(SQLiteDatabase database) {
            if (database != null) {
                this.database = database;
            } else if (instance.database != null) {
                this.database = instance.database;
            } else {
                instance.database = getWritableDatabase();
                this.database = instance.database;
            }
        }

        @SuppressLint("Range")
        @Override
        protected Void doInBackground(Long... params) {
            Cursor c = null;
            for (long tileId : params) {
                // A tile is inserted only when the query ran and found no row; if the query
                // throws, both flags stay false and the tile is skipped.
                boolean tileExists = false;
                boolean insert = false;
                try {
                    // tileId is a long, so placing it straight into the SQL text yields a plain
                    // number.
                    c = database.rawQuery("SELECT * FROM zoom_tiles WHERE " + "tile_id" + "=" + tileId, null);
                    if (c.moveToFirst()) {
                            do {
                                long tileIdFromDB = c.getLong(c.getColumnIndex("tile_id"));
                                Logger.debug("DatabaseHelper","tileIdFromDB:"+tileIdFromDB);
                                tileExists = true;
                            } while (c.moveToNext());
                        }
                     else {
                        // Set only on a successful query with an empty result.
                        insert = true;
                    }
                } catch (Exception e) {
                    Logger.error("DatabaseHelper", "Failed to get tile data from zoom_tiles table:\n" + e.toString());
                } finally {
                    if (c != null) c.close();
                }
                Logger.debug("DatabaseHelper","tileFound:"+tileExists);

                if (!tileExists && insert) {
                    // Rebuilds the tile from its id so its latitude and longitude can be looked up
                    // at other zoom levels.
                    WebMercatorTile tile = new WebMercatorTile(tileId);

                    long id = tile.getKey();
                    // zoom_level_1 to zoom_level_5 hold the keys of the tiles at zoom 16, 15, 13,
                    // 11 and 10 that contain this tile's position.
                    long zoomLevel1 = WebMercatorTile.tileKeyAtZoom(tile.getLatitude(), tile.getLongitude(), 16);
                    long zoomLevel2 = WebMercatorTile.tileKeyAtZoom(tile.getLatitude(), tile.getLongitude(), 15);
                    long zoomLevel3 = WebMercatorTile.tileKeyAtZoom(tile.getLatitude(), tile.getLongitude(), 13);
                    long zoomLevel4 = WebMercatorTile.tileKeyAtZoom(tile.getLatitude(), tile.getLongitude(), 11);
                    long zoomLevel5 = WebMercatorTile.tileKeyAtZoom(tile.getLatitude(), tile.getLongitude(), 10);
                    ContentValues values = zoomTileValues(id, zoomLevel1, zoomLevel2, zoomLevel3, zoomLevel4, zoomLevel5);

                    Row row = new Row(values, "zoom_tiles");

                    // Plain insert: the row was already checked to be missing, and the unique
                    // tile_id constraint rejects a duplicate if two writers race.
                    database.insert(row.table, null, row.values);

                }
            }

            return null;
        }
    }

    /**
     * Backfills zoom_tiles after an upgrade by collecting every tile id used in the data tables
     * and starting one ZoomTileWriter per id.
     */
    private class ZoomTilePopulator extends AsyncTask<Void, Void, ArrayList<Long>> {

        SQLiteDatabase database;

        /**
         * Holds the handle onUpgrade passed, so the writers it starts use that same handle.
         */
        ZoomTilePopulator(SQLiteDatabase database) {
            this.database = database;
        }

        @Override
        protected ArrayList<Long> doInBackground(Void... params) {
            Cursor c = null;
            ArrayList<Long> list = new ArrayList<>();
            try {
                // UNION ALL joins the per-table lists and the outer DISTINCT drops ids that appear
                // in several tables; null and non-positive ids are left out.
                c = database.rawQuery("select distinct tile_id from " +
                         "(select distinct tile_id from radio_gsm UNION ALL " +
                        "select distinct tile_id from radio_wcdma UNION ALL " +
                        "select distinct tile_id from radio_lte UNION ALL " +
                        "select distinct tile_id from radio_nr UNION ALL " +
                        "select distinct tile_id from radio_wifi UNION ALL " +
                    "select distinct tile_id from session)" +
                    " WHERE tile_id is not null" +
                    " AND tile_id > 0", null);
                if (c.moveToFirst()) {
                    do {

                        // Column 0 is the only column the query selects.
                        long id = c.getLong(0);
                        Logger.debug("DatabaseHelper", "Tile id to populate: " + id);
                        list.add(id);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                Logger.error("DatabaseHelper", "Error while fetching tile ids:\n" + e.toString());
            } finally {
                if (c != null) c.close();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Long> result) {
            // Runs on the main thread after the query, starting one writer task per collected id.
            for (long tileId : result) {
                Logger.debug("DatabaseHelper", "Updating zoom tiles for tile id: " + tileId);
                new ZoomTileWriter(database).execute(tileId);
            }

        }
    }

    /**
     * Pairs a table name with its column values; RecordInserter skips any Row whose values or
     * table are null.
     */
    private class Row {
        String table;
        ContentValues values;

        Row(ContentValues values, String table) {

            this.values = values;
            this.table = table;
        }
    }

    /**
     * Adds the GSM-only columns on top of the shared cell columns from cellValues.
     */
    private ContentValues gsmRadioValues(final RadioGsmCell record) {
        ContentValues values = cellValues(record);
        values.put("arfcn", record.arfcn);
        values.put("ber", record.ber);
        values.put("receive_power", record.receivePower);
        values.put("rssi", record.rssi);

        return values;
    }

    /**
     * asu is taken from asu2 and the rest are LTE signal fields; each key must match a radio_lte
     * column.
     */
    private ContentValues lteRadioValues(final RadioLte record) {
        ContentValues values = cellValues(record);
        values.put("asu", record.asu2);
        values.put("cqi", record.cqi);
        values.put("dbm", record.dbm);
        values.put("earfcn", record.earfcn);
        values.put("rsrp", record.rsrp);
        values.put("rsrq", record.rsrq);
        values.put("rssnr", record.rssnr);

        return values;
    }

    /**
     * Adds the NR signal fields on top of the shared cell columns.
     */
    private ContentValues nrRadioValues(final NrRadio record) {
        ContentValues values = cellValues(record);
        values.put("csi_rsrq", record.csiRsrq);
        values.put("csi_rsrp", record.csiRsrp);
        values.put("csi_sinr", record.csiSinr);
        values.put("ss_rsrq", record.ssRsrq);
        values.put("ss_rsrp", record.ssRsrp);
        values.put("ss_sinr", record.ssSinr);
        values.put("dbm", record.dbm);
        // The NR channel number is stored in the column named earfcn, which the radio_nr schema
        // uses for it.
        values.put("earfcn", record.nrarfcn);
        values.put("nci", record.nci);
        return values;
    }

    /**
     * asu is taken from asu3, alongside the WCDMA power and channel number.
     */
    private ContentValues wcdmaRadioValues(final WcdmaRadioRecord record) {
        ContentValues values = cellValues(record);
        values.put("asu", record.asu3);
        values.put("receive_power", record.receivePower);
        values.put("uarfcn", record.uarfcn);

        return values;
    }

    /**
     * Built by hand because wifi records lack the cell fields that cellValues writes.
     */
    private ContentValues wifiRadioValues(final RadioWifiRecord record) {
        ContentValues values = new ContentValues();
        values.put("installation_number", record.installationNumber);
        values.put("latitude", record.latitude);
        values.put("location_accuracy", record.locationAccuracy);
        values.put("longitude", record.longitude);

        values.put("session_number", record.sessionNumber);
        values.put("signal_strength", record.signalStrength);
        values.put("bssid", record.bssid);
        values.put("ssid", record.ssid);
        values.put("link_speed", record.linkSpeed);
        values.put("frequency", record.frequency);

        values.put("tile_id", record.tileId);
        // timeStamp is in microseconds, so dividing by 1,000,000 gives whole seconds: 5,250,000
        // becomes 5, while timestamp_micros keeps the full value.
        values.put("timestamp_seconds", record.timeStamp/1000000);
        values.put("timestamp_micros", record.timeStamp);
        return values;
    }

    /**
     * Packs a tile key and its five coarser tile keys into one zoom_tiles row.
     */
    private ContentValues zoomTileValues(final long id,
                                         final long zoomLevel1,
                                         final long zoomLevel2,
                                         final long zoomLevel3,
                                         final long zoomLevel4,
                                         final long zoomLevel5) {
        ContentValues values = new ContentValues();
        values.put("tile_id", id);
        values.put("zoom_level_1", zoomLevel1);
        values.put("zoom_level_2", zoomLevel2);
        values.put("zoom_level_3", zoomLevel3);
        values.put("zoom_level_4", zoomLevel4);
        values.put("zoom_level_5", zoomLevel5);
        return values;
    }

    /**
     * Copies the missing coverage fields one to one; timestamp is stored unchanged with no unit
     * conversion.
     */
    private ContentValues missingCoverageValues(final MissingCoverage record) {
        ContentValues values = new ContentValues();
        values.put("installation_number", record.installationNumber);
        values.put("timestamp", record.timestamp);
        values.put("type", record.type);
        values.put("subscriber_mcc", record.subscriberMcc);
        values.put("subscriber_mnc", record.subscriberMnc);
        values.put("network_mcc", record.networkMcc);
        values.put("network_mnc", record.networkMnc);
        values.put("latitude", record.latitude);
        values.put("longitude", record.longitude);
        values.put("location_accuracy", record.locationAccuracy);
        values.put("tile_id", record.tileId);
        return values;
    }

    /**
     * Fills the columns that radio_gsm, radio_wcdma, radio_lte and radio_nr share; each
     * per-technology builder adds its own columns to the values returned here.
     */
    private ContentValues cellValues(final BaseCellRecord record) {
        ContentValues values = new ContentValues();
        values.put("area_code", record.areaCode);
        values.put("base_station_id", record.baseStationId);
        values.put("cell_id", record.cellId);
        values.put("installation_number", record.installationNumber);
        values.put("latitude", record.latitude);
        values.put("location_accuracy", record.locationAccuracy);
        values.put("longitude", record.longitude);
        values.put("net_type", record.netType);
        values.put("network_mcc", record.networkMCC);
        values.put("network_mnc", record.networkMNC);
        values.put("session_number", record.sessionNumber);
        values.put("signal_strength", record.signalStrength);
        values.put("tile_id", record.tileId);
        // Same microsecond to second split as the wifi builder.
        values.put("timestamp_seconds", record.timeStamp/1000000);
        values.put("timestamp_micros", record.timeStamp);
        values.put("wifi_connected", record.wifi);
        return values;
    }

    /**
     * Writes only part of the session table's columns; columns not put here are stored as NULL.
     */
    private ContentValues sessionValues(final Session record) {
        ContentValues values = new ContentValues();
        values.put("cell_tech", record.cellTech);

        values.put("download_constrained_speed", record.downloadConstrainedSpeed);
        values.put("download_unconstrained_speed", record.downloadUnconstrainedSpeed);

        values.put("latency", record.latency);

        values.put("latitude", record.latitude);
        values.put("location_accuracy", record.locationAccuracy);
        values.put("location_source", record.locationSource); //string
        values.put("location_speed", record.locationSpeed);
        // locationTime is in microseconds: the full value goes to location_time_micros and the
        // whole seconds to location_time_seconds.
        values.put("location_time_micros", record.locationTime);
        values.put("location_time_seconds", record.locationTime/1000000);

        values.put("longitude", record.longitude);

        values.put("network_mcc", record.networkMCC); //string
        values.put("network_mnc", record.networkMNC); //string

        values.put("session_number", record.sessionNumber);
        // startedWallclock is split the same way, into micros and whole seconds.
        values.put("started_wallclock_micros", record.startedWallclock);
        values.put("started_wallclock_seconds", record.startedWallclock/1000000);
        values.put("tile_id", record.tileId);
        values.put("tech_type", record.techType);

        values.put("upload_constrained_duration", record.uploadConstrainedDuration);
        values.put("upload_constrained_speed", record.uploadConstrainedSpeed);
        values.put("upload_unconstrained_duration", record.getUploadUnconstrainedDuration());
        values.put("upload_unconstrained_speed", record.uploadUnconstrainedSpeed);

        return values;
    }

    /**
     * Device rows have no location, so writeRecord inserts them without any zoom tile step.
     */
    private ContentValues deviceValues(final DeviceInfo record) {

        ContentValues values = new ContentValues();
        values.put("timestamp_seconds", record.getTimeStamp()/1000000);
        values.put("timestamp_micros", record.getTimeStamp());

        values.put("vendor", record.getVendor());
        values.put("platform", record.getPlatform());
        values.put("os_version", record.getOsVersion());
        values.put("model", record.getModel());
        values.put("device_id", record.getDeviceId());
        values.put("android_sdk_version", record.getAndroidSdkVersion());

        values.put("installation_number", record.getInstallationNumber());
        return values;
    }

    /**
     * direction comes from the caller because the measurement object does not supply it here.
     */
    private ContentValues capacityValues(final CapacityMeasurement record, short direction) {
        ContentValues values = new ContentValues();
        values.put("bytes", record.bytes);
        values.put("direction", direction);

        values.put("duration", record.duration);

        values.put("latitude", record.latitude);
        values.put("longitude", record.longitude);
        values.put("location_accuracy", record.accuracy);
        values.put("net_type", record.netType);

        values.put("total_bytes", record.totalBytes);
        values.put("timestamp", record.timestamp);

        return values;
    }

    /**
     * No id is put, so the ticket table assigns one on insert.
     */
    private ContentValues ticketValues(final  Ticket record) {
        ContentValues values = new ContentValues();

        // The ticket timestamp is divided by 1000 and stored as whole seconds: 1,234,567 becomes
        // 1234.
        values.put("timestamp", (record.getTimestamp())/1000);
        values.put("json", record.toJsonString());
        values.put("sent", record.isSent());

        return values;
    }

}
