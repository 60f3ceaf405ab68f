package com.pelnevel.appanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellInfoLte;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The monitoring SDK's monitors, fed by Robolectric's shadows, turning device input into records
 * of the reports (set up as the service's initComponents does).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {
    private Application app;
    private File root;
    private TrafficReportSubmitter submitter;
    private InternalSettings settings;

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
        settings = new InternalSettings(app, prefs);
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

    /** The report of a type once a background thread of the monitor has written it. */
    private String report(String type) throws Exception {
        File dir = new File(root, "reports/" + type);
        Backend.await(() -> dir.list() != null && dir.list().length > 0 && dir.listFiles()[0].length() > 0);
        return Files.readString(dir.listFiles()[0].toPath());
    }

    private void settings(String key, int value) {
        Bundle extras = new Bundle();
        extras.putInt(key, value);
        InternalSettings.updateSettings(extras, app);
    }

    @Test
    public void simSignalCellInfoAndLocationBecomeRadioRecords() throws Exception {
        settings("radioSamplingFrequency", 0);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimOperator("52501");
        phone.setSimOperatorName("Fennofen");
        phone.setNetworkOperator("52501");
        CellInfoLte lte = lte(-95);
        phone.setCallbackCellInfos(List.of(lte));
        LegacyLocationTracker location = new LegacyLocationTracker(app);
        location.start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3521);
        fix.setLongitude(103.8198);
        fix.setAccuracy(5);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        new CellRadioReporter(app, new Handler(Looper.getMainLooper()), new CrashHandler(app), submitter, new NetInfo(app), location);
        phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(List.of(lte.getCellSignalStrength())).build());

        assertTrue(report("sim_card").startsWith("7,1,Fennofen,525,01,"));
        String radio = report("radio_lte");
        assertTrue(radio, radio.contains("-95") && radio.contains("1.3521") && radio.contains("103.8198"));
    }

    @Test
    public void aRadioReporterStoppedStaysStoppedUntilItIsStartedAgain() throws Exception {
        // the service pauses monitoring (stop) and resumes it (start)
        settings("radioSamplingFrequency", 0);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager manager = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager phone = shadowOf(manager);
        phone.setSimOperator("52501");
        phone.setSimOperatorName("Fennofen");
        BooleanSupplier listening = () -> phone.getEventFlags() != PhoneStateListener.LISTEN_NONE;
        CellRadioReporter reporter = new CellRadioReporter(app, new Handler(Looper.getMainLooper()), new CrashHandler(app), submitter, new NetInfo(app), new LegacyLocationTracker(app));
        Field thread = CellRadioReporter.class.getDeclaredField("periodicThread");
        thread.setAccessible(true);
        Looper periodic = ((HandlerThread) thread.get(reporter)).getLooper();
        Backend.await(listening);
        shadowOf(periodic).idle();

        reporter.stop();
        Backend.await(() -> !listening.getAsBoolean());
        // the periodic task's next runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(periodic).idle();
        assertEquals(false, listening.getAsBoolean());

        reporter.start();
        Backend.await(listening);
        // the periodic task runs again: it registers the listener again when it was dropped
        manager.listen(phone.getListener(), PhoneStateListener.LISTEN_NONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(periodic).idle();
        assertTrue(listening.getAsBoolean());
    }

    @Test
    public void theOlderRadioMonitorStoppedStaysStoppedUntilItIsStartedAgain() throws Exception {
        // the monitor below Android 10: the service pauses monitoring (stop) and resumes it (start)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager manager = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager phone = shadowOf(manager);
        phone.setSimOperator("52501");
        phone.setSimOperatorName("Fennofen");
        // the manager that it scopes to the data subscription
        phone.setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), manager);
        BooleanSupplier listening = () -> phone.getEventFlags() != PhoneStateListener.LISTEN_NONE;
        RadioLogic monitor = new RadioLogic(app, new LegacyLocationTracker(app), new NetInfo(app), submitter, new CrashHandler(app), new Handler(Looper.getMainLooper()));
        Backend.await(listening);

        monitor.stop();
        Backend.await(() -> !listening.getAsBoolean());
        // the periodic task's next runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(false, listening.getAsBoolean());

        monitor.start();
        Backend.await(listening);
        // the periodic task runs again: it scans the cells every five seconds
        Field scanned = RadioLogic.class.getDeclaredField("lastScanTime");
        scanned.setAccessible(true);
        Object lastScan = scanned.get(monitor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotEquals(lastScan, scanned.get(monitor));
    }

    @Test
    public void aLocationSourceStartedAgainAfterAStopGetsLocations() {
        // the service pauses monitoring (stop) and resumes it (start)
        LegacyLocationTracker location = new LegacyLocationTracker(app);
        location.start();
        location.stop();
        location.start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(48.8566, location.getLastLocation().getLatitude(), 0);
    }

    @Test
    public void theVoiceSubscriptionsSignalShowsInTheNotification() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager manager = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager phone = shadowOf(manager);
        phone.setTelephonyManagerForSubscriptionId(1, manager);
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1);
        phone.setNetworkOperator("52501");
        phone.setNetworkOperatorName("Fennofen");
        phone.setAllCellInfo(List.of(lte(-95)));
        InternalSettings.setShowNotification(app, true);
        NotificationLogic.createNotification(app, settings, true);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Supplier<String> title = () -> notifications.getNotification(11111).extras.getCharSequence(Notification.EXTRA_TITLE).toString();

        // the notification refreshes at most every 250 ms of the device's uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        new VoiceRadioMonitor(app, new CrashHandler(app));
        Backend.await(() -> title.get().contains("Fennofen"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone.setAllCellInfo(List.of(lte(-101)));
        Backend.await(() -> {
            phone.setSignalStrength(SignalStrengthBuilder.newBuilder().build());
            return title.get().contains("-101 dBm");
        });
    }

    @Test
    public void gnssStatusDuringASessionBecomesGnssRecords() throws Exception {
        List<GnssRecord> written = new ArrayList<>();
        TableSchema sink = (TableSchema) Proxy.newProxyInstance(TableSchema.class.getClassLoader(), new Class<?>[]{TableSchema.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("writeGnssRecord")) written.add((GnssRecord) args[0]);
                    return null;
                });
        new GnssRecorder(app, new TrafficReportSubmitter(app, settings, sink, DatabaseHelper.getInstance(app)), new Handler(Looper.getMainLooper()));

        GnssRecorder.startRecording(5);
        shadowOf(app.getSystemService(LocationManager.class)).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 30, 45, 90, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 40, 45, 90, true, true, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 11, 35, 45, 90, true, true, true, false, 0, false, 0).build());
        shadowOf(Looper.getMainLooper()).idle();
        GnssRecorder.stopRecording(true);

        assertEquals(2, written.size());
        GnssRecord gps = written.get(0);
        assertEquals(2, gps.gpsSatelliteCountAll);
        assertEquals(1, gps.satelliteCount);
        assertEquals(35.0, gps.avgCn0DbHzAll, 0.01);
        assertEquals(1, written.get(1).gpsSatelliteCountAll);
    }

    @Test
    public void theLiveStripIsAnOverlayWhereTheHudSettingPlacesIt() {
        settings("hud", 2);
        ShadowSettings.setCanDrawOverlays(true);
        LiveStripController strip = new LiveStripController(app);

        strip.initialize();
        strip.updateRates(2_500_000, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager windows = app.getSystemService(WindowManager.class);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals(1, views.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(Gravity.END | Gravity.TOP, params.gravity);
        assertEquals(View.VISIBLE, views.get(0).getVisibility());
        assertEquals("\u2193 2.5 Mbps", ((TextView) views.get(0).findViewById(R.id.down_text)).getText().toString());
    }

    private static CellInfoLte lte(int rsrp) {
        return CellInfoLteBuilder.newBuilder().setRegistered(true).setTimeStampNanos(SystemClock.elapsedRealtimeNanos())
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("525").setMnc("01").setCi(0x12345).setTac(77).setPci(5).setEarfcn(1300).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-10).setRssi(-70).setRssnr(10).build()).build();
    }
}
