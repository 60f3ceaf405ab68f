package com.pelnevel.appanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;

import com.fennofen.mysingtel.testing.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import standin.StandInServer;

/**
 * The monitoring SDK's reports: records to CSV files, batches to the API, tickets to SQLite and
 * the API. The set-up is the service's (PelnevelService.onCreate and its start intent).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Application app;
    private InternalSettings settings;
    private File root;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        for (String[] field : new String[][]{{"PelnevelUtil", "trafficMonitorPrefs"},
                {"DatabaseHelper", "instance"}, {"TicketSender", "instance"}}) {
            Field f = Class.forName("com.pelnevel.appanalyzer." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "pelnevel_qoe_monitor");
        SharedPreferences prefs = PelnevelUtil.getTrafficMonitorPrefs(app);
        prefs.edit().putInt("installationNumber", 7).commit();
        PelnevelUtil.initDirectories(app);
        settings = new InternalSettings(app, prefs);
        Bundle extras = new Bundle();
        extras.putString("licenseKey", "key-1");
        extras.putString("apiURL", "https://localhost/qoe");
        extras.putBoolean("ticketsEnabled", true);
        settings.applyBundle(extras);
        TimeUtil.setOffset(System.currentTimeMillis());
    }

    private TrafficReportSubmitter submitter() {
        return new TrafficReportSubmitter(app, settings, new CsvReportManager(app, settings), DatabaseHelper.getInstance(app));
    }

    @Test
    public void eachRecordGoesToTheCsvReportOfItsType() throws Exception {
        TrafficReportSubmitter submitter = submitter();

        assertTrue(submitter.submitSimCardInfo(new SimCardInfo(7, 1, "Fennofen", "525", "01", 1_700_000_000_000_000L)));
        assertTrue(submitter.submitDeviceInfo(new DeviceInfo(), false));

        String simCard = Files.readString(new File(root, "reports/sim_card/v1-sim_card.csv").toPath());
        assertEquals("7,1,Fennofen,525,01,2023-11-14 22:13:20.000000\n", simCard);
        String device = Files.readString(new File(root, "reports/device/v1-device.csv").toPath());
        assertTrue(device, device.startsWith("7,"));
    }

    /** The first value that a query of the local database gives, once the background insert has run. */
    private long stored(String query) throws Exception {
        long[] value = {0};
        Backend.await(() -> {
            try (Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(query, null)) {
                if (!c.moveToFirst()) return false;
                value[0] = c.getLong(0);
                return true;
            }
        });
        return value[0];
    }

    @Test
    public void recordsAreStoredInTheirTablesOfTheLocalDatabase() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        NrRadio nr = new NrRadio();
        nr.setLocation(1.3521, 103.8198, 5, 0, 0, 0, 0, 0, WebMercatorTile.tileKeyAtZoom(1.3521, 103.8198, 17.5));
        nr.dbm = -95;
        nr.nci = 68_719_476_735L;

        db.writeRecords(nr);
        db.writeRecord(new DeviceInfo());
        db.writeCapacity(new CapacityMeasurement(1.3521, 103.8198, 5, 50_000, 400_000, 13, 1_000_000, 1_700_000_000_000L), (short) 0);

        assertEquals(68_719_476_735L, stored("SELECT nci FROM radio_nr"));
        assertEquals(7, stored("SELECT installation_number FROM device"));
        assertEquals(50_000, stored("SELECT bytes FROM capacity_measurements"));
    }

    @Test
    public void aDeviceWithoutARadioVersionKeepsItsIdAtTheNextStart() {
        // like a Wi-Fi-only tablet: no baseband version
        ShadowBuild.setRadioVersion(null);
        new DeviceManager(app, submitter());
        assertEquals(200, DeviceManager.getDeviceId());

        new DeviceManager(app, submitter());
        assertEquals(200, DeviceManager.getDeviceId());
    }

    @Test
    public void aBatchIsZippedAndPostedAndDeletedOnlyOn201() throws Exception {
        submitter().submitSimCardInfo(new SimCardInfo(7, 1, "Fennofen", "525", "01", 1_700_000_000_000_000L));
        new ReportsSender(app, settings, null);
        Backend.serve("qoe/key-1/7/1/batch", "");
        Backend.serve("qoe/key-1/7/1/batch.status", "500");
        File batches = new File(root, "batches");

        ReportsSender.sendNow();
        Backend.await(() -> Backend.requests().size() == 1);

        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/qoe/key-1/7/1/batch", request.path);
        assertEquals("application/zip", request.headers.get("content-type"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.body))) {
            assertEquals("v1-sim_card", zip.getNextEntry().getName());
        }
        assertEquals(1, batches.list().length);

        Backend.serve("qoe/key-1/7/1/batch.status", "201");
        // a round still running on the sender thread (its flag is static) skips a new one: ask again
        long end = System.currentTimeMillis() + 10_000;
        while (batches.list().length > 0 && System.currentTimeMillis() < end) {
            ReportsSender.sendNow();
            Thread.sleep(200);
        }
        assertEquals(0, batches.list().length);
    }

    @Test
    public void aTicketIsPostedAndStoredAsSent() throws Exception {
        Backend.serve("qoe/ticket", "\"T-1\"");
        Backend.serve("qoe/ticket.status", "201");
        Parcel parcel = Parcel.obtain();
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeLong(1_700_000_000_000_000L);
        parcel.setDataPosition(0);
        Intent broadcast = new Intent("ticketResult");

        TicketSender.getInstance(app, null).attachTicket(new Ticket(parcel), broadcast);
        Backend.await(() -> broadcast.getBooleanExtra("saved", false));

        JSONObject posted = new JSONObject(Backend.requests().get(0).bodyText());
        assertEquals("key-1", posted.getString("apiKey"));
        assertEquals("7", posted.getJSONObject("data").getString("installation_id"));
        assertEquals("T-1", broadcast.getStringExtra("ticketId"));
        try (Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT sent, json FROM ticket", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertTrue(c.getString(1), c.getString(1).contains("\"ticket_id\":\"T-1\""));
        }
        assertTrue(broadcast.getBooleanExtra("sent", false));
    }
}
