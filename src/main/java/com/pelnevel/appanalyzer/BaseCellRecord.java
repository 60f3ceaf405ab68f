/*
 * Abstract base for one cell observation. It bundles installation and session numbers, cell
 * identity and operator codes, signal values, an optional location fix, bandwidth and band values,
 * and status flags into public fields that callers fill directly or through the setters. Unknown
 * values are marked by sentinels: -1 for most numbers, Integer.MAX_VALUE for signalStrength and
 * asu, and empty strings for codes. Both constructors take installationNumber from PelnevelUtil.
 * The location fields count only while hasLocation is true.
 */
package com.pelnevel.appanalyzer;

abstract class BaseCellRecord implements RadioType {
    /**
     * Always overwritten by the constructor, so -1 is never seen after construction.
     */
    public int installationNumber = -1;
    /**
     * Stays -1 until a caller assigns it, and timeStamp stays 0 until a caller assigns it.
     */
    public int sessionNumber = -1;
    public long timeStamp;

    // From CellInfo
    public long cellInfoTimestamp = -1;
    public int cellId = -1;
    public int areaCode = -1;
    public int baseStationId = -1;
    public int netType = -1;
    /**
     * Integer.MAX_VALUE, not -1, marks an unmeasured strength, so tests for "no value" must
     * compare against it; asu below uses the same rule.
     */
    public int signalStrength = Integer.MAX_VALUE;
    public String cellMNC = "";
    public String cellMCC = "";
    public String networkMCC = "";
    public String networkMNC = "";
    public String subscriberMCC = "";
    public String subscriberMNC = "";
    /**
     * Starts at 0, but reset sets it to -1, so check hasLocation rather than the coordinates to
     * see whether a fix exists.
     */
    public double latitude = 0;
    public double longitude = 0;
    public float locationAccuracy = -1;
    public long locationTime = -1;
    public float locationSpeed = -1;
    public double altitude = -1;
    public float altitudeAccuracy = -1;
    public long tileId = -1;
    public long locationRequestTime = -1;

    public int asu = Integer.MAX_VALUE;
    public String first2G = "";
    public String first3G = "";
    public String first4G =  "";
    public String firstNR = "";
    public String firstNRSA = "";

    public int connectionNumber = -1;
    public int bandwidth1 = -1;
    public int bandwidth2 = -1;
    public int bandwidth3 = -1;
    public int bandwidth4 = -1;
    public int bandwidth5 = -1;
    public int bandwidth6 = -1;
    public int bandwidth7 = -1;
    public int cellBand1 = -1;
    public int cellBand2 = -1;
    public int cellBand3 = -1;
    public int cellBand4 = -1;
    public int cellBand5 = -1;
    public int bandwidth8 = -1;
    public int displayInfo = -1;
    public int overrideDisplayInfo = -1;

    public boolean wifi = false;
    public boolean reported = false;
    public boolean hasLocation = false;

    public BaseCellRecord() {
        installationNumber = PelnevelUtil.getInstallationNumber();
    }

    /**
     * Clears only the location part and leaves cell, signal and band fields as they are, so a
     * record can be reused for a new fix.
     */
    public void reset() {
        hasLocation = false;
        latitude = -1;
        longitude = -1;
        locationAccuracy = -1;
        locationTime = -1;
        locationSpeed = -1;
        altitude = -1;
        altitudeAccuracy = -1;
        locationRequestTime = -1;
        tileId = -1;

    }

    /**
     * Note the parameter order: locationRequestTime comes before tileId. Setting any fix marks
     * hasLocation true, even if the values passed are sentinels.
     */
    public void setLocation(double lat, double lon, float accuracy, long time, float speed, double alt, float altAccuracy, long locationRequestTime, long tileId) {
        this.latitude = lat;
        this.longitude = lon;
        this.locationAccuracy = accuracy;
        this.locationTime = time;
        this.locationSpeed = speed;
        this.altitude = alt;
        this.altitudeAccuracy = altAccuracy;
        this.tileId = tileId;
        this.locationRequestTime = locationRequestTime;
        this.hasLocation = true;
    }

    public void setDisplayInfo(int displayInfo, int override) {
        this.displayInfo = displayInfo;
        this.overrideDisplayInfo = override;
    }

    /**
     * The SIM codes are stored as subscriberMCC and subscriberMNC. Neither signalStrength nor
     * cellInfoTimestamp is touched here, so callers set those separately.
     */
    public void setCellInfo(int baseStationId, int cellId, int areaCode, String cellMCC, String cellMNC, String simMCC, String simMNC, String networkMCC, String networkMNC, int netType) {
        this.baseStationId = baseStationId;
        this.cellId = cellId;
        this.areaCode = areaCode;
        this.cellMCC = cellMCC;
        this.cellMNC = cellMNC;
        this.subscriberMCC = simMCC;
        this.subscriberMNC = simMNC;
        this.networkMCC = networkMCC;
        this.networkMNC = networkMNC;
        this.netType = netType;
    }


    @Override
    public String toString() {
        // Builds a flat, comma-separated list of name=value pairs. String fields and the two
        // display values are wrapped in single quotes.
        return "installationNumber=" + installationNumber +
                ", sessionNumber=" + sessionNumber +
                ", timeStamp=" + timeStamp +
                ", cellInfoTimestamp=" + cellInfoTimestamp +
                ", cellId=" + cellId +
                ", areaCode=" + areaCode +
                ", baseStationId=" + baseStationId + "" +
                ", netType=" + netType +
                ", signalStrength=" + signalStrength +
                ", cellMNC='" + cellMNC + '\'' +
                ", cellMCC='" + cellMCC + '\'' +
                ", networkMCC='" + networkMCC + '\'' +
                ", networkMNC='" + networkMNC + '\'' +
                ", subscriberMCC='" + subscriberMCC + '\'' +
                ", subscriberMNC='" + subscriberMNC + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationAccuracy=" + locationAccuracy +
                ", locationTime=" + locationTime +
                ", locationSpeed=" + locationSpeed +
                ", altitude=" + altitude +
                ", altitudeAccuracy=" + altitudeAccuracy +
                ", tileId=" + tileId +
                ", locationRequestTime=" + locationRequestTime +
                ", asu=" + asu +
                ", first2G='" + first2G + '\'' +
                ", first3G='" + first3G + '\'' +
                ", first4G='" + first4G + '\'' +
                ", firstNR='" + firstNR + '\'' +
                ", firstNRSA='" + firstNRSA + '\'' +
                ", connectionNumber=" + connectionNumber +
                ", bandwidth1=" + bandwidth1 +
                ", bandwidth2=" + bandwidth2 +
                ", bandwidth3=" + bandwidth3 +
                ", bandwidth4=" + bandwidth4 +
                ", bandwidth5=" + bandwidth5 +
                ", cellBand1=" + cellBand1 +
                ", cellBand2=" + cellBand2 +
                ", cellBand3=" + cellBand3 +
                ", cellBand4=" + cellBand4 +
                ", cellBand5=" + cellBand5 +
                ", displayInfo='" + displayInfo + '\'' +
                ", overrideDisplayInfo='" + overrideDisplayInfo + '\'' +
                ", wifi=" + wifi +
                ", reported=" + reported +
                ", hasLocation=" + hasLocation;
    }

    /**
     * Chains to this() so installationNumber is still filled before the reported flag is set.
     */
    public BaseCellRecord(boolean reported) {
        this();
        this.reported = reported;
    }
}
