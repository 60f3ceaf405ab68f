package com.pelnevel.appanalyzer;

import android.app.Service;
import android.content.Context;
import android.os.Handler;

import java.util.UUID;

/**
 * MonitorThread - The core thread that runs the monitoring loop.
 * This thread runs continuously and:
 * 1. Waits for outgoing network traffic to be detected
 * 2. Starts a session and samples it while the traffic lasts
 * 3. Ends the session when the network or cell changes, the idle limit is exceeded,
 *    sampling fails or traffic has stayed low
 * 4. Returns to idle, commits usage if the session asks for it, and repeats
 * 
 * The thread is controlled via:
 * - startMonitoring(): Start the loop
 * - stopMonitoring(): Stop the thread
 * - shutdown(): End the current session and stop the loop
 */
class MonitorThread extends Thread {

    public enum MonitorState {
        IDLE, INITIAL_TRAFFIC_DETECTED, TRAFFIC_DETECTED, PROBING, POST_PROBING
    }

    private Service service;
    private int stateTimeout = 1000; // Sampling interval of the current state
    private long stateEnteredAt; // Time when the current state was entered
    private volatile boolean running; /** Whether the thread is running */
    private MonitorState state = MonitorState.IDLE;
    private DataUsageMonitor reporter;
    private int maxIdleTime;
    private volatile boolean stopped = false; // Ends the outer run loop
    private long lastRefreshTime = 0;
    private long retryDelay = 0;
    ProbeLogic probeLogic;
    private SessionLogic session;
    private NetInfo netInfo;



    public MonitorThread(AppConfig appConfig, TrafficReportSubmitter reportSubmitter, Analyzer radioMonitor, LocationProvider locationProvider, LiveStripController liveStrip, HostApplication hostAppInfo, DeviceInfo deviceInfo, CapacityStore capacityStore, NetInfo netInfo, InternalSettings settings, Handler handler, Service service) {
        UUID.randomUUID().toString();
        Context c = service.getApplicationContext();
        this.service = service;
        session = new SessionLogic(appConfig, locationProvider, radioMonitor, liveStrip, hostAppInfo, deviceInfo, netInfo, reportSubmitter, capacityStore, handler, c);
        this.netInfo = netInfo;
        probeLogic = new ProbeLogic(this, c, settings.getProbeConfig());
        reporter = new DataUsageMonitor(c, reportSubmitter);
        // The limit is in milliseconds, so 30 seconds gives 30000. When the timeout is disabled,
        // the large fallback keeps it from being reached in practice.
        maxIdleTime = settings.isIdleTimeoutEnabled() ? settings.getIdleTimeoutSeconds() * 1000 : 30000000;
    }

    //Main loop.
    private void monitorLoop() {
        while(running){
            //Step 1: Waiting for outgoing traffic
            InterfaceStats.NetworkType netType = waitForNetwork();
            if (!running) break;
            int rat = NetInfo.getNetworkType();

            //Just entered
            boolean cellChanged = false;
            probeLogic.start();
            session.startSession(netType, rat);
            // Entering this state sets stateTimeout to 250 ms, so the first second is sampled four
            // times as often.
            setState(MonitorState.INITIAL_TRAFFIC_DETECTED);
            long probeStart = TimeUtil.bootMillis();
            probeLogic.onSessionStart(session);

            // Sampling loop:
            boolean timeout = false;
            boolean netChanged = false;
            boolean cellDetected = false;
            boolean probeError = false;
            boolean reportSubmit = false;
            long highRateTime = 0;
            long lastSample = 0;
            while (running) {
                if (InternalSettings.isBlacklistedCached()) {
                    running = false;
                    break;
                }

                lastSample = TimeUtil.bootMillis();
                sleep(stateTimeout);

                // Cell info is retried on every sample until it is stored once, and cell changes
                // are checked only after that.
                if (!cellDetected) cellDetected = session.storeCellInfo();
                if (cellDetected) cellChanged = session.hasCellChanged();
                netChanged = netType != currentNetworkType();
                long time = TimeUtil.elapsedMicros() - session.getSessionId();
                timeout = time / 1000 > maxIdleTime; //timeout (time in µs, the limit in ms)
                if (netChanged || cellChanged || timeout) break;
                if (!session.onSample(time)) {
                    probeError = true;
                    break;
                }
                // After the first second the state moves to TRAFFIC_DETECTED, which through
                // setState slows sampling from 250 ms to 1000 ms.
                if (TimeUtil.bootMillis() - probeStart > 1000) {
                    if (state == MonitorState.INITIAL_TRAFFIC_DETECTED) {
                        setState(MonitorState.TRAFFIC_DETECTED);
                    }
                }

                probeLogic.adjustProbing(session.uploadRates,session.downloadRates,session);

                if (!session.hasHighRate()) {
                    // The added time covers the sleep plus the sampling work, so at the 1000 ms
                    // interval one low sample usually exceeds the limit, while at 250 ms it takes
                    // about four low samples in a row. Any high-rate sample resets the count.
                    highRateTime += TimeUtil.bootMillis() - lastSample;
                } else highRateTime = 0L;
                if (highRateTime > 1000) {
                    //Traffic has stayed low for over a second
                    reportSubmit = true; break;
                }
            }
            // The session's answer replaces the loop's own reportSubmit flag, and usage is
            // committed only after the state has returned to IDLE.
            reportSubmit = session.endSession(timeout, netChanged, probeError, cellChanged, reportSubmit);
            // A session cut short by stopping or a blacklist is still ended, but the idle
            // transition and usage commit are skipped.
            if (!running) break;
            probeLogic.onSessionEnd(session);
            setState(MonitorState.IDLE);
            probeLogic.setClientState(1);
            if (reportSubmit) reporter.commitUsage(netType);
        }
        if (InternalSettings.isBlacklistedCached()) {
            Logger.error("QoE monitor", "Service blacklisted, terminating...");
            service.stopSelf();
        }
    }

