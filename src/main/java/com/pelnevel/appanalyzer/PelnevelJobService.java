/*
 * Job-scheduler entry point that starts the shared monitoring components held by
 * PelnevelServiceHelper when PelnevelService is not already running. onStartJob checks in order
 * the platform level, the blacklist and the running service, then initialises preferences,
 * settings, database, directories and dispatcher before components.startService(), and returns
 * false on every path. onStopJob stops the monitor, location source and scheduler only while
 * PelnevelServiceHelper.running is set, then unregisters both receivers and asks for the job to be
 * rescheduled.
 */
package com.pelnevel.appanalyzer;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.annotation.RequiresApi;

import java.util.UUID;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PelnevelJobService extends JobService {

    /**
     * These flags are static, so other classes in the package can read them across service
     * instances. jobRunning is cleared on each early exit of onStartJob.
     */
    static boolean jobRunning, jobStarted;

    PelnevelServiceHelper components;
    public PelnevelJobService() {
        components = PelnevelServiceHelper.getInstance(this);
        UUID.randomUUID().toString();
    }

    BroadcastReceiver serviceStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("PelnevelJobService", "ACTION_SERVICE_STARTED broadcast received");

        }
    };

    /**
     * The job stands aside while PelnevelService is started or still starting.
     */
    private boolean isPelnevelServiceRunning() {
        // If either flag is true, onStartJob stands aside.
        return PelnevelService.started || PelnevelService.starting;
    }

    private void stopMonitoring(){
        //Stop the shared monitoring components
        components.dataCollector.saveState();
        // The monitor is reset before it is stopped, and state is saved both before and after the
        // components shut down.
        components.monitor.reset();
        components.monitor.stopMonitoring(false);
        components.locationSource.stop();
        components.scheduler.stop();
        components.dataCollector.saveState();
        // Clearing the flag makes a later onStopJob skip stopMonitoring.
        PelnevelServiceHelper.running = false;
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        //this method runs on the main thread
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            stopSelf();
            // Don't do anything on Android 5.0-5.1
            return false;
        }

        if (InternalSettings.isBlacklisted(this)) {
            Logger.error("QoE monitor", "Service blacklisted, terminating...");
            stopSelf();
            return false;
        }

        Logger.info("PelnevelJobService", "Starting...");
        if (isPelnevelServiceRunning()) {
            Logger.info("PelnevelJobService", "Pelnevel service already running, won't start job service");
            jobRunning = false;
            // Passing true asks the scheduler to retry later, so the job runs again once the
            // service may have stopped.
            jobFinished(params, true);
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted()) {
            // Cleartext HTTP traffic not permitted. See usesCleartextTraffic.
        }

        try {
            PelnevelUtil.initTrafficMonitorPrefs(getApplicationContext());
            components.settings = new InternalSettings(this, PelnevelUtil.getTrafficMonitorPrefs());
            // This second blacklist check reads the cached value, after the settings object has
            // been built from the preferences.
            if (!InternalSettings.isBlacklistedCached()) {
                components.database = DatabaseHelper.getInstance(this);
                components.database.prepare(this);
                // The flag is set before startService runs.
                InternalSettings.jobServiceEnabled = true;
                PelnevelUtil.initDirectories(this);
                PelnevelServiceHelper.dispatcher = new AppConfig();
                components.startService();
            } else {
                jobRunning = false;
            }
        }

        catch (IllegalStateException e) {
            // An IllegalStateException from any initialisation step ends the job with a reschedule
            // request. Other exceptions are not caught here.
            jobRunning = false;
            jobFinished(params, true);
        }

        // Return false to signify there's no more work to be done here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        // Monitoring is stopped only when the helper marks it running.
        if (PelnevelServiceHelper.running) {
            stopMonitoring();
        }

        unregisterReceiver(components.broadcastReceiver);
        unregisterReceiver(serviceStartedReceiver);

        // Return true to indicate that the job should be retried
        // later, or false to drop it.
        return true;
    }
}
