/*
 * Collects receiver automatic gain control (AGC) readings from GNSS measurement events into two
 * GnssRecord objects, the first for GPS satellites and the second for Galileo. Work happens in
 * windows: reset() clears the running sums, sample lists and satellite id lists and opens a
 * window; onGnssMeasurementsReceived adds samples only while it is open; finish(save) closes it
 * and, when saving on API 26 or later, writes each record's mean and variance. Minimum and maximum
 * AGC go straight into the records as samples arrive instead of waiting for finish.
 */
package com.pelnevel.appanalyzer;

import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public class GnssMeasurementListener extends GnssMeasurementsEvent.Callback {
    private GnssRecord primaryStats;
    private GnssRecord secondaryStats;
    private boolean collecting = false;
    private double primarySum = 0;
    private int primaryCount = 0;
    private List<Double> primaryValues = new ArrayList<>();
    private List<Integer> primarySvids = new ArrayList<>();
    private double secondarySum;
    private int secondaryCount;
    private List<Double> secondaryValues;
    private List<Integer> secondarySvids;

    GnssMeasurementListener(GnssRecord gpsRecord, GnssRecord galileoRecord, GnssRecord gpsAltRecord) {
        super();
        this.primaryStats = gpsRecord;
        secondarySum = 0;
        secondaryCount = 0;
        secondaryValues = new ArrayList<>();
        secondarySvids = new ArrayList<>();
        this.secondaryStats = galileoRecord;
    }

    /**
     * Population variance: squared deviations from the given mean divided by the sample count. For
     * samples 1, 2, 3, 4, 5 with mean 3 the squares are 4, 1, 0, 1, 4, giving 10 / 5 = 2. Fewer
     * than five samples yield negative infinity instead of a value.
     */
    private Double variance(double mean, List<Double> values) {
        if (values.size() < 5) {
            return Double.NEGATIVE_INFINITY;
        }
        double value = 0;
        int count = 0;
        for (Double item: values) {
            value += Math.pow(item - mean, 2);
            count++;
        }
        return value / count;
    }
    void reset() {
        // Reset listener state for a new collection window.
        primarySum = 0;
        primaryCount = 0;
        primaryValues.clear();
        primarySvids.clear();
        secondarySum = 0;
        secondaryCount = 0;
        secondaryValues.clear();
        secondarySvids.clear();
        // Only reset opens a window, so events and finish calls before the first reset are
        // ignored. Min and max AGC on the records are not cleared here and carry over from one
        // window to the next.
        collecting = true;
    }

    void finish(boolean save) {
        if (!collecting) {
            return;
        }
        // The window closes even when save is false, so its samples are dropped and a second
        // finish call does nothing.
        collecting = false;
        if (!save) {
            return;
        }
        // Summaries are computed from collected samples during the active window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With no samples for a constellation, its mean and variance keep whatever values the
            // record already held.
            if (primaryCount > 0) {
                primaryStats.avgAgcLevelDb = primarySum / primaryCount;
                primaryStats.agcLevelDbVariance = variance(primaryStats.avgAgcLevelDb, primaryValues);
            }
            if (secondaryCount > 0) {
                secondaryStats.avgAgcLevelDb = secondarySum / secondaryCount;
                secondaryStats.agcLevelDbVariance = variance(secondaryStats.avgAgcLevelDb, secondaryValues);
            }
        }
    }

    @Override
    public void onGnssMeasurementsReceived(GnssMeasurementsEvent eventArgs) {
        int sdkVersion = Build.VERSION.SDK_INT;
        super.onGnssMeasurementsReceived(eventArgs);
        if (!collecting) {
            return;
        }
        Collection<GnssMeasurement> events = eventArgs.getMeasurements();
        TimeUtil.bootMillis();
        // Only one AGC sample is kept per measurement event, across both constellations
        boolean agcCollected = false;
        // A satellite id is recorded once per window whether or not its measurement carries AGC,
        // and because the flag is shared, whichever constellation's AGC measurement comes first in
        // the event gets that event's sample.
        for (GnssMeasurement m: events) {
            if (GnssStatus.CONSTELLATION_GPS == m.getConstellationType()) {
                int sv = m.getSvid();
                if (!primarySvids.contains(sv)) {
                    primarySvids.add(sv);
                }
                // The AGC accessors exist from API 26, so the version test must stay ahead of
                // hasAutomaticGainControlLevelDb.
                if (sdkVersion>=Build.VERSION_CODES.O && m.hasAutomaticGainControlLevelDb()) {
                    if (!agcCollected){
                        double agcLevelDb = m.getAutomaticGainControlLevelDb();
                        if (agcLevelDb < primaryStats.gpsMinAgcLevelDb) {
                            primaryStats.gpsMinAgcLevelDb = agcLevelDb;
                        }
                        if (agcLevelDb > primaryStats.gpsMaxAgcLevelDb) {
                            primaryStats.gpsMaxAgcLevelDb = agcLevelDb;
                        }
                        primarySum += agcLevelDb;
                        primaryCount++;
                        primaryValues.add(agcLevelDb);
                        agcCollected = true;
                    }
                }
            }
            if (GnssStatus.CONSTELLATION_GALILEO == m.getConstellationType()) {
                int sv = m.getSvid();
                if (!secondarySvids.contains(sv)) {
                    secondarySvids.add(sv);
                }
                if (sdkVersion>=Build.VERSION_CODES.O && m.hasAutomaticGainControlLevelDb()) {
                    if (!agcCollected){
                        double agcLevelDb = m.getAutomaticGainControlLevelDb();
                        // Galileo extremes are kept in the secondary record's gpsMinAgcLevelDb and
                        // gpsMaxAgcLevelDb fields.
                        if (agcLevelDb < secondaryStats.gpsMinAgcLevelDb) {
                            secondaryStats.gpsMinAgcLevelDb = agcLevelDb;
                        }
                        if (agcLevelDb > secondaryStats.gpsMaxAgcLevelDb) {
                            secondaryStats.gpsMaxAgcLevelDb = agcLevelDb;
                        }
                        secondarySum += agcLevelDb;
                        secondaryCount++;
                        secondaryValues.add(agcLevelDb);
                        agcCollected = true;
                    }
                }
            }
        }
    }
    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
    }

}
