/*
 * Gathers carrier-to-noise density (C/N0) statistics from GnssStatus callbacks for GPS and Galileo
 * satellites, writing results into two GnssRecord objects. reset() clears the sums and satellite
 * id lists and opens a window, onSatelliteStatusChanged accumulates each reported satellite while
 * the window is open, and finish() closes it and writes averages and distinct satellite counts.
 * Each constellation is tracked twice: over every satellite with a positive C/N0, and over only
 * those used in the fix. The id lists are static, so all instances share them and each
 * construction replaces them with empty lists.
 */
package com.pelnevel.appanalyzer;

import android.location.GnssStatus;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public class SatelliteStatusListener extends GnssStatus.Callback {
    private static List<Integer> primarySvids;
    private static List<Integer> primaryFixSvids;
    private GnssRecord primaryStats;
    private double primaryCn0Sum;
    private int primaryCn0Count;
    private double primaryFixCn0Sum;
    private int primaryFixCn0Count;

    /**
     * False until the first reset, so callbacks and finish calls before it do nothing.
     */
    private boolean collecting;
    private double secondaryCn0Sum;
    private int secondaryCn0Count;
    private GnssRecord secondaryStats;
    private static List<Integer> secondarySvids;
    private static List<Integer> secondaryFixSvids;
    private double secondaryFixCn0Sum;
    private int secondaryFixCn0Count;

    SatelliteStatusListener(GnssRecord gpsRecord, GnssRecord galileoRecord, GnssRecord gpsAltRecord) {
        super();
        this.primaryStats = gpsRecord;
        this.secondaryStats = galileoRecord;
        primarySvids = new ArrayList<>();
        primaryFixSvids = new ArrayList<>();
        secondarySvids = new ArrayList<>();
        secondaryFixSvids = new ArrayList<>();
    }

    void finish() {
        // Compute averages for one completed sampling window.
        if (!collecting) {
            return;
        }
        collecting = false;

        // Do get primary constellation details (GPS)
        primaryStats.avgCn0DbHzAll = primaryCn0Count > 0 ? primaryCn0Sum / primaryCn0Count : Double.NEGATIVE_INFINITY;
        primaryStats.avgCn0DbHz = primaryFixCn0Count > 0 ? primaryFixCn0Sum / primaryFixCn0Count : Double.NEGATIVE_INFINITY;
        // Counts are distinct satellite ids seen anywhere in the window, including ones whose C/N0
        // was zero or below.
        primaryStats.gpsSatelliteCountAll = primarySvids.size();
        primaryStats.satelliteCount = primaryFixSvids.size();

        // Do get secondary constellation details (Galileo)
        secondaryStats.avgCn0DbHzAll = secondaryCn0Count > 0 ? secondaryCn0Sum / secondaryCn0Count : Double.NEGATIVE_INFINITY;
        secondaryStats.avgCn0DbHz = secondaryFixCn0Count > 0 ? secondaryFixCn0Sum / secondaryFixCn0Count : Double.NEGATIVE_INFINITY;
        secondaryStats.gpsSatelliteCountAll = secondarySvids.size();
        secondaryStats.satelliteCount = secondaryFixSvids.size();
    }

    void reset() {
        // Reset accumulated values before the next window.
        primarySvids.clear();
        primaryFixSvids.clear();
        primaryCn0Sum = 0;
        primaryCn0Count = 0;
        primaryStats.avgCn0DbHzAll = Double.NEGATIVE_INFINITY;
        primaryFixCn0Sum = 0;
        primaryFixCn0Count = 0;
        primaryStats.avgCn0DbHz = Double.NEGATIVE_INFINITY;
        // The maximum is rebuilt each window from fix satellites only, as readings arrive, while
        // the averages wait for finish.
        primaryStats.maxCn0DbHz = Double.NEGATIVE_INFINITY;
        secondarySvids.clear();
        secondaryFixSvids.clear();
        secondaryCn0Sum = 0;
        secondaryCn0Count = 0;
        secondaryStats.avgCn0DbHzAll = Double.NEGATIVE_INFINITY;
        secondaryFixCn0Sum = 0;
        secondaryFixCn0Count = 0;
        secondaryStats.avgCn0DbHz = Double.NEGATIVE_INFINITY;
        secondaryStats.maxCn0DbHz = Double.NEGATIVE_INFINITY;
        collecting = true;
    }

    @Override
    public void onFirstFix(int ttff) {
        super.onFirstFix(ttff);
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        if (!collecting) {
            return;
        }
        // The base callback is only reached while a window is open.
        super.onSatelliteStatusChanged(status);

        int count = status.getSatelliteCount();
        for (int i = 0; i < count; i++) {
            if (GnssStatus.CONSTELLATION_GPS == status.getConstellationType(i)) {
                int sv = status.getSvid(i);
                double cn0 = status.getCn0DbHz(i);
                // Readings of zero or below are left out of the sums, but the satellite still
                // counts towards the id lists below.
                if (cn0 > 0) {
                    primaryCn0Sum += cn0;
                    primaryCn0Count++;
                }
                if (!primarySvids.contains(sv)) {
                    primarySvids.add(sv);
                }
                // A fix satellite feeds both the all-satellite sums above and the fix sums here.
                if (status.usedInFix(i)) {
                    if (!primaryFixSvids.contains(sv)) {
                        primaryFixSvids.add(sv);
                    }
                    if (cn0 > 0) {
                        primaryFixCn0Sum += cn0;
                        primaryFixCn0Count++;
                        if (cn0 > primaryStats.maxCn0DbHz) {
                            primaryStats.maxCn0DbHz = cn0;
                        }
                    }
                }
            }
            // Galileo goes through the same steps as GPS above, into the secondary fields.
            if (GnssStatus.CONSTELLATION_GALILEO == status.getConstellationType(i)) {
                int sv = status.getSvid(i);
                double cn0 = status.getCn0DbHz(i);
                if (cn0 > 0) {
                    secondaryCn0Sum += cn0;
                    secondaryCn0Count++;
                }
                if (!secondarySvids.contains(sv)) {
                    secondarySvids.add(sv);
                }
                if (status.usedInFix(i)) {
                    if (!secondaryFixSvids.contains(sv)) {
                        secondaryFixSvids.add(sv);
                    }
                    if (cn0 > 0) {
                        secondaryFixCn0Sum += cn0;
                        secondaryFixCn0Count++;
                        if (cn0 > secondaryStats.maxCn0DbHz) {
                            secondaryStats.maxCn0DbHz = cn0;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStarted() {
        super.onStarted();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
