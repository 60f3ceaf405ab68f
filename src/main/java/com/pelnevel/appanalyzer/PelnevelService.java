/*
 * Runs a long-lived Android service that starts, pauses, resumes and stops a network-capacity
 * monitoring engine whose parts (settings, scheduler, location source, data collector, capacity
 * store) are reached through the shared `monitor` helper. `onStartCommand` is the entry point.
 * Intents that carry only actions, settings or optional values are applied and the call returns.
 * Notification or job-mode toggles for an already started service switch foreground state. Any
 * other start may first run a server blacklist check on a background task before `startMonitoring`
 * runs. Bound clients talk through a `Messenger` whose handler maps integer codes to pause,
 * resume, terminate, data queries and stored optional values. Static flags and the restart handler
 * are shared across service instances, and `scheduleRestart`/`cancelRestart` keep or drop an alarm
 * that starts the service again if its process dies.
 */
package com.pelnevel.appanalyzer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.security.NetworkSecurityPolicy;

import com.fullstory.instrumentation.InstrumentInjector;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Lifecycle calls (`onCreate`, then `onStartCommand` per start, `onDestroy`) come from Android on
 * the main thread, and `BlacklistCheckTask.onPostExecute` also runs there, so the instance and
 * static flags below are changed from that one thread except where a client calls the stub.
 */
public class PelnevelService extends Service {
    /**
     * Obtained in a field initializer, so it exists before the constructor body runs; `onCreate`
     * later fills its `settings` and each start path reads its other components, any of which may
     * still be null.
     */
    PelnevelServiceHelper monitor = PelnevelServiceHelper.getInstance(this);

    /**
     * Its enabled flag is set true by `startMonitoring` and `resumeMonitoring` and false by pause,
     * shutdown and terminate, and the same object is handed to the dispatcher and to
     * `getCurrentStatus`.
     */
    private final MonitoringState monitoringState = new MonitoringState();
    /**
     * Chooses `START_STICKY` over `START_NOT_STICKY` for action-only starts; it is set true after
     * a full start or a start skipped as a duplicate, and false by `shutdown`.
     */
    private boolean running;

    // NetMonitor controlling state
    private boolean paused = false;

    /**
     * Set only while still zero, so every later full start is measured against that first start
     * and not against the previous one.
     */
    private static long lastStartTime = 0;
    /**
     * Created once per process and then reused, so the context and intent captured by its first
     * creation drive every later re-arm.
     */
    private static Handler restartHandler;

    // Notification control state
    static boolean foregroundActive = false;
    /**
     * Set true when a full start begins, and cleared when the start ends as blacklisted, as a
     * restart after death, or on an already running engine.
     */
    static boolean starting = false;
    /**
     * Once true, later intents carrying `showNotification` or `runAsJobService` are handled as
     * mode toggles instead of full starts.
     */
    static boolean started = false;

    /**
     * Captured when the instance is built and used by `submitReport` as the context for writing
     * measurement files.
     */
    private Context context = this;

    /**
     * Built in the constructor; `onBind` returns its binder so clients can send codes to
     * `MessageHandler`.
     */
    private final Messenger messenger;

