/*
 * Builds and starts a service's monitoring components through an asynchronous chain. startService
 * needs a non-empty API URL. The chain then syncs time from the server unless an offset is already
 * set, registers the installation unless a number is already stored, and finally initializes the
 * components once per process and starts them. The two network steps run as AsyncTasks whose
 * results come back on the main thread, each trying its request up to three times. One helper
 * instance is kept and rebound to the latest service, and static flags here and in the two service
 * classes record whether startup is in progress or done.
 */
package com.pelnevel.appanalyzer;

import android.app.Service;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.fullstory.instrumentation.InstrumentInjector;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Helper class for PelnevelService. Contains the service's startup logic.
 */

public class PelnevelServiceHelper {

    /**
     * Single shared helper; getInstance replaces its service with the caller's on every call.
     */
    private static PelnevelServiceHelper instance;

    private Service service;
    /**
     * Main-thread handler created in initComponents; startLocationUpdates posts through it, so it
     * works only after initialization.
     */
    Handler mainHandler;

    /**
     * Static, so it survives rebinding; startMonitoring sets it before initializing, so a second
     * successful start finds it set and does nothing.
     */
    static boolean running = false;
    /**
     * initialized turns true only at the end of initComponents, while initializing is true as it
     * runs, so a call arriving meanwhile is skipped.
     */
    private static boolean initialized = false;
    private static boolean initializing = false;

    /**
     * Fused or legacy tracker, chosen in initComponents by whether fused location is available.
     */
    LocationProvider locationSource;
    ReportsSender dataCollector;
    LiveStripController liveStrip;
    NetInfo networkMonitor;
    DeviceManager cellInfoCollector;
    DataUsageMonitor dataUsageMonitor;

    CapacityStore capacityStore;
    Thread.UncaughtExceptionHandler exceptionHandler;
    ConnectivityReceiver broadcastReceiver;

    TrafficReportSubmitter reportSubmitter;
    MonitorThread monitor;
    DatabaseHelper database;
    /**
     * Radio listener picked by SDK level in initComponents and started by startAll.
     */
    Analyzer scheduler;
    /**
     * Shared static config passed to the radio listener, capacity store and monitor thread, and
     * given an AppConfigListener on API 23 and later.
     */
    static AppConfig dispatcher;
    InternalSettings settings;
    boolean usingJobService;

    HostApplicationHolder dataLogger;

    private PelnevelServiceHelper() {

    }