    private void sleep(int delay) {
        try {
            Thread.sleep(delay);
        }
        catch (InterruptedException e) {
            Logger.debug("MonitorThread", "Sleep interrupted: " + e.toString());
        }
    }

    private InterfaceStats.NetworkType currentNetworkType() {
        updateNetworkType();
        return InterfaceStats.currentType;
    }

    private int pollInterval() {
        if (state == MonitorState.INITIAL_TRAFFIC_DETECTED)
            return 250;
        return 1000;
    }

    //updateNetworkType in one place
    private void updateNetworkType() {
        if (InterfaceStats.currentType == InterfaceStats.NetworkType.UNKNOWN) {
            // While the type is unknown, a refresh is forced at most once per retryDelay, and the
            // delay grows by 500 ms per call up to 5000 ms.
            if ((TimeUtil.elapsedMillis() - lastRefreshTime) > retryDelay) {
                netInfo.refresh(true);
                lastRefreshTime = TimeUtil.elapsedMillis();
            }
            // delay inc on unknown techs
            if (retryDelay < 5000L) retryDelay += 500L;
        }
        if (NetInfo.isWifiConnected()) {
            // The notification is updated only on the change into Wi-Fi, not on every poll.
            if (InterfaceStats.currentType != InterfaceStats.NetworkType.WIFI) {
                NotificationLogic.setNrState(true, NetInfo.getSsid());
            }
            InterfaceStats.currentType = InterfaceStats.NetworkType.WIFI;
            // A known connection clears the backoff, so the next unknown period starts retrying at
            // once.
            lastRefreshTime = 0; retryDelay = 0;
        }
        else if (netInfo.isCellConnected()) {
            InterfaceStats.currentType = InterfaceStats.NetworkType.CELL;
            lastRefreshTime = 0; retryDelay = 0;
        }
        else {
            InterfaceStats.currentType = InterfaceStats.NetworkType.UNKNOWN;
        }
    }

    private InterfaceStats.NetworkType waitForNetwork() {
        while (running) {
            InterfaceStats.currentType = currentNetworkType();
                if (InternalSettings.isBlacklistedCached()) {
                    Logger.error("QoE monitor", "Service blacklisted, terminating...");
                    running = false;
                    service.stopSelf();
                    break;
                }
            // Any increase in sent bytes during the 500 ms sleep ends the wait. The returned type
            // is the one read before that sleep.
            long tx = InterfaceStats.getTxBytes();
            sleep(500);
            if (InterfaceStats.getTxBytes()-tx > 0) { // Detected some tx
                break;
            }
            // Speeds shown in the notification stay at zero while no traffic is seen.
            NotificationLogic.setSpeeds(0.0, 0.0);
        }
        return InterfaceStats.currentType;
    }



    /**
     * Sets the current state of the thread.
     * @param newState the new state to set.
     */
    public void setState(MonitorState newState) {
        if (this.state != newState) {
            this.state = newState;
            this.stateEnteredAt = TimeUtil.elapsedMillis();
            // pollInterval reads the state, so the new state must be assigned before this call.
            this.stateTimeout = pollInterval();
        }
    }

    /**
     * Stops the monitoring thread. Sets running to false and stopped to true.
     * @param force ignored.
     */
    public void stopMonitoring(boolean force) {
        running = false;
        stopped = true;
        synchronized (this) {
            this.notify();
        }
    }

    public void startMonitoring() {
        running = true;
        updateNetworkType();
        // Notify needs the monitor, and running is already true, so the waiting loop in run exits.
        synchronized (this) {
            this.notify();
        }
        Logger.info("MonitorThread", "Monitor thread started");
    }

    /**
     * Returns the time in milliseconds that the monitor has been in its current state.
     *
     * @return the time in milliseconds that the monitor has been in its current state
     */
    public long timeInState() {
        return TimeUtil.elapsedMillis() - stateEnteredAt;
    }

    /**
     * Returns the current state of the monitor.
     * @return the current state of the monitor.
     */
    public MonitorState getMonitorState() {
        return state;
    }

    /**
     * Starts monitoring again, same as startMonitoring().
     */
    public void resumeMonitoring() {
        startMonitoring();
    }

    /**
     * Ends the current session and stops the monitoring loop.
     */
    public void shutdown() {
        session.endSessionNow();
        running = false;

        onCleanup();
    }

    private void onCleanup() {
    }


    /**
     * Raises the thread priority, then alternates between waiting to be started and running the monitor loop.
     */
    @Override
    public void run() {
        try {
            // This is the most favoured Android thread priority. A failure here is only logged and
            // monitoring continues.
            android.os.Process.setThreadPriority(-20);
            this.setPriority(Thread.MAX_PRIORITY);
        } catch (Exception e) {
            Logger.debug("MonitorThread", "Error setting thread priority: " + e.toString());
        }

        while (!stopped) {
            // Running is checked again after each wake-up, so spurious or interrupted waits go
            // back to waiting.
            synchronized (this) {
                while (!running && !stopped) { //Silent and idle state
                    try{
                        wait();
                    }catch (InterruptedException ie) {
                        Logger.warn("MonitorThread", "wait interrupted: " + ie.toString());
                    }
                }
            }
            if (stopped) break;
            BatteryMonitor.updateBattery();
            monitorLoop();
        }
    }

    /** Back to the idle state, with the network type's retry delay cleared. */
    void reset() {
        setState(MonitorState.IDLE);
        lastRefreshTime = 0;
        retryDelay = 0;
    }
}
