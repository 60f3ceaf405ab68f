package com.pelnevel.appanalyzer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The monitoring SDK's monitors, fed by Robolectric's shadows, turning device input into records
 * of the reports (set up as the service's initComponents does).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {
    private Application app;
    private File root;
    private TrafficReportSubmitter submitter;

    @Before
    public void setUp() throws Exception {
        for (String[] field : new String[][]{{"PelnevelUtil", "trafficMonitorPrefs"}, {"DatabaseHelper", "instance"}}) {
            Field f = Class.forName("com.pelnevel.appanalyzer." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "pelnevel_qoe_monitor");
        SharedPreferences prefs = PelnevelUtil.getTrafficMonitorPrefs(app);
        prefs.edit().putInt("installationNumber", 7).commit();
        PelnevelUtil.initDirectories(app);
        InternalSettings settings = new InternalSettings(app, prefs);
        Bundle extras = new Bundle();
        extras.putString("licenseKey", "key-1");
        extras.putString("apiURL", "https://localhost/qoe");
        settings.applyBundle(extras);
        // the time sync of the service's start-up
        TimeUtil.setOffset(System.currentTimeMillis());
        submitter = new TrafficReportSubmitter(app, settings, new CsvReportManager(app, settings), DatabaseHelper.getInstance(app));
    }

    @Test
    public void cellularTrafficCountersGoToTheDataUsageReport() throws Exception {
        ShadowTrafficStats.setMobileTxBytes(4_000);
        ShadowTrafficStats.setMobileTxPackets(40);
        ShadowTrafficStats.setMobileRxBytes(9_000);
        ShadowTrafficStats.setMobileRxPackets(90);
        InterfaceStats.init();

        new DataUsageMonitor(app, submitter).commitUsage(InterfaceStats.NetworkType.CELL);

        String report = Files.readString(new File(root, "reports/data_usage/v1-data_usage.csv").toPath());
        assertTrue(report, report.startsWith("0,"));
        assertTrue(report, report.contains("9000") && report.contains("4000"));
    }
}
