/*
 * Records GNSS measurements and satellite status for one session at a time, keeping all state in
 * static fields shared across the process. The constructor enables recording only on API level N
 * or later with the GNSS setting on. It builds a GPS record, a Galileo record and a second GPS
 * record, and gives all three to both listeners. startRecording resets and tags the two submitted
 * records and registers both callbacks. stopRecording unregisters them, finishes the listeners,
 * timestamps the records and submits the ones that counted satellites. Until a constructor has
 * enabled support, both static methods return without doing anything.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;

class GnssRecorder {
    private static GnssRecord gpsStats;
    private static GnssRecord galileoStats;
    private static GnssRecord gpsStatsAlt;
    private static boolean recording;
    private static TrafficReportSubmitter sink;
    private static GnssMeasurementListener measurementsListener;
    private static SatelliteStatusListener statusListener;
    private static LocationManager locationManager;
    private static Handler handler;
    private static boolean gnssSupported = false;

    /**
     * Each construction overwrites the static fields. A later construction that takes the early
     * return leaves the earlier state, including gnssSupported, as it was.
     */
    GnssRecorder(Context ctx,
                 TrafficReportSubmitter reportSubmitter,
                 Handler statusHandler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                !InternalSettings.isGnss()) {
            Logger.info("GnssLogic", "GNSS data disabled " + Build.VERSION.SDK_INT);
            return;
        }
        handler = statusHandler;
        sink = reportSubmitter;
        gpsStats = new GnssRecord("GPS");
        galileoStats = new GnssRecord("Galileo");
        gpsStatsAlt = new GnssRecord("GPS");
        measurementsListener = new GnssMeasurementListener(gpsStats, galileoStats, gpsStatsAlt);
        statusListener = new SatelliteStatusListener(gpsStats, galileoStats, gpsStatsAlt);
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        gnssSupported = true;
        Logger.info("GnssLogic", "GNSS data will be recorded " + Build.VERSION.SDK_INT);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    static void startRecording(int sessionId) {
        // This hook runs on every call, even when GNSS is unsupported or a recording is already
        // running.
        RecordingHooks.beforeRecording();
        // The recording flag makes a second start a no-op until stopRecording clears it, so
        // callbacks are not registered twice.
        if (!gnssSupported || recording) return;
        gpsStats.reset();
        // The session id is stored in sessionNumber of both submitted records.
        gpsStats.sessionNumber = sessionId;
        galileoStats.reset();
        galileoStats.sessionNumber = sessionId;
        try {
            // The flag is set before registering. After a SecurityException it stays set, and
            // stopRecording still runs its unregister, finish and submit steps.
            recording = true;
            locationManager.registerGnssMeasurementsCallback(measurementsListener);
            locationManager.registerGnssStatusCallback(statusListener, handler);
            measurementsListener.reset();
            statusListener.reset();
        } catch (SecurityException se) {
            Logger.error("GnssLogic", se.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    static void stopRecording(boolean complete) {
        if (!gnssSupported || !recording) return;
        try {
            // A failed unregister is only logged. Finishing, submission and clearing the flag
            // still happen.
            locationManager.unregisterGnssMeasurementsCallback(measurementsListener);
            locationManager.unregisterGnssStatusCallback(statusListener);
        } catch (Exception e) {
            Logger.error("GnssLogic", e.toString());
        }
        measurementsListener.finish(complete);
        statusListener.finish();
        gpsStats.timestamp = TimeUtil.bootMicros();
        galileoStats.timestamp = TimeUtil.bootMicros();
        // A record is submitted only when the session completed and its gpsSatelliteCountAll is
        // above zero. For example, a Galileo record that counted 0 satellites is dropped even when
        // complete is true.
        if (gpsStats.gpsSatelliteCountAll > 0 && complete) sink.submitGnssRecord(gpsStats);
        if (galileoStats.gpsSatelliteCountAll > 0 && complete) sink.submitGnssRecord(galileoStats);
        // Cleared last, so the next startRecording can proceed only after submission has finished.
        recording = false;
    }
}