    /**
     * Starts a self-renewing loop: each handler pass sets an `ELAPSED_REALTIME` alarm 3 minutes
     * (180000 ms) ahead and posts itself again after 2 minutes (120000 ms). While the process
     * lives, the alarm is pushed forward about a minute before it would fire. If the process dies,
     * the last alarm fires and starts the service with `ALARM_RESTART_SERVICE_DIED` set. Each call
     * posts one more message, and every pass posts another.
     */
    static void scheduleRestart(final Context context) {
        final Intent intent = new Intent(context, PelnevelService.class);
        intent.putExtra("ALARM_RESTART_SERVICE_DIED", true);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        if (restartHandler == null) {
            // A `Handler` built without a `Looper` binds to the looper of the thread that first
            // calls this method.
            restartHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    long wakeTime = 3 * 60 * 1000;

                    // The same request code and an intent that differs only by extras resolve to
                    // the same `PendingIntent`, so `alarmManager.set` replaces the earlier alarm
                    // instead of adding another one.
                    PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + wakeTime,
                            alarmIntent);
                    // Re-posting before the 3-minute alarm can fire keeps it from triggering while
                    // this handler keeps running.
                    sendEmptyMessageDelayed(0, 2 * 60 * 1000);
                }
            };
        }

        // A zero delay arms the first alarm on the next pass of the looper instead of waiting 2
        // minutes.
        restartHandler.sendEmptyMessageDelayed(0, 0);
    }

    /** Stops re-arming the restart alarm and cancels it, for a service that stops itself. */
    static void cancelRestart(Context context) {
        if (restartHandler != null) {
            // Removing every pending message with code 0 ends the re-arm loop, however many chains
            // were posted.
            restartHandler.removeMessages(0);
        }
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Intent matching ignores extras, so this extra-less intent with the same request code
        // finds the `PendingIntent` used for the restart alarm.
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, PelnevelService.class), PendingIntent.FLAG_IMMUTABLE));
    }

    public PelnevelService() {
        UUID.randomUUID().toString();
        // The handler has no explicit `Looper`, so client messages are handled on the thread that
        // constructs the service.
        messenger = new Messenger(new MessageHandler(this));

        // Each query delegates to `monitor.capacityStore`. While the store is null, list queries
        // return a new empty list, average queries return 0, and the void methods do nothing.
        new TrafficMonitorServiceInterface.TrafficMonitorServiceStub() {
            @Override
            public List<CapacityMeasurement> queryAreaSamples(double latitude, double longitude, int zoomLevel, long startTime) {
                CapacityStore capacityStore = monitor.capacityStore;
                if (capacityStore != null) {
                    return capacityStore.getDownRecords(latitude, longitude, zoomLevel, startTime);
                }
                return new ArrayList<>();
            }

            @Override
            public void recordEvent(int eventType, long timestamp) {
                CapacityStore capacityStore = monitor.capacityStore;
                if (capacityStore != null) {
                    capacityStore.backfill(eventType, timestamp);
                }
            }

            @Override
            public MonitoringState getCurrentStatus() {
                return monitoringState;
            }

            @Override
            public void submitReport(CapacityMeasurement measurement, int type) {
                // Type 0 writes to the down-statistics file and type 1 to the up-statistics file.
                // Any other type writes nothing.
                if (type == 0) {
                    measurement.saveToFile(context, "CapacityDownStats_v1.bin");
                }
                if (type == 1) {
                    measurement.saveToFile(context, "CapacityUpStats_v1.bin");
                }
            }

            @Override
            public List<CapacityMeasurement> getSamplesSince(long timestamp) {
                CapacityStore capacityStore = monitor.capacityStore;
                if (capacityStore != null) {
                    // Null latitude, longitude and zoom level leave only the time bound as a
                    // filter.
                    return capacityStore.getDownRecords(null, null, null, timestamp);
                }
                return new ArrayList<>();
            }

            @Override
            public List<CapacityMeasurement> getSamplesFrom(long timestamp) {
                CapacityStore capacityStore = monitor.capacityStore;
                if (capacityStore != null) {
                    return capacityStore.getUpRecords(null, null, null, timestamp);
                }
                return new ArrayList<>();
            }

            @Override
            public List<CapacityMeasurement> queryAreaHistory(double latitude, double longitude, int zoomLevel, long startTime) {
                {
                    CapacityStore capacityStore = monitor.capacityStore;
                    if (capacityStore != null) {
                        return capacityStore.getUpRecords(latitude, longitude, zoomLevel, startTime);
                    }
                }

                return new ArrayList<>();
            }

            @Override
            public void stopMonitoring() {
                // Reports are sent only once `dataCollector` exists; while it is null the call
                // does nothing.
                if (monitor.dataCollector != null)
                    ReportsSender.sendNow();
            }

            @Override
            public long getUptime() {
                // Combines primary and secondary counters by plain addition, and `getRecordCount`
                // below does the same.
                return monitor.dataUsageMonitor.getPrimaryUptime() + monitor.dataUsageMonitor.getSecondaryUptime();
            }

            @Override
            public long getRecordCount() {
                return monitor.dataUsageMonitor.getPrimaryCount() + monitor.dataUsageMonitor.getSecondaryCount();
            }

            @Override
            public void setSessionId(String sessionId) {
                PelnevelUtil.initialized = false;
            }

            @Override
            public void setServerUrl(String url) {
                PelnevelUtil.initialized = true;
            }

            @Override
            public void pauseMonitoring() {
                PelnevelService.this.pauseMonitoring();
            }

            @Override
            public TrafficSummary getReport(int direction) {
                return SampleCollector.createSnapshot(direction);
            }

            @Override
            public double queryAreaAverage(double latitude, double longitude, int zoomLevel, long startTime) {
                CapacityStore capacityStore = monitor.capacityStore;
                if (capacityStore != null) {
                    return capacityStore.getDownAverage(latitude, longitude, zoomLevel, startTime);
                }
                return 0;
            }

            @Override
            public double queryAreaPeak(double latitude, double longitude, int zoomLevel, long startTime) {
                CapacityStore capacityStore = monitor.capacityStore;
                if (capacityStore != null) {
                    return capacityStore.getUpAverage(latitude, longitude, zoomLevel, startTime);
                }
                return 0;
            }

            @Override
            public void startMonitoring() {
                PelnevelService.this.resumeMonitoring();
            }


            @Override
            public void clearHistory() {
                CapacityStore capacityStore = monitor.capacityStore;
                if (capacityStore != null) {
                    capacityStore.clearUpStats();
                }
            }
        };
    }


    /**
     * Finishes a start after any blacklist check. The `foreground` argument receives the
     * run-as-job decision, and on API 26+ a false value moves the service into foreground with a
     * notification. The returned start mode tells Android whether to recreate the service after a
     * kill.
     */
    private int startMonitoring(Intent intent, SharedPreferences preferences, boolean foreground, int flags) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Settings from the intent's extras are applied before the cached blacklist test, so they
        // take effect even if the start is then refused.
        applyExtras(intent);

        // Refusing a start clears both start flags, drops a foreground notification where one was
        // used, stops the restart alarm and returns `START_NOT_STICKY`, so neither the alarm nor
        // Android brings the service back.
        if (InternalSettings.isBlacklistedCached()) {
            Logger.info("PelnevelService", "Service disabled/blacklisted, won't start the service");
            starting = false;
            started = false;

            if (sdkVersion >= 26) {
                if (!foreground) {
                    stopForeground(true);
                    NotificationLogic.setEnabled(this, false);
                    foregroundActive = false;
                }
            }

            cancelRestart(getApplicationContext());
            stopSelf();
            return START_NOT_STICKY;
        } else {
            if (monitor.dataLogger != null) {
                monitor.dataLogger.updateHostApplication(this);
            }

            // Move the service to background if needed
            if (sdkVersion >= Build.VERSION_CODES.O) {
                if (!foreground) {
                    Logger.debug("PelnevelService", "Stopping foreground");
                    try {
                        stopForeground(true);
                    } catch (Exception e) {
                        Logger.warn("PelnevelService", e.toString());
                    }
                }
            }

            // Job mode on API 26+ and every start below API 26 take the background branch, tagged
            // "bg". Only API 26+ without job mode gets a foreground notification and the "fg" tag.
            if (sdkVersion >= Build.VERSION_CODES.O && !foreground) {
                Logger.debug("PelnevelService", "Starting foreground mode");
                startForegroundNotification();
                InternalSettings.sessionTag = "fg";
            } else {
                Logger.debug("PelnevelService", "Starting in background mode");

                // Below API 26 the notification is optional and shown only when the stored setting
                // allows it.
                if (sdkVersion < Build.VERSION_CODES.O) {
                    // Show the notification if user has allowed it
                    if (InternalSettings.isShowNotification()) {
                        Logger.debug("PelnevelService", "Notification should be visible");
                        NotificationLogic.createNotification(getApplicationContext(), monitor.settings, true);
                    }
                }

                InternalSettings.sessionTag = "bg";
            }

            // The broadcast and the enabled state come before `handleStartIntent`, which may
            // pause, resume or start the engine. `running` is set only after that call returns.
            broadcastServiceStarted();
            monitoringState.setEnabled(true);
            handleStartIntent(intent, flags);
            running = true;
            return START_STICKY;
        }
    }

    private void broadcastServiceStarted() {
        // Sent only on API 26+, matching the versions where the foreground switch above applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent("actionPelnevelServiceStarted");
            sendBroadcast(intent);
        }
    }

    /**
     * Carries the start arguments across the network check: `doInBackground` queries the server
     * off the main thread, and `onPostExecute` then either terminates the service or calls
     * `startMonitoring` with the stored values.
     */
    private class BlacklistCheckTask extends AsyncTask<String, Void, Boolean> {
        Intent intent;
        SharedPreferences preferences;
        int startId;
        boolean foreground;

        BlacklistCheckTask(Intent inIntent, SharedPreferences preferences, boolean foreground, int startId) {
            this.intent = inIntent;
            this.preferences = preferences;
            this.foreground = foreground;
            this.startId = startId;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Logger.debug("PelnevelService", "Checking blacklisted status...");
            boolean blacklisted = false;
            // The base URL comes from `onStartCommand`: the intent's `apiURL` extra when present,
            // otherwise `InternalSettings.getApiUrl()`.
            final String server = params[0];
            InputStream in = null;
            // A failure before the result has been logged counts as blacklisted
            boolean terminate = true;
            HttpsURLConnection client = null;

            try {
                String apiKey = InternalSettings.getActiveKey();
                int installation = PelnevelUtil.getInstallationNumber();

                // The active key and installation number go into the query string. The log line
                // prints only the base and path.
                URL url = new URL(server + "/time?key=" + apiKey + "&id=" + installation);
                Logger.debug("PelnevelService", "Requesting time from: " + server + "/time");

                // The opened connection is wrapped for instrumentation and then cast to
                // `HttpsURLConnection`, so a failure of that cast also ends in the catch below.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(InstrumentInjector.urlconnection_wrapInstance(url.openConnection()));
                instrumentation.network.https.helper.ConnectionHelper.prepare(connection);
                client = (HttpsURLConnection) connection;
                in = new BufferedInputStream(instrumentation.network.https.helper.ConnectionHelper.openInputStream(client));
                String result = PelnevelUtil.readStream(in);

                Logger.debug("PelnevelService", "Cipher suite: " + client.getCipherSuite());
                Logger.debug("PelnevelService", "Response: " + result);

                Logger.debug("PelnevelService", "Trying to parse response");
                // A missing or non-numeric `time` throws here, and the catch then reports the
                // service as blacklisted.
                final JSONObject jObject = new JSONObject(result);
                final long time = jObject.getLong("time");
                boolean status = false;
                // A missing or non-boolean `blacklisted` field counts as blacklisted, so only an
                // explicit `false` lets the start continue.
                try {
                    status = jObject.getBoolean("blacklisted");
                } catch (Exception e) {
                    Logger.debug("PelnevelService", e.toString());
                    status = true;
                }

                if (status) {
                    blacklisted = true;
                } else {
                    // Only a clean answer clears the stored blacklist flag and sets the clock
                    // offset from the server's time.
                    InternalSettings.updateBlacklisted(false);
                    TimeUtil.setOffset(time);
                }

                // From here on an exception would keep the parsed answer instead of the default
                // that forces blacklisting.
                terminate = blacklisted;
                Logger.debug("PelnevelService", "Blacklisted: " + status + ", time: " + time);

            } catch (Exception e) {
                Logger.warn("PelnevelService", e.toString());
                // Example: the server cannot be reached, so `openInputStream` throws, `terminate`
                // is still true and the task returns true, which makes `onPostExecute` call
                // `terminate()`.
                blacklisted = terminate;
            } finally {
                // Runs on success and failure alike, so the connection is released and the stream
                // closed whatever the outcome; a close failure is only logged.
                if (client != null) {
                    client.disconnect();
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Logger.warn("PelnevelService", e.toString());
                    }
                }
            }

            return blacklisted;
        }

        @Override
        protected void onPostExecute(Boolean check) {
            // `doInBackground` always returns a boxed non-null value, so unboxing here cannot
            // fail.
            if (check) {
                Logger.debug("QoE monitor", "Service blacklisted, terminating...");
                terminate();
            } else {
                Logger.debug("PelnevelService", "Not blacklisted, starting service");
                // The start id stored by the constructor is passed as `startMonitoring`'s `flags`
                // argument.
                startMonitoring(intent, preferences, foreground, startId);
            }
        }

    }

    /**
     * An explicit `runAsJobService` extra on the intent wins; otherwise the stored job-service
     * preference decides, with false as the default. Example: an intent with other extras but no
     * such key falls back to the preference.
     */
    private boolean shouldRunAsJobService(Intent intent) {
        SharedPreferences preferences = PelnevelUtil.getJobServicePrefs(this);

        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("runAsJobService")) {
                return intent.getExtras().getBoolean("runAsJobService", false);
            } else {
                return preferences.getBoolean("runAsJobService", false);
            }
        } else {
            return preferences.getBoolean("runAsJobService", false);
        }
    }

    /**
     * Does nothing unless `pauseMonitoring` ran before. The location source, the scheduler and the
     * stored enabled setting are then restored in that order.
     */
    private void resumeMonitoring() {
        if (!paused) {
            return;
        }
        paused = false;
        monitoringState.setEnabled(true);

        restartMeasurement();
        monitor.scheduler.start();
        monitor.settings.setMonitoringEnabled(true);
    }

    /**
     * A null intent passes null extras to `applyBundle`. A restart-after-death intent that arrives
     * while the engine runs is ignored here, so the running settings are not replaced.
     */
    private void applyExtras(Intent intent) {
        Bundle extras = null;
        if (intent != null) {
            // The inner `if` is the whole body of this unbraced `if`, so the early return needs
            // both the restart extra and a running engine.
            if (intent.getBooleanExtra("ALARM_RESTART_SERVICE_DIED", false))
                if (PelnevelServiceHelper.running) {
                    return;
                }

            extras = intent.getExtras();
        }

        monitor.settings.applyBundle(extras);
    }

    /**
     * Unlike `resumeMonitoring`, there is no guard on the current state, so the steps repeat each
     * time it is called.
     */
    private void pauseMonitoring() {
        paused = true;
        monitoringState.setEnabled(false);

        // Persisting the disabled setting lets `handleStartIntent` keep the engine paused on later
        // starts, since it reads `InternalSettings.isMonitoringEnabled()`.
        monitor.settings.setMonitoringEnabled(false);

        // Explicitly stop sampling
        monitor.locationSource.stop();
        monitor.scheduler.stop();

        // send the state change to the dispatcher
        PelnevelServiceHelper.dispatcher.sendMonitoringState(monitoringState, false);
    }

    /**
     * A restart-after-death intent for an engine that is still running only re-arms the restart
     * loop. If the engine is running, the stored enabled setting and the paused flag are
     * reconciled. Otherwise the engine is started through `monitor.startService()`.
     */
    private void handleStartIntent(Intent intent, int startId) {
        if (intent != null) {
            boolean restartAfterDeath = intent.getBooleanExtra("ALARM_RESTART_SERVICE_DIED", false);
            if (restartAfterDeath && PelnevelServiceHelper.running) {
                scheduleRestart(getApplicationContext());
                Logger.debug("PelnevelService", "Restart service intent");
                starting = false;
                return;
            }
        }

        // A session starts only when the app is in the foreground at start time.
        if (ForegroundTracker.isAppInForeground(getApplicationContext())) {
            ForegroundTracker.startSession();
        }

        // For a running engine: enabled and paused resumes; disabled pauses if not already paused;
        // enabled and not paused falls through to `monitor.startService()` again.
        if (PelnevelServiceHelper.running) {
            starting = false;

            boolean enabled = InternalSettings.isMonitoringEnabled();
            if (enabled && paused) {
                resumeMonitoring();
                return;
            } else if (!enabled) {
                // Start pause state if needed
                if (!paused) {
                    pauseMonitoring();
                }
                return;
            }
        }

        monitor.startService();
    }

    /**
     * Each action key is tested on its own, so one intent may carry several actions, and they run
     * in this order. The keys after `actionStop` still run after the service has been shut down.
     * `extras` is dereferenced without a null check; `onStartCommand` passes the extras of an
     * intent already known to have extras.
     */
    private void handleActions(Intent intent, Bundle extras) {
        Logger.debug("PelnevelService", "Processing action");
        if (intent.hasExtra("actionSendNow")) {
            Logger.debug("PelnevelService", "Processing SEND_NOW action");
            ReportsSender.sendNow();
        }

        if (intent.hasExtra("actionShowNotification")) {
            // Notification display toggling supported only on old Android versions
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                boolean show = extras.getBoolean("actionShowNotification");
                SharedPreferences preferences = PelnevelUtil.getTrafficMonitorPrefs(getApplicationContext());
                InternalSettings.setShowNotification(this, show);

                if (show) {
                    NotificationLogic.ensureNotification(getApplicationContext(), monitor.settings);
                } else {
                    NotificationLogic.cancelNotification();
                }
            }
        }

        if (intent.hasExtra("actionShowHUD")) {
            // Placements outside 0..6 fall back to 0. Example: 9 becomes 0, while 6 is stored as
            // is.
            int widgetId = extras.getInt("actionShowHUD");
            if (widgetId < 0 || widgetId > 6) {
                widgetId = 0;
            }

            InternalSettings.setHud(this, widgetId);

            // The placement is always stored, and it is applied at once only when a live strip
            // exists.
            if (monitor != null) {
                LiveStripController liveStrip = monitor.liveStrip;
                if (liveStrip != null) {
                    liveStrip.setPlacement(widgetId);
                }
            }
        }

        if (intent.hasExtra("actionStop")) {
            Logger.info("QoE monitor", "Stop command given, terminating service...");
            shutdown(true);
        }

        if (intent.hasExtra("actionSetLicenceKey")) {
            // After a key change, the device, host application and SIM details are each reported
            // at once if their collector exists. Otherwise a flag is stored so they are reported
            // later.
            monitor.settings.setLicenseKey(this, extras);

            // When license key changed, re-report device, simcard and host app information
            DeviceManager collector = monitor.cellInfoCollector;
            if (collector != null) {
                collector.reportDevice();
            } else {
                InternalSettings.setReportDevice(true, this);
            }

            HostApplicationHolder appInfo = monitor.dataLogger;
            if (appInfo != null) {
                appInfo.reportHostApplication();
            } else {
                InternalSettings.setReportHostApplication(true, this);
            }

            Analyzer scheduler = monitor.scheduler;
            if (scheduler != null && scheduler.getSimCardTracker() != null) {
                SimCardTracker userId = monitor.scheduler.getSimCardTracker();
                userId.reportStoredSims();
            } else {
                InternalSettings.setReportSimCard(true, this);
            }
        }

        if (intent.hasExtra("actionBlacklist")) {
            // The helper returns whether the stored blacklist state now requires termination.
            boolean terminate = InternalSettings.setBlacklistedFromBundle(this, extras);
            if (terminate) {
                Logger.info("QoE monitor", "Service blacklisted, terminating...");
                shutdown(true);
            }
        }

        if (intent.hasExtra("actionSendTicket")) {
            // Tickets are queued only when enabled. The reply intent is built from the
            // caller-supplied string in the `actionSendTicket` extra and handed to the sender with
            // the ticket.
            if (InternalSettings.ticketsEnabled) {
                PelnevelUtil.initTicketsDir(this);
                Ticket ticket = extras.getParcelable("ticket");
                Logger.debug("PelnevelService", ticket.toJsonString());
                TicketSender sender = TicketSender.getInstance(this, null);
                String action = intent.getExtras().getString("actionSendTicket", "");
                Intent response = PelnevelUtil.createActionIntent(action, "actionSendTicket");
                sender.attachTicket(ticket, response);
            } else {
                Logger.info("PelnevelService", "Ticket not added, tickets disabled");
            }
        }

        if (intent.hasExtra("actionSendTimeQuery")) {
            Logger.debug("PelnevelService", "Send time query 2");
            String action = intent.getExtras().getString("actionSendTimeQuery", "");
            Intent response = PelnevelUtil.createActionIntent(action, "actionSendTimeQuery");
            // The reply carries the stored times of the last successful and the last failed result
            // sending.
            response.putExtra("successTime", PelnevelUtil.getResultsSent());
            response.putExtra("failTime", PelnevelUtil.getResultsSendingFailed());
            Logger.debug("PelnevelService", "Sending broadcast:\n" + response.toString());
            sendBroadcast(response);
        }

        if (intent.hasExtra("actionAggressiveMode")) {
            boolean enabled = intent.getExtras().getBoolean("actionAggressiveMode", false);
            if (enabled) {
                InternalSettings.enableAggressiveMode(this);
            } else {
                InternalSettings.disableAggressiveMode(this);
            }
        }

        if (intent.hasExtra("actionUpdateSettings")) {
            InternalSettings.updateSettings(extras, this);
        }

        if (intent.hasExtra("actionDbVersionQuery")) {
            String action = intent.getExtras().getString("actionDbVersionQuery", "");
            Intent response = PelnevelUtil.createActionIntent(action, "actionDbVersionQuery");
            SharedPreferences preferences = getSharedPreferences("PelnevelTrafficMonitorPrefs", Context.MODE_PRIVATE);
            // Replies -1 when no database version has been stored.
            int version = preferences.getInt("dbVersion", -1);
            response.putExtra("dbVersion", version);
            Logger.debug("PelnevelService", "Sending db version (" + version + ") broadcast for package " + action);
            sendBroadcast(response);
        }
    }

    /**
     * The order matters: the notification and foreground state are dropped first, then the
     * receiver is unregistered (a failure is only logged), then every engine part that exists is
     * stopped. Last, the restart alarm is cancelled before `stopSelf`, so the loop does not revive
     * the service.
     */
    private void shutdown(boolean force) {
        NotificationLogic.cancelNotification();
        if (foregroundActive) {
            stopForeground(true);
        }

        try {
            unregisterReceiver(monitor.broadcastReceiver);
        } catch (Exception e) {
            Logger.error("PelnevelService", "Failed to unregister broadcast receiver:\n" + e.toString());
        }

        // Stop the monitoring
        PelnevelServiceHelper.running = false;
        monitoringState.setEnabled(false);
        if (monitor.locationSource != null) {
            monitor.locationSource.stop();
        }
        if (monitor.scheduler != null) {
            monitor.scheduler.stop();
        }
        if (monitor.dataCollector != null) {
            monitor.dataCollector.stop();
        }

        running = false;
        cancelRestart(getApplicationContext());
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (messenger != null) {
            return messenger.getBinder();
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        SharedPreferences preferences = PelnevelUtil.getTrafficMonitorPrefs(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
        }

        // Initialize storage
        PelnevelUtil.initDirectories(this);

        monitor.settings = new InternalSettings(this, preferences);
        PelnevelServiceHelper.dispatcher = new AppConfig();
        scheduleRestart(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("PelnevelService", "onStartCommand called:\nStarted: " + started + "\nStarting: " + starting);
        Logger.debug("PelnevelService", "" + intent);

        int sdkVersion = Build.VERSION.SDK_INT;
        SharedPreferences preferences;

        // Below API 23 the service refuses to run and asks not to be recreated.
        if (sdkVersion < Build.VERSION_CODES.M) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // If we only got an intent with actions, just execute them
        if (intent != null && (intent.hasExtra("optionalValues") || intent.hasExtra("actions") || intent.hasExtra("settings"))) {
            Logger.debug("PelnevelService", intent.toString());

            Bundle extras = intent.getExtras();
            Logger.debug("PelnevelService", extras.toString());

            // Set additional values
            if (intent.hasExtra("optionalValues")) {
                Logger.debug("PelnevelService", "Setting optional values");
                InternalSettings.saveOptionalData(this, extras);
            }

            // Set new settings values
            if (intent.hasExtra("settings")) {
                InternalSettings.updateSettings(extras, this);
            }

            // Handle actions
            if (intent.hasExtra("actions")) {
                handleActions(intent, extras);
            }

            // Example: an action intent that reaches a service never fully started returns
            // `START_NOT_STICKY`, because `running` is still false.
            return running ? START_STICKY : START_NOT_STICKY;
        }

        preferences = PelnevelUtil.getTrafficMonitorPrefs(this);

        boolean runAsJob = shouldRunAsJobService(intent);
        // The toggle branch needs an earlier start or a running job, and an intent with either
        // toggle key. All other intents go to the full start path.
        if ((started || PelnevelJobService.jobRunning) && intent != null && (intent.hasExtra("showNotification") || intent.hasExtra("runAsJobService"))) {
            Bundle extras = intent.getExtras();

            // On API 26+ only `runAsJobService` decides: true leaves foreground and disables the
            // notification, false moves into foreground. Either way the job flags are cleared.
            if (sdkVersion >= Build.VERSION_CODES.O) {
                if (extras.getBoolean("runAsJobService", false)) {
                    Logger.debug("PelnevelService", "Notification should be hidden, trying to stop foreground service...");
                    try {
                        stopForeground(true);
                        NotificationLogic.setEnabled(this, false);
                    } catch (Exception e) {
                        Logger.debug("PelnevelService", "Failed to move the service to background:\n" + e.toString());
                    }
                } else {
                    Logger.debug("PelnevelService", "Moving service to foreground\n");
                    startForegroundNotification();
                }

                started = true;
                PelnevelJobService.jobRunning = false;
                InternalSettings.jobServiceEnabled = false;
            } else {
                // Pre-oreo always shows a notification if it is enabled
                boolean show = extras.getBoolean("showNotification", false);
                InternalSettings.setShowNotification(this, show);
                if (show) {
                    Logger.debug("PelnevelService", "Notification should be shown");

                    // Show notification
                    Context context = getApplicationContext();
                    NotificationLogic.createNotification(context, monitor.settings, true);
                } else {
                    Logger.debug("PelnevelService", "Notification should be hidden");
                    // Kill notification
                    NotificationLogic.setEnabled(this, false);
                }
                started = true;
                PelnevelJobService.jobRunning = false;
            }

            return START_STICKY;
        } else {
            // Example: the first full start at 5000 ms stores 5000. A second at 5150 gives a delta
            // of 150 and is skipped as a duplicate. A third at 6000 gives 1000 and proceeds.
            if (lastStartTime == 0) {
                lastStartTime = TimeUtil.elapsedMillis();
            } else if (lastStartTime > 0) {
                long timeDelta = TimeUtil.elapsedMillis() - lastStartTime;

                if (timeDelta < 200) {
                    running = true;
                    return START_STICKY;
                }
            }

            starting = true;

            // Check for blacklist if needed
            if (PelnevelUtil.isBlacklistCheckDue()) {
                BlacklistCheckTask blacklistCheck = new BlacklistCheckTask(intent, preferences, runAsJob, startId);
                blacklistCheck.execute(intent != null && intent.hasExtra("apiURL") ? intent.getStringExtra("apiURL") : InternalSettings.getApiUrl());
                return START_STICKY;
            } else {
                return startMonitoring(intent, preferences, runAsJob, startId);
            }
        }
    }

    private void startForegroundNotification() {
        // `startForeground` needs a non-zero notification id; the same constant id is reused each
        // time foreground is entered.
        int startID = 11111;
        Notification notification = NotificationLogic.createNotification(this, monitor.settings, false);
        startForeground(startID, notification);
        // Recorded so `shutdown` knows to call `stopForeground`.
        foregroundActive = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug("PelnevelService", "on destroy called");

        // Unregister receiver
        try {
            unregisterReceiver(monitor.broadcastReceiver);
        } catch (Exception e) {
            Logger.error("PelnevelService", "Failed to unregister broadcast receiver:\n" + e.toString());
        }
    }

    /**
     * Restarts only a location source that exists and is inactive. The start is posted to
     * `mainHandler`, and the runnable reads `monitor.locationSource` again when it runs.
     */
    private void restartMeasurement() {
        LocationProvider locationSource = monitor.locationSource;
        if (locationSource != null) {
            if (!locationSource.isActive()) {
                // Restart the location source on the main thread
                monitor.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        monitor.locationSource.start();
                    }
                });
            }
        }
    }

    /**
     * Stops the engine like `shutdown` does, but also disables the notification setting. It
     * unregisters the receiver only when one is set and skips `stopForeground`. Cancelling the
     * restart alarm before `stopSelf` keeps the service from being revived.
     */
    private void terminate() {
        // Stop the monitoring
        PelnevelServiceHelper.running = false;
        monitoringState.setEnabled(false);

        MonitorThread monitorThread = this.monitor.monitor;
        LocationProvider locationSource = this.monitor.locationSource;

        if (locationSource != null) {
            locationSource.stop();
        }

        if (monitor.scheduler != null) {
            monitor.scheduler.stop();
        }

        if (monitor.dataCollector != null) {
            monitor.dataCollector.stop();
        }

        // Disable show notification
        NotificationLogic.setEnabled(getApplicationContext(), false);

        // Unregister receiver
        if (monitor.broadcastReceiver != null) {
            try {
                unregisterReceiver(monitor.broadcastReceiver);
            } catch (Exception e) {
                Logger.warn("PelnevelService", e.toString());
            }
        }

        // Close the service.
        cancelRestart(getApplicationContext());
        stopSelf();
    }

    /**
     * Static, holding the service explicitly; it is only reachable through the service's
     * `Messenger`. Codes 0–15 control clients, pause/resume, termination, notifications and
     * sessions. Codes 100–108 query data and live updates through the dispatcher. Codes 200, 201
     * and 203 carry optional values.
     */
    private static class MessageHandler extends Handler {
        PelnevelService service;

        MessageHandler(PelnevelService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message message) {
            // Each message sets at most one of these, so only that value is written below; the
            // others keep their stored values.
            String optionalValue1 = null;
            String optionalValue2 = null;
            String optionalValue3 = null;
            boolean storeOptional = false;

            int sdkVersion = Build.VERSION.SDK_INT;

            switch (message.what) {
                case 0:
                    PelnevelServiceHelper.dispatcher.registerClient(message.replyTo);
                    break;

                case 1:
                    PelnevelServiceHelper.dispatcher.unregisterClient(message.replyTo);
                    break;

                case 2:
                    service.pauseMonitoring();
                    break;

                case 3:
                    service.resumeMonitoring();
                    break;

                case 8:
                    service.terminate();
                    break;

                case 9:
                    // Codes 9 and 10 act only below API 26. The write is made under `prefsLock`,
                    // and `commit` writes synchronously before the notification changes.
                    if (sdkVersion < Build.VERSION_CODES.O) {
                        SharedPreferences preferences = PelnevelUtil.getTrafficMonitorPrefs(service.getApplicationContext());
                        try {
                            PelnevelUtil.prefsLock.acquire();
                            preferences.edit().putBoolean("showNotification", true).commit();
                        } catch (Exception e) {
                            // ignored, the lock is released below
                        } finally {
                            PelnevelUtil.prefsLock.release();
                        }
                        NotificationLogic.ensureNotification(service.getApplicationContext(), service.monitor.settings);
                    }
                    break;

                case 10:
                    if (sdkVersion < Build.VERSION_CODES.O) {
                        SharedPreferences preferences = PelnevelUtil.getTrafficMonitorPrefs(service.getApplicationContext());
                        try {
                            PelnevelUtil.prefsLock.acquire();
                            preferences.edit().putBoolean("showNotification", false).commit();
                        } catch (Exception e) {
                            // ignored, the lock is released below
                        } finally {
                            PelnevelUtil.prefsLock.release();
                        }
                        NotificationLogic.cancelNotification();
                    }
                    break;

                case 11:
                    PelnevelUtil.initialized = true;
                    ForegroundTracker.startSession();
                    break;

                case 12:
                    PelnevelUtil.initialized = false;
                    ForegroundTracker.endSession();
                    break;

                // These codes are accepted and ignored.
                case 13:
                case 14:
                    break;

                case 15:
                    if (service.monitor.dataCollector != null)
                        ReportsSender.sendNow();
                    break;

                case 100:
                    PelnevelServiceHelper.dispatcher.sendWelcome();
                    break;

                case 103:
                    // Codes 103 and 104 pass their own code with the records so the client can
                    // tell upload from download data apart.
                    PelnevelServiceHelper.dispatcher.sendRecords(service.monitor.capacityStore.getAllUpRecords(), message.what);
                    break;

                case 104:
                    PelnevelServiceHelper.dispatcher.sendRecords(service.monitor.capacityStore.getAllDownRecords(), message.what);
                    break;

                case 105:
                    PelnevelServiceHelper.dispatcher.sendStatus(service.monitoringState);
                    break;

                case 106:
                    PelnevelServiceHelper.dispatcher.startLiveUpdates();
                    break;

                case 107:
                    PelnevelServiceHelper.dispatcher.stopLiveUpdates();
                    break;

                case 108:
                    PelnevelServiceHelper.dispatcher.refreshLiveUpdates();
                    break;

                case 200:
                    // The bundle key for each optional value comes from `keyFor` with the message
                    // code.
                    optionalValue1 = (String) message.getData().get(MessageProtocol.MessageKeys.keyFor(200));
                    storeOptional = true;
                    Logger.debug("PelnevelService", optionalValue1);
                    break;

                case 201:
                    optionalValue2 = (String) message.getData().get(MessageProtocol.MessageKeys.keyFor(201));
                    storeOptional = true;
                    Logger.debug("PelnevelService", optionalValue2);
                    break;

                case 203:
                    optionalValue3 = (String) message.getData().get(MessageProtocol.MessageKeys.keyFor(203));
                    storeOptional = true;
                    Logger.debug("PelnevelService", optionalValue3);
                    break;

                default:
                    // Unknown codes go to the default `Handler` handling.
                    super.handleMessage(message);
                    break;
            }

            // Optional values are saved in a separate preferences file under keys "1", "2" and "3"
            // and copied into the static `InternalSettings` fields. `commit` writes synchronously
            // on the handler's thread.
            if (storeOptional) {
                SharedPreferences prefs = service.getApplicationContext().getSharedPreferences("PelnevelTrafficMonitorOptionalData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                if (optionalValue1 != null) {
                    editor.putString("1", optionalValue1);
                    InternalSettings.optionalValue1 = optionalValue1;
                }
                if (optionalValue2 != null) {
                    editor.putString("2", optionalValue2);
                    InternalSettings.optionalValue2 = optionalValue2;
                }
                if (optionalValue3 != null) {
                    editor.putString("3", optionalValue3);
                    InternalSettings.optionalValue3 = optionalValue3;
                }

                editor.commit();
            }
        }
    }

}