    /**
     * The job-service flag is true only on Lollipop and later when the caller is a
     * PelnevelJobService. It decides which set of static started/running flags the start and
     * failure paths update.
     */
    static PelnevelServiceHelper getInstance(Service service) {
        if (instance == null) instance = new PelnevelServiceHelper();
        instance.service = service;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance.usingJobService = service instanceof PelnevelJobService;
        } else {
            instance.usingJobService = false;
        }
        return instance;
    }

    /**
     * Last step of the startup chain: time sync, then installation registration, then this. On
     * success, if the static running flag is off, the components are initialized (once per process)
     * and started; a stop clears the flag.
     * On failure the service stops and both flag sets are cleared, so a stale "starting" state
     * does not block a later start.
     */
    private void startMonitoring(boolean result) {
        int sdk = Build.VERSION.SDK_INT;
        if (result) {
            if (!running)
            {
                running = true;
                // initComponents does nothing once initialized, so a restart after the flag is
                // cleared only runs startAll again.
                initComponents();
                startAll();

                if (!usingJobService) {
                    PelnevelService.started = true;
                    PelnevelService.starting = false;
                } else {
                    if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                        PelnevelJobService.jobStarted = false;
                        PelnevelJobService.jobRunning = true;
                    }
                }
            } else {
                Logger.debug("PelnevelServiceHelper", "Service already running");
            }
        } else {
            Logger.error("QoE Monitor", "Failed to start service");
            service.stopSelf();

            if (!usingJobService) {
                PelnevelService.started = false;
                PelnevelService.starting = false;
            } else {
                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    PelnevelJobService.jobStarted = false;
                    PelnevelJobService.jobRunning = false;
                }
            }
        }
    }

    /**
     * Success moves on to registerInstallation. Failure stops the service and clears the flag set
     * for the caller type, matching the failure branch of startMonitoring.
     */
    private void onTimeSyncResult(boolean result) {
        if (result) {
            Logger.e("QoE Monitor", "Time synced");
            registerInstallation();
        } else {
            Logger.e("QoE Monitor", "Failed to start service");
            service.stopSelf();
            if (!usingJobService) {
                PelnevelService.starting = false;
                PelnevelService.started = false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PelnevelJobService.jobStarted = false;
                    PelnevelJobService.jobRunning = false;
                }
            }
        }
    }

    /**
     * A stored installation number of 0 means none has been received yet. The registrar then runs
     * asynchronously and its onPostExecute calls startMonitoring; otherwise the chain completes at
     * once with success.
     */
    private void registerInstallation() {
        if (PelnevelUtil.getInstallationNumber() == 0) {
            Logger.error("QoE Monitor", "Registering new installation...");
            new InstallationRegistrar(settings, PelnevelUtil.getTrafficMonitorPrefs(service)).execute();
        } else {
            // Installation number already set, continue without registering
            startMonitoring(true);
        }
    }

    /**
     * Posts start to the main thread, so the location request is made from there rather than from
     * the calling thread.
     */
    private void startLocationUpdates() {
        if (locationSource != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    locationSource.start();
                }
            });
        }
    }

    // Intialize all required components
    void initComponents() {
        // Both guards are static, so the block runs at most once per process across helper
        // rebinding.
        if (!initialized && !initializing) {
            initializing = true;
            // Initialize crash handler
            exceptionHandler = new CrashHandler(service);
            InstrumentInjector.setDefaultUncaughtExceptionHandler(exceptionHandler);
            Thread.currentThread().setUncaughtExceptionHandler(exceptionHandler);
            // Initialize battery monitor
            BatteryMonitor.init(service);
            InterfaceStats.init();
            dataCollector = new ReportsSender(service, settings, exceptionHandler);
            networkMonitor = new NetInfo(service);
            CsvReportManager fileWriter = new CsvReportManager(service, settings);
            reportSubmitter = new TrafficReportSubmitter(
                    service, settings, fileWriter, DatabaseHelper.getInstance(service));
            // Created before GnssRecorder, the radio listeners and the monitor thread, which all
            // take it.
            mainHandler = new Handler(service.getMainLooper());
            if (PelnevelUtil.isGmsLocationAvailable()) {
                Logger.debug("PelnevelServiceHelper", "Using Google fused location");
                locationSource = new FusedLocationSource(service, settings);
            } else {
                Logger.debug("PelnevelServiceHelper", "Google / Huawei fused location client is not available, legacy location logic will be used");
                locationSource = new LegacyLocationTracker(service);
            }

            new GnssRecorder(service, reportSubmitter, mainHandler);
            int sdkInt = Build.VERSION.SDK_INT;
            // The three SDK ranges do not overlap and cover every level, so exactly one listener
            // is assigned; for example, SDK 28 falls between N and Q and gets RadioLogic.
            if (sdkInt < Build.VERSION_CODES.N) {
                scheduler = new LegacyRadioListener(service, settings,
                        reportSubmitter, locationSource, networkMonitor, dispatcher, mainHandler);
            }
            if (sdkInt >= Build.VERSION_CODES.N && sdkInt < Build.VERSION_CODES.Q) {
                scheduler = new RadioLogic(
                        service, locationSource, networkMonitor, reportSubmitter,
                        exceptionHandler, mainHandler);
            }
            if (sdkInt >= Build.VERSION_CODES.Q) {
                scheduler = new CellRadioReporter(service, mainHandler, exceptionHandler,
                        reportSubmitter, networkMonitor, locationSource);
            }
            if (sdkInt >= Build.VERSION_CODES.N)
                new VoiceRadioMonitor(service, exceptionHandler);

            cellInfoCollector = new DeviceManager(service, reportSubmitter);
            dataLogger = new HostApplicationHolder(service, reportSubmitter);
            dataUsageMonitor = new DataUsageMonitor(service, reportSubmitter);
            DatabaseHelper db = DatabaseHelper.getInstance(service);
            // Prepared before CapacityStore, which is given this database.
            db.prepare(service);
            // When bandwidth statistics are off, capacityStore stays null and MonitorThread
            // receives null.
            if (settings.isBandwidthStatistics())
                capacityStore = new CapacityStore(service, dataUsageMonitor, locationSource, dispatcher, db);

            AppActivityMonitor.initialize(service, reportSubmitter, exceptionHandler);
            if (sdkInt >= Build.VERSION_CODES.M)
                dispatcher.addListener(new AppConfigListener(service, reportSubmitter, PelnevelUtil.getTrafficMonitorPrefs(service)));

            liveStrip = new LiveStripController(service.getApplication().getApplicationContext());

            // Takes the listener, location source, capacity store and other components, so it is
            // built after them. The receiver below uses its probeLogic and has to come after it.
            monitor = new MonitorThread(dispatcher, reportSubmitter, scheduler,
                    locationSource, liveStrip, dataLogger.getHostApplication(),
                    cellInfoCollector.getDevice(), capacityStore,  networkMonitor,
                    settings, mainHandler, service);
            // Uncaught errors on the monitor thread also go to the crash handler.
            monitor.setUncaughtExceptionHandler(exceptionHandler);
            broadcastReceiver = new ConnectivityReceiver(monitor.probeLogic, networkMonitor);

            // A job service registers its own started-receiver; a plain service instead turns the
            // service setting on if it was off.
            if (usingJobService && sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("actionPelnevelServiceStarted");

                service.registerReceiver(((PelnevelJobService)service).serviceStartedReceiver, intentFilter);
            } else if (!usingJobService && !settings.isServiceEnabled()) {
                settings.enableService();
            }

            // Registered for every caller type, and only once, since this block runs once.
            service.registerReceiver(broadcastReceiver, ConnectivityReceiver.createIntentFilter());

            // Reached only when every step above has completed.
            initialized = true;
            initializing = false;
        } else {
            Logger.debug("PelnevelServiceHelper", "Already initialized (" + initialized + ") / initializing (" + initializing +")");
        }
    }

    /**
     * Skips the network time request when an offset is already set and goes straight to
     * registration.
     */
    void checkTimeSync() {
        if (TimeUtil.isOffsetSet()) {
            registerInstallation();
        } else {
            new TimeSyncTask().execute();
        }
    }

    // Here most of the initialized components are started after service start
    void startAll() {
        Logger.error("QoE monitor", "v2.5.13-sg1.1 started");
        // Location start is only posted to the main thread, so it may run after the calls below.
        startLocationUpdates();
        scheduler.start();
        // A Thread can be started only once. A start after the service has stopped finds it
        // started already, and only resumes it below.
        if (monitor.getState() == Thread.State.NEW) monitor.start();
        monitor.resumeMonitoring();
        dataCollector.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            liveStrip.initialize();
    }

    /**
     * Entry point of the chain. With a null or empty API URL nothing happens: no task runs and no
     * flags change.
     */
    void startService() {
        String api = settings.getApiUrlValue();
        Logger.debug("PelnevelServiceHelper", "Trying to start service, api URL: "
                + api);
        if (api != null && !api.isEmpty()) {
            checkTimeSync();
        }
    }

    /**
     * Fetches an installation number and id from the server and stores them; its result ends the
     * startup chain through startMonitoring.
     */
    private class InstallationRegistrar extends AsyncTask<Void, Void, Boolean> {
        private InternalSettings settings;
        private SharedPreferences prefs;

        InstallationRegistrar(InternalSettings settings, SharedPreferences prefs) {
            this.settings = settings;
            this.prefs = prefs;
        }

        /**
         * Joins all lines without their line breaks and returns null if reading fails. Both the
         * reader and the given stream are closed in every case.
         */
        private String readResponse(InputStream inputStream) {
            BufferedReader reader = null;
            String response = null;

            try {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                response = responseBuilder.toString();
            } catch (IOException e) {
                Logger.warn("PelnevelServiceHelper", "Failed to read response: " + e.toString());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Logger.warn("PelnevelServiceHelper", e.toString());
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Logger.warn("PelnevelServiceHelper", e.toString());
                    }
                }
            }

            return response;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            int attempt = 0;
            while (attempt < 3) {
                HttpURLConnection connection = null;
                try {
                    String id = InternalSettings.getActiveKey();
                    UUID rqId = UUID.randomUUID();
                    URL url = new URL(settings.getApiUrlValue() + "/installation_number?key=" + id + "&id=" + rqId.toString());
                    Logger.debug("PelnevelServiceHelper", "Requesting installation number from: " + settings.getApiUrlValue() + "/installation_number");
                    URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(InstrumentInjector.urlconnection_wrapInstance(url.openConnection()));
                    e.a.a.a.a.v(urlConnection);
                    connection = (HttpsURLConnection) urlConnection;
                    InputStream in = new BufferedInputStream(e.a.a.a.a.b(connection));
                    String s  = readResponse(in);

                    JSONObject jsonResponse = new JSONObject(s);
                    int installationNumber = jsonResponse.getInt("installationNumber");
                    String installationId = jsonResponse.getString("installationId");
                    // An existing stored number is never overwritten, but the attempt still counts
                    // as a success.
                    if (!prefs.contains("installationNumber")) {
                        PelnevelUtil.writeGuard.acquire();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("installationNumber", installationNumber);
                        editor.putString("installationId", installationId);
                        // commit writes synchronously, so the values are stored before
                        // startMonitoring runs.
                        editor.commit();
                        PelnevelUtil.writeGuard.release();
                    }

                    Logger.debug("PelnevelServiceHelper", "Installation number received: \n" + jsonResponse.toString());
                    result = true;
                } catch (Exception e) {
                    Logger.warn("PelnevelServiceHelper", e.toString());
                } finally {
                    // Disconnected after every attempt, successful or not.
                    if (connection != null) connection.disconnect();
                }
                if (result)
                    attempt = 3;
                else
                    attempt++;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Logger.error("QoE monitor", "Success");
            } else {
                Logger.error("QoE monitor", "Failed to register installation");
            }
            startMonitoring(result);
        }
    }

    /**
     * Fetches the server time offset and the blacklist flag; its result goes to onTimeSyncResult.
     */
    private class TimeSyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * A field rather than a local, so once an attempt succeeds it stays true for the rest of
         * the loop.
         */
        boolean result = false;

        @Override
        protected Boolean doInBackground(Void... params) {

            Logger.e("QoE monitor", "Syncing time...");

            int attempt = 0;
            // Up to three attempts, ending early on success or on a blacklisted reply.
            while (attempt < 3) {
                InputStream inputStream = null;
                HttpsURLConnection connection = null;
                try {
                    String id = InternalSettings.getActiveKey();
                    URL url = new URL(settings.getApiUrlValue() + "/time?key=" + id);
                    Logger.c("PelnevelServiceHelper", "Requesting time from: " + settings.getApiUrlValue() + "/time");
                    URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(InstrumentInjector.urlconnection_wrapInstance(url.openConnection()));
                    e.a.a.a.a.v(urlConnection);
                    connection = (HttpsURLConnection) urlConnection;
                    inputStream = new BufferedInputStream(e.a.a.a.a.b(connection));
                    String response = PelnevelUtil.readStream(inputStream);
                    String cipherSuite = connection.getCipherSuite();

                    Logger.c("PelnevelServiceHelper", "Cipher suite: " + cipherSuite);
                    Logger.c("PelnevelServiceHelper", "Response: " + response);
                    boolean blacklisted = false;

                    Logger.c("PelnevelServiceHelper", "Trying to parse response");
                    JSONObject jsonResponse = new JSONObject(response);
                    // A reply without time throws here and counts as a failed attempt.
                    long timeOffset = jsonResponse.getLong("time");
                    try {
                        blacklisted = jsonResponse.getBoolean("blacklisted");
                    } catch(Exception e) {
                        // Blacklisted can be omitted if false
                    }

                    // Only a reply that is not blacklisted sets the offset. A blacklisted reply
                    // records the flag and sets attempt to 3, and since result stays false, the
                    // increment below makes it 4 and the loop ends with failure.
                    if (!blacklisted) {
                        TimeUtil.setOffset(timeOffset);
                        result = true;
                    } else {
                        attempt = 3;
                        try {
                            InternalSettings.updateBlacklisted(true);
                            Logger.e("QoE monitor", "Service blacklisted, terminating...");
                            result = false;
                        } catch(Exception ex) {
                            Logger.g("PelnevelServiceHelper", ex.toString());
                        }
                    }
                } catch(Exception e) {
                    Logger.g("PelnevelServiceHelper", e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            Logger.g("PelnevelServiceHelper", ex.toString());
                        }
                    }
                }

                if (result) {
                    attempt = 3;
                } else {
                    attempt++;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread and passes the outcome to the next step of the chain.
            onTimeSyncResult(result);
        }
    }
}
