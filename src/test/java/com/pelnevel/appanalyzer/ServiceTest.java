package com.pelnevel.appanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.fennofen.mysingtel.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.ProbeEchoServer;
import standin.StandInServer;

/**
 * The monitoring service's start-up as the facade's start intent drives it: the blacklist check
 * (GET {api}/time), the installation registration (GET {api}/installation_number), the components
 * started, and the Messenger that bound clients send their commands to.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Object[][] fields = {{"PelnevelUtil", "trafficMonitorPrefs", null}, {"DatabaseHelper", "instance", null},
                {"PelnevelServiceHelper", "instance", null}, {"PelnevelServiceHelper", "initialized", false},
                {"PelnevelServiceHelper", "initializing", false}, {"PelnevelServiceHelper", "running", false},
                {"PelnevelService", "started", false}, {"PelnevelService", "starting", false},
                {"PelnevelService", "lastStartTime", 0L}, {"TimeUtil", "usingOffset", false},
                {"PelnevelJobService", "jobRunning", false}, {"PelnevelService", "restartHandler", null}};
        for (Object[] field : fields) {
            Field f = Class.forName("com.pelnevel.appanalyzer." + field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, field[2]);
        }
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // the monitor loop and the upload timer of the started components
        Field f = PelnevelServiceHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        PelnevelServiceHelper helper = (PelnevelServiceHelper) f.get(null);
        if (helper == null) return;
        if (helper.monitor != null) helper.monitor.stopMonitoring(true);
        if (helper.dataCollector != null) helper.dataCollector.stop();
    }

    @Test
    public void startUpChecksTheBlacklistRegistersAndStartsTheComponents() throws Exception {
        // started and disabled before: this start checks the blacklist again
        SharedPreferences prefs = PelnevelUtil.getTrafficMonitorPrefs(app);
        prefs.edit().putString("licenseKey", "key-1").putString("apiURL", "https://localhost/qoe")
                .putBoolean("blacklisted", true).commit();
        Backend.serve("qoe/time", "{\"time\": 1700000000000, \"blacklisted\": false}");
        Backend.serve("qoe/installation_number", "{\"installationNumber\": 42, \"installationId\": \"inst-42\"}");
        Intent intent = PelnevelSdk.createServiceIntent(app);
        intent.putExtra("licenseKey", "key-1");
        intent.putExtra("apiURL", "https://localhost/qoe");
        intent.putExtra("monitoringEnabled", true);
        intent.putExtra("runAsJobService", false);

        ServiceController<PelnevelService> controller = Robolectric.buildService(PelnevelService.class, intent).create().startCommand(0, 1);
        Backend.await(() -> PelnevelService.started);

        List<String> paths = Backend.requests().stream().map(r -> r.method + " " + r.path).collect(Collectors.toList());
        assertEquals(List.of("GET /qoe/time", "GET /qoe/installation_number"), paths.subList(0, 2));
        StandInServer.Recorded time = Backend.requests().get(0);
        assertTrue(time.query, time.query.startsWith("key=key-1&id="));
        assertEquals(false, prefs.getBoolean("blacklisted", true));
        assertEquals(42, prefs.getInt("installationNumber", 0));
        PelnevelServiceHelper helper = PelnevelServiceHelper.getInstance(controller.get());
        assertTrue(PelnevelServiceHelper.running);
        assertTrue(helper.monitor.isAlive());
        assertNotNull(helper.scheduler);

        // a bound client's command: optional value 1 (what 200)
        Messenger messenger = new Messenger(controller.get().onBind(intent));
        Message message = Message.obtain(null, 200);
        Bundle data = new Bundle();
        data.putString("optional1", "campaign-7");
        message.setData(data);
        messenger.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("campaign-7", InternalSettings.optionalValue1);
        assertEquals("campaign-7", app.getSharedPreferences("PelnevelTrafficMonitorOptionalData", Context.MODE_PRIVATE).getString("1", null));
    }
    @Test
    public void monitoringPausedAndResumedByABoundClientIsPausedAgainByAStartThatDisablesIt() throws Exception {
        PelnevelUtil.getTrafficMonitorPrefs(app).edit().putString("licenseKey", "key-1")
                .putString("apiURL", "https://localhost/qoe").putInt("installationNumber", 42).commit();
        Backend.serve("qoe/time", "{\"time\": 1700000000000, \"blacklisted\": false}");
        Intent intent = PelnevelSdk.createServiceIntent(app);
        ServiceController<PelnevelService> controller = Robolectric.buildService(PelnevelService.class, intent).create().startCommand(0, 1);
        Backend.await(() -> PelnevelService.started);
        PelnevelServiceHelper helper = PelnevelServiceHelper.getInstance(controller.get());
        Backend.await(() -> helper.locationSource.isActive());

        // a registered client (what 0) pauses (what 2), resumes (what 3) and asks for the status (what 105)
        Messenger messenger = new Messenger(controller.get().onBind(intent));
        List<String> replies = new ArrayList<>();
        Message register = Message.obtain(null, 0);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                replies.add(reply.what + " " + reply.getData().getParcelable("state"));
            }
        });
        messenger.send(register);
        messenger.send(Message.obtain(null, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, helper.locationSource.isActive());
        assertTrue(replies.toString(), replies.get(0).startsWith("1001 Monitoring enabled: false"));
        messenger.send(Message.obtain(null, 3));
        messenger.send(Message.obtain(null, 105));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.locationSource.isActive());
        assertTrue(replies.toString(), replies.get(1).startsWith("1002 Monitoring enabled: true"));

        // a later start intent that turns monitoring off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent disable = PelnevelSdk.createServiceIntent(app);
        disable.putExtra("monitoringEnabled", false);
        controller.withIntent(disable).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, helper.locationSource.isActive());
    }

    @Test
    public void aBlacklistedReplyStopsTheService() throws Exception {
        SharedPreferences prefs = PelnevelUtil.getTrafficMonitorPrefs(app);
        prefs.edit().putString("licenseKey", "key-1").putString("apiURL", "https://localhost/qoe")
                .putBoolean("blacklisted", true).commit();
        Backend.serve("qoe/time", "{\"time\": 1700000000000, \"blacklisted\": true}");

        ServiceController<PelnevelService> controller = Robolectric.buildService(PelnevelService.class, PelnevelSdk.createServiceIntent(app)).create().startCommand(0, 1);
        Backend.await(() -> shadowOf(controller.get()).isStoppedBySelf());

        assertEquals(1, Backend.requests().size());
        assertTrue(prefs.getBoolean("blacklisted", false));
        assertEquals(false, PelnevelServiceHelper.running);
        // the restart alarm is cancelled and not set again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void monitoringDisabledByTheHostStopsUntilItIsEnabledAndStartedAgain() throws Exception {
        PelnevelUtil.getTrafficMonitorPrefs(app).edit().putString("licenseKey", "key-1")
                .putString("apiURL", "https://localhost/qoe").putInt("installationNumber", 42).commit();
        Backend.serve("qoe/time", "{\"time\": 1700000000000, \"blacklisted\": false}");
        ServiceController<PelnevelService> controller = Robolectric.buildService(PelnevelService.class, PelnevelSdk.createServiceIntent(app)).create().startCommand(0, 1);
        Backend.await(() -> PelnevelService.started);
        PelnevelServiceHelper helper = PelnevelServiceHelper.getInstance(controller.get());
        Backend.await(() -> helper.locationSource.isActive());

        // the host disables monitoring: the service stops its components, itself and its restart alarm
        shadowOf(app).clearStartedServices();
        PelnevelSdk.disable(app);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(false, helper.locationSource.isActive());
        assertEquals(false, PelnevelServiceHelper.running);
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        // enabled and started again in the same process
        PelnevelSdk.enable(app);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        Robolectric.buildService(PelnevelService.class, PelnevelSdk.createServiceIntent(app)).create().startCommand(0, 1);
        Backend.await(() -> PelnevelServiceHelper.running && helper.locationSource.isActive());
    }

    @Test
    public void thePeriodicJobStartsTheComponents() throws Exception {
        SharedPreferences prefs = PelnevelUtil.getTrafficMonitorPrefs(app);
        prefs.edit().putString("licenseKey", "key-1").putString("apiURL", "https://localhost/qoe")
                .putInt("installationNumber", 42).commit();
        Backend.serve("qoe/time", "{\"time\": 1700000000000, \"blacklisted\": false}");
        ServiceController<PelnevelJobService> job = Robolectric.buildService(PelnevelJobService.class).create();

        job.get().onStartJob(null);
        Backend.await(() -> PelnevelJobService.jobRunning);

        assertEquals("GET /qoe/time", Backend.requests().get(0).method + " " + Backend.requests().get(0).path);
        assertTrue(InternalSettings.jobServiceEnabled);
        assertTrue(PelnevelServiceHelper.getInstance(job.get()).monitor.isAlive());
    }

    @Test
    public void aServiceThatDiesIsStartedAgainByItsAlarm() throws Exception {
        PelnevelUtil.getTrafficMonitorPrefs(app).edit().putString("licenseKey", "key-1")
                .putString("apiURL", "https://localhost/qoe").putInt("installationNumber", 42).commit();
        Robolectric.buildService(PelnevelService.class, PelnevelSdk.createServiceIntent(app)).create();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shadowOf(Looper.getMainLooper()).idle();
        long firstAlarm = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // while the service lives, the alarm is moved on every two minutes and never goes off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(firstAlarm + 120_000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // the process dies (its statics with it); the alarm's intent starts the service again
        Intent restart = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        setUp();
        Backend.serve("qoe/time", "{\"time\": 1700000000000, \"blacklisted\": false}");
        Robolectric.buildService(PelnevelService.class, restart).create().startCommand(0, 1);
        Backend.await(() -> PelnevelService.started);
        assertTrue(PelnevelServiceHelper.running);
    }

    @Test
    public void aTrafficSessionProbesTheUdpServerAndIsReported() throws Exception {
        ProbeEchoServer probeServer = new ProbeEchoServer(0).start();
        PelnevelUtil.getTrafficMonitorPrefs(app).edit().putString("licenseKey", "key-1")
                .putString("apiURL", "https://localhost/qoe").putInt("installationNumber", 42).commit();
        Backend.serve("qoe/time", "{\"time\": 1700000000000, \"blacklisted\": false}");
        Intent intent = PelnevelSdk.createServiceIntent(app);
        intent.putExtra("probeURL", "127.0.0.1");
        intent.putExtra("probePort", probeServer.port());
        Robolectric.buildService(PelnevelService.class, intent).create().startCommand(0, 1);
        Backend.await(() -> PelnevelService.started);

        // traffic sent over the cell network (the device's clock goes on with it) until the probe
        // server has answered echoes, then none: the session ends and is reported
        int[] sent = {0};
        Backend.await(() -> {
            sent[0] += 50_000;
            ShadowTrafficStats.setMobileTxBytes(sent[0]);
            ShadowTrafficStats.setTotalTxBytes(sent[0]);
            ShadowTrafficStats.setMobileTxPackets(sent[0] / 1000);
            ShadowTrafficStats.setTotalTxPackets(sent[0] / 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return probeServer.echoes.get() >= 3;
        });
        File sessions = new File(app.getFilesDir(), "pelnevel_qoe_monitor/reports/session/v8-session.csv");
        String[][] row = {{}};
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // written by the service's thread: read once the whole row is there
            try {
                row[0] = Files.readString(sessions.toPath()).split("\n")[0].split(",", -1);
            } catch (java.io.IOException notYet) {
                return false;
            }
            return row[0].length > 67;
        });
        String[] session = row[0];
        // reported once: one row, counted once the session has ended
        Backend.await(() -> PelnevelUtil.getTrafficMonitorPrefs(app).getInt("sessionsReported", 0) > 0);
        assertEquals(1, Files.readAllLines(sessions.toPath()).size());
        // the echoes sent and answered, and this device's address as the probe server saw it
        assertTrue(Integer.parseInt(session[66]) > 0);
        assertTrue(Integer.parseInt(session[67]) > 0);
        assertEquals("127.0.0.1", session[28]);
    }
}
