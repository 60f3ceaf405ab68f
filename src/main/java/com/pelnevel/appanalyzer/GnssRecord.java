/*
 * Holds one set of GNSS satellite and signal readings, tagged with a type string given by the
 * caller. Each metric starts at a marker meaning not measured: -1 for the counts, negative
 * infinity for the Cn0, average AGC and variance values, and positive infinity for the AGC
 * minimum. These starting values suit running extremes, since any real reading is above negative
 * infinity and below positive infinity. reset restores the markers for the next round.
 */
package com.pelnevel.appanalyzer;

/*****************************************************************
 * Holds GNSS values
 ****************************************************************/
public class GnssRecord implements RadioType {
    long timestamp;
    String type;
    int sessionNumber;

    int satelliteCount = -1;
    int gpsSatelliteCountAll = -1;
    double maxCn0DbHz = Double.NEGATIVE_INFINITY;
    double avgCn0DbHz = Double.NEGATIVE_INFINITY;
    double avgCn0DbHzAll = Double.NEGATIVE_INFINITY;

    double gpsMinAgcLevelDb = Double.POSITIVE_INFINITY;
    double gpsMaxAgcLevelDb = Double.NEGATIVE_INFINITY;
    double avgAgcLevelDb = Double.NEGATIVE_INFINITY;
    double agcLevelDbVariance = Double.NEGATIVE_INFINITY;

    GnssRecord(String type) {
        this.type = type;
        PelnevelUtil.getInstallationNumber();
    }

    /**
     * Restores the unmeasured markers. timestamp, type and sessionNumber keep their values.
     */
    void reset() {
        satelliteCount = -1;
        gpsSatelliteCountAll = -1;
        maxCn0DbHz = Double.NEGATIVE_INFINITY;
        avgCn0DbHz = Double.NEGATIVE_INFINITY;
        avgCn0DbHzAll = Double.NEGATIVE_INFINITY;

        avgAgcLevelDb = Double.NEGATIVE_INFINITY;
        gpsMinAgcLevelDb = Double.POSITIVE_INFINITY;
        gpsMaxAgcLevelDb = Double.NEGATIVE_INFINITY;
        agcLevelDbVariance = Double.NEGATIVE_INFINITY;
    }

    @Override
    public String toString() {
        // Values that were never measured print as their markers, -1 or Infinity.
        return "Gnss{"
                + "type=" + type
                + ", satelliteCount=" + satelliteCount
                + ", GPSSatelliteCountAll=" + gpsSatelliteCountAll
                + ", maxCn0DbHz=" + maxCn0DbHz
                + ", avgCn0DbHz=" + avgCn0DbHz
                + ", avgCn0DbHzAll=" + avgCn0DbHzAll
                + ", GPSMinAgcLevelDb=" + gpsMinAgcLevelDb
                + ", GPSMaxAgcLevelDb=" + gpsMaxAgcLevelDb
                + ", avgAgcLevelDb=" + avgAgcLevelDb
                + ", agcLevelDbVariance=" + agcLevelDbVariance
                + "}";
    }

    /**
     * Returns a constant, independent of the type field set by the constructor.
     */
    @Override
    public String getType() {
        return "gnss";
    }
}
