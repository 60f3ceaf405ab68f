/*
 * Holds one WCDMA measurement on top of the cell fields inherited from BaseCellRecord, adding an
 * ASU value, received power and UARFCN. Values come from the full-argument constructor, which
 * fills the inherited cell identity through setCellInfo, or from setValues on an existing record.
 * copyFrom duplicates another record field by field. getType always returns "radio_wcdma".
 */
package com.pelnevel.appanalyzer;

/**
 * WCDMA radio record
 */
class WcdmaRadioRecord extends BaseCellRecord {

    /**
     * The three 3G values stay 0 until setValues, copyFrom or the full constructor sets them.
     */
    public int asu3;
    public int receivePower;
    public int uarfcn;

    /**
     * default constructor
     */
    WcdmaRadioRecord() {
    }

    /**
     * set the 3G related values
     *
     * @param signalStrength the signal strength
     * @param asu3           the ASU
     * @param receivePower   the receivePower
     * @param uarfcn         the uarfcn
     */
    public void setValues(int signalStrength, int asu3, int receivePower, int uarfcn) {
        // Sets only the signal strength and the 3G values; cell identity and location stay as they
        // are.
        this.signalStrength = signalStrength;
        this.asu3 = asu3;
        this.uarfcn = uarfcn;
        this.receivePower = receivePower;
    }

    /**
     * Copies inherited and 3G fields one by one. An inherited field not listed here keeps this
     * record's own value, so a new field needs a new line to be copied.
     */
    void copyFrom(WcdmaRadioRecord record) {
        this.installationNumber = record.installationNumber;
        this.sessionNumber = record.sessionNumber;
        this.timeStamp = record.timeStamp;
        this.cellId = record.cellId;
        this.areaCode = record.areaCode;
        super.baseStationId = record.baseStationId;
        netType = record.netType;
        signalStrength = record.signalStrength;
        cellInfoTimestamp = record.cellInfoTimestamp;
        cellMNC = record.cellMNC;
        cellMCC = record.cellMCC;
        subscriberMNC = record.subscriberMNC;
        subscriberMCC = record.subscriberMCC;
        networkMNC = record.networkMNC;
        networkMCC = record.networkMCC;
        latitude = record.latitude;
        longitude = record.longitude;
        locationAccuracy = record.locationAccuracy;
        locationTime = record.locationTime;
        locationSpeed = record.locationSpeed;
        altitude = record.altitude;
        altitudeAccuracy = record.altitudeAccuracy;
        tileId = record.tileId;
        wifi = record.wifi;

        reported = record.reported;
        hasLocation = record.hasLocation;

        first2G = record.first2G;
        first3G = record.first3G;
        first4G = record.first4G;
        firstNR = record.firstNR;
        firstNRSA = record.firstNRSA;

        asu3 = record.asu3;
        receivePower = record.receivePower;
        uarfcn = record.uarfcn;
    }

    /**
     * string representation for debug purpose
     *
     * @return the string
     */
    @Override
    public String toString() {
        // The inherited fields come from super.toString(), followed by the 3G values.
        return "RadioWcdma{" + super.toString() +
                ", asu=" + asu3 +
                ", receivePower=" + receivePower +
                ", uarfcn=" + uarfcn +
                '}';
    }

    /**
     * Passes the flag straight to the BaseCellRecord constructor and sets no 3G field, so those
     * stay 0.
     */
    WcdmaRadioRecord(boolean initialize) {
        super(initialize);
    }

    /**
     * setCellInfo fills the shared cell fields first, then the signal strength and 3G values are
     * set.
     */
    public WcdmaRadioRecord(int signalStrength, int baseStationId, int cellId, int areaCode, String cellMCC,
            String cellMNC, String subscriberMCC, String subscriberMNC, String networkMCC, String networkMNC,
            int asu3, int receivePower, int uarfcn, int netType) {
        super.setCellInfo(baseStationId, cellId, areaCode, cellMCC, cellMNC, subscriberMCC, subscriberMNC,
                networkMCC, networkMNC, netType);
        this.signalStrength = signalStrength;
        this.asu3 = asu3;
        this.uarfcn = uarfcn;
        this.receivePower = receivePower;
    }

    void clearValues() {
    }

    @Override
    public String getType() {
        return "radio_wcdma";
    }

}
