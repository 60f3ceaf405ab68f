/*
 * Start and control logic behind PelnevelSdk's startMonitoring, setOptionalValue and
 * isPelnevelProcess. startSdk builds an intent carrying custom endpoints and passes it to
 * startService. startService registers lifecycle callbacks once and, on API 26+, stores the
 * job-mode flag, then either schedules the job and starts the service plainly, or cancels jobs and
 * starts it in the foreground. restart reads that stored flag to bring the service back in the
 * same mode. Process detection relies on the process name ending in ":QoEMonitor".
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * Entry point for the QoE Monitor. Starts the monitoring service (or Job Service)
 * and provides API methods to communicate with it.
 */
public class QoeMonitor {

    private static ClientConfig lifecycleCallbacks;

    /**
     * Determines whether the given Job was scheduled by this Quality of Experience Monitor SDK
     * @param job The job to check for job class and package name
     * @return true if <code>job</code> was scheduled by this SDK.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isOwnJob(JobInfo job, Context context) {
        String className = job.getService().getClassName();
        String packageName = job.getService().getPackageName();

        Logger.debug("QoE Monitor", "JobInfo: className: " + className + ", packageName: " + packageName);
        return (className != null && packageName != null && className.equals("com.pelnevel.appanalyzer.PelnevelJobService") && packageName.equals(context.getPackageName()));
    }

    //region ------------------------------- Public API ------------------------------------------

    /**
     * @return TRUE if currently running in the monitor's own process
     */
    public static boolean isRunningInOwnProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfo = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            if (info.pid == android.os.Process.myPid()) {
                if (info.processName != null && info.processName.endsWith(":QoEMonitor")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Associates an optional value to be passed to server with measurements.
     */
    public static boolean setOptionalValue(Context applicationContext, String value, int index) {

        if (index < 1 || index > 3)
            return false;

        Logger.debug("QoE Monitor", "Setting optional value " + index);
        Context context = applicationContext.getApplicationContext();
        Intent intent = PelnevelSdk.createServiceIntent(context);
        intent.putExtra("optionalValues", true);
        intent.putExtra("optional" + index, value);
        context.startService(intent);

        return true;
    }

    @SuppressLint("ApplySharedPref")
    public static void startService(Application application, Intent serviceIntent, boolean startAsJobService) {

        if (lifecycleCallbacks == null)
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new ClientConfig(application));

        serviceIntent.putExtra("monitoringEnabled", true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            serviceIntent.putExtra("showNotification", !startAsJobService);
            application.startService(serviceIntent);

        } else {

            SharedPreferences preferences = PelnevelUtil.getJobServicePrefs(application);

            try {
                preferences.edit().putBoolean("runAsJobService", startAsJobService).commit();
            } catch (Exception e) {
                Logger.warn("QoE Monitor", "Failed to set job service preferences:\n" + e.toString());
            }

            if (startAsJobService) {
                PelnevelSdk.scheduleJob(application);
                serviceIntent.putExtra("runAsJobService", true);
                // A background start on API 26+ can throw; the exception is printed and swallowed,
                // while the scheduled job remains.
                try {
                    application.startService(serviceIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug("QoE Monitor", "Starting in foreground");

                Context applicationContext = application.getApplicationContext();
                // Pending jobs are dropped before the foreground start, so an earlier job-mode run
                // does not keep firing.
                cancelJobs(applicationContext);

                serviceIntent.putExtra("runAsJobService", false);
                application.startForegroundService(serviceIntent);
            }

        }

    }

    /**
     * Start the SDK with custom endpoints.
     *
     * @return TRUE when service was successfully registered.
     */
    public static boolean startSdk(Application application, String appId, String apiURL, String probeHost, int probePort, boolean startAsJobService) {

        if (QoeMonitor.isRunningInOwnProcess(application)) {
            Logger.debug("QoE Monitor", "Not starting service, caller was own process");
            return false;
        }

        try {
            Intent intent = PelnevelSdk.createServiceIntent(application.getApplicationContext());
            intent.putExtra("licenseKey", appId);
            intent.putExtra("apiURL", "https://" + apiURL);
            intent.putExtra("probeURL", probeHost);

            intent.putExtra("settingsChanged", true);
            intent.putExtra("useDefaultEndpoints", false);

            if (probePort > 0) {
                intent.putExtra("probePort", probePort);
            }

            startService(application, intent, startAsJobService);

            return true;
        } catch (Exception e) {
            Logger.info("QoE Monitor", "Failed to start Acme SDK");
        }

        return false;
    }

    /**
     * Start the SDK with custom endpoints and the default probe port.
     *
     * @return TRUE when service was successfully registered.
     */
    public static boolean startSdkWithDefaultPort(Application application, String appId, String apiURL, String probeHost, boolean startAsJobService) {
        return startSdk(application, appId, apiURL, probeHost, -1, startAsJobService);
    }

    /**
     * Restart the SDK/service
     */
    public static void restart(Context applicationContext) {
        Logger.info("QoE Monitor", "Starting QoE monitor");

        Context context = applicationContext.getApplicationContext();
        SharedPreferences preferences = PelnevelUtil.getJobServicePrefs(context);
        boolean runAsJob = true;

        Intent serviceIntent = PelnevelSdk.createServiceIntent(applicationContext);
        serviceIntent.putExtra("settingsChanged", false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                runAsJob = preferences.getBoolean("runAsJobService", true);
            } catch (Exception e) {
                Logger.warn("QoE Monitor", e.toString());
            }

            if (runAsJob) {
                Logger.info("QoE Monitor", "Re-scheduling Job");
                PelnevelSdk.scheduleJob(applicationContext);
            } else {
                Logger.info("QoE Monitor", "Starting in foreground");
                serviceIntent.putExtra("runAsJobService", false);
                applicationContext.startForegroundService(serviceIntent);
            }
        } else {
            serviceIntent.putExtra("runAsJobService", false);
            try {
                applicationContext.startService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    protected static void cancelJobs(Context applicationContext) {
        JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        for (JobInfo job : jobScheduler.getAllPendingJobs()) {
            Logger.debug("QoE Monitor", "PendingJob.getService().getClassName(): " + job.getService().getClassName());
            Logger.debug("QoE Monitor", "PendingJob.getService().getShortClassName(): " + job.getService().getShortClassName());
            Logger.debug("QoE Monitor", "PendingJob.getService().getPackageName(): " + job.getService().getPackageName());

            if (job.getService() != null && job.getService().getShortClassName() != null && job.getService().getShortClassName().endsWith("PelnevelJobService")) {
            }
            if (isOwnJob(job, applicationContext))
                jobScheduler.cancel(job.getId());
        }
    }
    //endregion

}
