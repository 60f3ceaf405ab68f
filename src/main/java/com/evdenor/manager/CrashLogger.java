package com.evdenor.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for the crash traces
 */
final class CrashLogger implements ResultCallback, EventBus.EventHandler {
    /**
     * Only files ending in ".piotrace" are counted, read, uploaded and deleted; logException
     * writes its files under that suffix.
     */
    private static final FilenameFilter crashTraceFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".piotrace");
        }
    };
    private static CrashLogger instance;
    // Used as a weak reference to the context
    private static WeakReference<Context> contextRef;
    private AppSettings store;
    // Holds the list of registered providers (device info)
    private List<HeaderProvider> contextProviders;
    private Map<String, String> contextData;
    private CrashReportManager uploader;
    // Names of the trace files read for the last upload
    private volatile String[] sentTraceFiles;

    private CrashLogger(Context context) {
        store = new AppSettings(context);
        contextRef = new WeakReference<>(context);
        contextProviders = new CopyOnWriteArrayList<>();
        registerContextProviders();

        uploader = CrashReportManager.getInstance();
        uploader.initialize(context);
        uploader.addListener(this);

        // Listen for app events
        EventBus.INSTANCE.register(this);
    }

    /**
     * Delete the files from the location
     */
    private void deleteSentTraces() {

        // Called after a successful upload. Removes the files that were read for that upload.
        String[] traceFiles = sentTraceFiles;
        if (traceFiles != null && traceFiles.length > 0) {
            Logger.info("PIOCLM dCL Found " + traceFiles.length + " stacktrace(s)");

            for (String file : traceFiles) {
                try {
                    if (contextRef != null) {
                        Logger.info("PIOCLM dCL Delete file: " + file);
                        if (store.deleteFile(contextRef, file)) {
                            Logger.debug("PIOCLM dCL " + file + " deleted successfully");
                        } else {
                            Logger.debug("PIOCLM dCL Failed to delete file: " + file);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("PIOCLM dCL Failed to delete file: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the count of the saved crash traces for the app
     *
     * @return
     */
    private int countTraces() {
        // Zero when the listing returns null.
        int result = 0;
        String[] files = store.listFiles(contextRef, crashTraceFilter);
        if (files != null) {
            result = files.length;
        }
        return result;
    }

    /**
     * Get instance of CrashLogger class
     *
     * @param context
     * @return CrashLogger
     */
    static CrashLogger getInstance(Context context) {
        if (instance == null) {
            instance = new CrashLogger(context);
        }
        return instance;
    }

    /*
     * Reads the saved crash traces from the local store
     */
    private List<String> readTraces() {
        // Empty files are skipped. The others are returned in listing order.
        List<String> traces = new ArrayList<String>();
        // Gets the crash data files
        String[] files = store.listFiles(contextRef, crashTraceFilter);
        sentTraceFiles = files;
        if (files != null) {
            // Read crash data files one-by-one
            for (String filePath : files) {
                String traceStr = store.readFile(contextRef, filePath);
                if (TextUtils.isEmpty(traceStr)) {
                    Logger.debug("PIOCLM gST file: " + filePath + " is empty");
                } else {
                    traces.add(traceStr);
                }
            }
        }
        return traces;
    }

    /*
     * Collects the data from all registered providers
     */
    private void collectContextData() {
        // The map is reused between calls. With putAll, a later provider's value replaces an
        // earlier one for the same key.
        Logger.debug("PIOCLM pCLD");
        // Clear previous context data
        if (contextData != null) {
            contextData.clear();
        } else {
            contextData = new HashMap<>();
        }
        Logger.debug("PIOCLM pCD dumping contexts..");
        // Collect the context data
        for (HeaderProvider hp : contextProviders) {
            Map<String, String> providerData = hp.getHeaders(RequestKind.CRASH_REPORT);
            if (providerData != null) {
                // Dump it the way it was collected by the context provider
                PushUtils.logMap(providerData);
                contextData.putAll(providerData);
            }
        }
    }

    /**
     * Register the device info provider
     */
    private void registerContextProviders() {
        if (contextRef == null) {
            Logger.warn("PIOCLM rCP Context missing.. call init");
            return;
        }
        // Add the device info data provider
        contextProviders.add(DeviceInfo.INSTANCE);
    }

    /**
     * Makes request to share crash logs
     */
    private void sendCrashLogs() {
        // Returns without sending when the feature is disabled or when no non-empty trace exists.
        // Each trace file must hold a JSON object, as written by logException.
        if (!isEnabled()) {
            Logger.info("PIOCLM sCL Crash logging feature disabled");
            return;
        }

        // Contains payload for the server
        JSONObject json = new JSONObject();

        // Gets the context details
        collectContextData();

        if (contextData == null) {
            Logger.debug("PIOCLM sCL no context provided");
            return;
        }

        try {
            // A missing value parses to false.
            json.putOpt("jailbroken-rooted", Boolean.parseBoolean(contextData.get("jailbroken-rooted")));
            json.putOpt("deviceId", contextData.get("deviceId"));
            json.putOpt("model", contextData.get("model"));

            JSONArray crashLogs = new JSONArray();
            List<String> tracesData = readTraces();
            if (tracesData == null || tracesData.isEmpty()) {
                Logger.debug("PIOCLM sCL No stacktraces found.");
                return;
            }
            for (String trace : tracesData) {
                try {
                    crashLogs.put(new JSONObject(trace));
                } catch (JSONException e) {
                    Logger.debug("PIOCLM sCL Skipping unreadable stacktrace: " + e.getMessage());
                }
            }
            json.put("crashLogs", crashLogs);
        } catch (JSONException e) {
            Logger.debug("PIOCLM sCL Error building JSON: " + e.getMessage());
        }
        // Receiver is notified via callback regarding the result of the request
        uploader.sendCrashLog(json.toString());
    }

    /**
     * Implement ResultCallback methods
     **/
    @Override
    public void onFailure(String reason) {
        Logger.info("PIOCLM oF " + reason);
    }

    /**
     * Implement EventBus.EventHandler api to receive events
     **/
    @Override
    public void onEventTracked(Event event) {
        // Only the three app-open events trigger an upload, and only once the SDK is configured.
        Logger.debug("PIOCLM oET " + event);
        // if SDK is configured - send crash logs
        if (ConfigManager.INSTANCE.isConfigured()) {
            if (event != null) {
                switch (event.getName()) {
                    case "$ExplicitAppOpen":
                    case "$PushAppOpen":
                    case "$DeepLinkAppOpen":
                        sendCrashLogs();
                        break;
                    default:
                        // do nothing
                }
            }
        }
    }

    /**
     * Saved traces are deleted only after the server accepted the upload, so a failed upload keeps
     * them for the next app open.
     */
    @Override
    public void onSuccess(String result) {
        Logger.info("PIOCLM oS " + result);
        deleteSentTraces();
    }

    /**
     * Saves the given exception as a crash trace file
     *
     * @param ex
     * @param thread which encountered the given exception
     */
    void logException(Exception ex, Thread thread) {
        // Saves at most 10 traces. At the limit, new exceptions are only printed until an upload
        // deletes the saved files.
        StringWriter sw;
        if (!isEnabled()) {
            Logger.info("PIOCLM hE Crash logging feature disabled.");
            Logger.info("PIOCLM hE Exception: " + ex.getMessage());
            return;
        }
        if (contextRef == null) {
            Logger.info("PIOCLM hE Call init first.");
            return;
        }
        // Stop once the saved trace limit is reached
        if (countTraces() >= 10) {
            Logger.debug("PIOCLM hE Max file limit reached. Ignoring the exception.");
            ex.printStackTrace();
            return;
        }
        // Get the stacktrace
        sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));

        // unique identifier for the crash log
        final String traceId = UUID.randomUUID().toString();

        // trace will hold the string representation of the stacktrace
        final String trace = sw.toString();
        JSONObject json = new JSONObject();

        // gets the context details
        collectContextData();

        try {
            json.put("crashId", traceId);
            json.put("stackTrace", trace);
            json.put("sdkVer", ApiKeyStore.getSdkVersion());
            if (contextData != null) {
                if (contextData.containsKey("appVer")) {
                    json.put("appVer", contextData.get("appVer"));
                }
                if (contextData.containsKey("osVer")) {
                    json.put("osVer", contextData.get("osVer"));
                }
                if (contextData.containsKey("freeDiskSpace")) {
                    json.put("freeDiskSpace", Integer.parseInt(contextData.get("freeDiskSpace")));
                }
                if (contextData.containsKey("availableDiskSpace")) {
                    json.put("availableDiskSpace", Integer.parseInt(contextData.get("availableDiskSpace")));
                }
            }
        } catch (JSONException e) {
            Logger.debug("PIOCLM hE " + e.getMessage());
        }

        // A random UUID name keeps traces from overwriting each other; the suffix must match
        // crashTraceFilter.
        String crashFileName = traceId + ".piotrace";
        // Writes as json to the local directory of the app
        // It should have file filter for only those files which are ending with '.piotrace'
        Logger.debug("PIOCLM hE result: " + store.writeFile(contextRef, crashFileName, json.toString()));
    }

    boolean isEnabled() {
        // Enabled when never set.
        return store.getBooleanOrDefault("crashLoggingEnabled", true);
    }
}
