/*
 * Static API that controls the monitoring service by putting boolean and string extras on an
 * explicit intent aimed at PelnevelService in the caller's own package. The start path registers
 * one ClientConfig lifecycle callback, records in the job-service preferences whether to run as a
 * job, and then, on API 26+, either schedules a periodic JobScheduler job and also starts the
 * service directly, or cancels this app's jobs and starts it in the foreground. Older releases
 * always start the service plainly. enable, disable, sendNow and the optional-value setters only
 * send action flags to the service.
 */
package com.pelnevel.appanalyzer;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.util.Random;

/**
 * Public SDK facade. Everything is sent to PelnevelService as boolean and string extras on an
 * explicit intent.
 */
public class PelnevelSdk {
    private static String logTag = "AcmeAppAnalyzer";

    /**
     * Assigned on the first registerAndStart, so this path registers its callbacks at most once
     * per process; it is separate from QoeMonitor's field of the same name.
     */
    static ClientConfig lifecycleCallbacks;

    /**
     * Registers the lifecycle callbacks on the first call only, then hands off to startService
     * with the application context.
     */
    private static void registerAndStart(Application application, boolean showNotification,
                                                boolean useJobService, Intent intent) {
        Context targetContext = application.getApplicationContext();
        if (lifecycleCallbacks == null)
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new ClientConfig(targetContext));
        startService(targetContext, showNotification, useJobService, intent); }

    @RequiresApi(Build.VERSION_CODES.O)
    private static void startForegroundService(Context targetContext, Intent intent, boolean jobScheduled) {
        intent.putExtra("runAsJobService", false);
        if (jobScheduled) cancelJobs(targetContext);
        targetContext.startForegroundService(intent); }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isOwnJob(JobInfo job, Context context) {
        String className = job.getService().getClassName();
        String packageName = job.getService().getPackageName();

        Logger.debug(logTag, "JobInfo: className: " + className + ", packageName: " + packageName);
        return (className.equals("com.pelnevel.appanalyzer.PelnevelJobService") && packageName.equals(context.getPackageName()));
    }

    private static Intent createSettingsIntent(Context context) {
        Intent intent = createServiceIntent(context);
        intent.putExtra("settings", true);
        return intent;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static void startAsJob(Context targetContext, Intent intent, boolean jobAlreadyScheduled) {
        intent.putExtra("runAsJobService", true);
        scheduleJob(targetContext);

        try{
            targetContext.startService(intent);
        } catch (RuntimeException e) {
            Logger.error(logTag, e.toString());
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    static void scheduleJob(Context applicationContext) {
        JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        boolean alreadyScheduled = false;
        for (JobInfo job : jobScheduler.getAllPendingJobs()) {
            if (isOwnJob(job, applicationContext)) {
                Logger.info(logTag, "QoE monitor job already scheduled");
                alreadyScheduled = true;
                break;
            }
        }

        if (!alreadyScheduled){
            ComponentName serviceName = new ComponentName(applicationContext, PelnevelJobService.class);
            // nextInt(Integer.MAX_VALUE) returns a value from 0 to 2147483646, so the job id is
            // never negative.
            int jobId = new Random().nextInt(Integer.MAX_VALUE);
            JobInfo.Builder jobBuilder = new JobInfo.Builder(jobId ,serviceName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                jobBuilder.setPeriodic(JobInfo.getMinPeriodMillis(),JobInfo.getMinFlexMillis());

            jobScheduler.schedule(jobBuilder.build());
            Logger.info(logTag, "QoE monitor job scheduled");
        }

    }

    /**
     * On API 26+ pending jobs are cancelled first; the service itself is then sent
     * actionBlacklist=true.
     */
    public static void disable(Context applicationContext) {

        Logger.debug(logTag, "disable called");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            cancelJobs(applicationContext);
        Intent intent = createSettingsIntent(applicationContext);
        intent.putExtra("actions", true);
        intent.putExtra("actionBlacklist", true);
        applicationContext.startService(intent);

    }

    /**
     * Does not schedule a job or start foreground mode; it only sends actionBlacklist=false to the
     * service.
     */
    public static void enable(Context applicationContext) {

        Logger.debug(logTag, "enable called");

        Intent intent = PelnevelSdk.createSettingsIntent(applicationContext);
        intent.putExtra("actions", true);
        intent.putExtra("actionBlacklist", false);
        applicationContext.startService(intent);

    }

    /**
     * Uses the caller's package name together with the service class name, so the intent always
     * targets the component inside the calling app.
     */
    public static Intent createServiceIntent(Context applicationContext) {
        Intent intent = new Intent();
        intent.setClassName(applicationContext.getPackageName(),
                PelnevelService.class.getName());
        return intent;
    }

    /**
     * @return TRUE if currently running in the monitor's own process
     */
    public static boolean isPelnevelProcess(Context applicationContext) {
        return QoeMonitor.isRunningInOwnProcess(applicationContext);
    }

    /**
     * Send all collected data to server immediately.
     */
    public static void sendNow(Context applicationContext) {
        Context context = applicationContext.getApplicationContext();
        Intent intent = createServiceIntent(context);
        intent.putExtra("actions", true);
        intent.putExtra("actionSendNow", true);
        context.startService(intent);
    }

    /**
     * Associates an optional value to be passed to server with measurements.
     */
    public static boolean setOptionalValue(Context applicationContext, String value, int index) {
        return QoeMonitor.setOptionalValue(applicationContext, value, index);
    }

    /**
     * Associates an optional value to be passed to server with measurements
     * The value is base64 encoded before passing to the service
     */
    public static boolean setOptionalValueEncoded(Context applicationContext, String value, int index) {

        // Only slots 1–3 exist; for example index 4 returns false and nothing is sent.
        if (index < 1 || index > 3)
            return false;

        // If encoding fails, the empty string is sent and the method still returns true.
        String encoded = "";

        try{
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the service
            // receives that exact text under a key such as "optional2".
            encoded = Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            Logger.warn("QoEMonitor", "Failed to Base64 encode optional string");
        }

        Context context = applicationContext.getApplicationContext();
        Intent intent = createServiceIntent(context);
        intent.putExtra("optionalValues", true);
        intent.putExtra("optional" + index, encoded);
        context.startService(intent);

        return true;
    }

    /**
     * Start the SDK with the given application id, API host and probe host.
     * 
     * @return TRUE when service was successfully registered.
     */
    public static boolean startMonitoring(Application applicationContext, String appId, String apiURL, String probeURL, boolean useService) {
        return QoeMonitor.startSdkWithDefaultPort(applicationContext, appId, apiURL, probeURL, useService);
    }
    
    /**
     * Start the SDK with the provided license key and the default endpoints.
     */
    public static boolean startWithLicense(Application applicationContext, String licenseKey, boolean useService) {
        try {
            if (PelnevelSdk.isPelnevelProcess(applicationContext)) {
                Logger.debug(logTag, "Not starting service, caller was Acme process");
                return false;
           }

            Intent intent = createServiceIntent(applicationContext.getApplicationContext());
            intent.putExtra("licenseKey", licenseKey);
            intent.putExtra("useDefaultEndpoints", true);
            // startService later overwrites this extra with !useJob; because useJob is useService
            // here, the value stays the same.
            intent.putExtra("showNotification", !useService);

            // The false argument becomes bandwidthStatistics=false, because this intent sets no
            // such extra.
            registerAndStart(applicationContext, false, useService, intent);
            return true;
        } catch (Exception e) {
            Logger.info(logTag, "Failed to start QoE monitor");
        }

        return false;
    }

    /**
     * Reads the previous job-mode flag before overwriting it, so the branch helpers know whether a
     * job may still be scheduled. commit() writes the new flag synchronously before the service is
     * started.
     */
    public static void startService(Context applicationContext, boolean showNotification, boolean useJob, Intent intent) {
        Context targetContext = applicationContext.getApplicationContext();
        SharedPreferences preferences = PelnevelUtil.getJobServicePrefs(targetContext);
        // True only when an earlier start stored job mode.
        boolean scheduled = (preferences.contains("runAsJobService") && preferences.getBoolean("runAsJobService", false));

        if (intent == null)
            intent = createServiceIntent(targetContext);
        intent.putExtra("settingsChanged", true);
        intent.putExtra("monitoringEnabled", true);

        // A bandwidthStatistics value already set by the caller wins over showNotification.
        if (!intent.hasExtra("bandwidthStatistics"))
            intent.putExtra("bandwidthStatistics", showNotification);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("runAsJobService", useJob);
        editor.commit();

        intent.putExtra("showNotification", !useJob);

        // API 26+ with useJob starts as a job, and API 26+ without it starts in the foreground.
        // Older releases always start plainly with runAsJobService false, even when useJob is
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && useJob)
            startAsJob(targetContext, intent, scheduled);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(targetContext, intent, scheduled);
        else {
            intent.putExtra("runAsJobService", false);
            targetContext.startService(intent);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    protected static void cancelJobs(Context applicationContext) {
        JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        for (JobInfo job : jobScheduler.getAllPendingJobs()) {
            if (isOwnJob(job, applicationContext))
                jobScheduler.cancel(job.getId());
        }
    }

}
