/*
 * LTE cell measurement built on BaseCellRecord and tagged "radio_lte". LTE values start at
 * Integer.MAX_VALUE for numbers not reported, -1 for unknown flags and an empty nrState, and
 * clearValues restores most of these. Signal values come through setSignal or the seven-argument
 * constructor, cell identity through setDetails, and copyFrom copies base and LTE fields from
 * another record so one object can be reused.
 */
package com.pelnevel.appanalyzer;

class RadioLte extends BaseCellRecord {

    public int asu2 = Integer.MAX_VALUE;
    // 1 primary serving cell, 0 secondary, -1 unknown (CellInfo.getCellConnectionStatus)
    public int connectionStatus = -1;
    public int rsrq = Integer.MAX_VALUE;
    public int rsrp = Integer.MAX_VALUE;
    public int cqi = Integer.MAX_VALUE;
    public int rssnr = Integer.MAX_VALUE;
    public int rssi = Integer.MAX_VALUE;
    public int dbm = Integer.MAX_VALUE;
    public int pci = Integer.MAX_VALUE;
    public int carrierAggregation = -1;
    public int earfcn = Integer.MAX_VALUE;
    public int timingAdvance = Integer.MAX_VALUE;
    public int endcAvailable = -1;
    public int nrAvailable = -1;
    public String nrState = "";
    public int sectorId = -1;
    public int bandwidth = Integer.MAX_VALUE;

    @Override
    public String getType() {
        return "radio_lte";
    }

    /**
     * Leaves every field at its default.
     */
    public RadioLte() {
    }

    @Override
    public String toString() {
        // The bandwidthSum, bandwidthCount and primaryCell labels print the inherited bandwidth6,
        // bandwidth7 and bandwidth8; the rssi printed is the rssi field, which setSignal does not
        // change.
        return "RadioLte{" +
                super.toString() +
                ", sectorId='" + sectorId +
                ", asu=" + asu2 +
                ", rsrq=" + rsrq +
                ", rsrp=" + rsrp +
                ", cqi=" + cqi +
                ", rssnr=" + rssnr +
                ", rssi=" + rssi +
                ", dbm=" + dbm +
                ", carrierAggregation=" + carrierAggregation +
                ", earfcn=" + earfcn +
                ", timingAdvance=" + timingAdvance +
                ", endcAvailabe=" + endcAvailable +
                ", nrAvailable=" + nrAvailable +
                ", nrState='" + nrState + '\'' +
                ", bandwidthSum=" + bandwidth6 +
                ", bandwidthCount=" + bandwidth7 +
                ", bandwidth=" + bandwidth +
                ", primaryCell=" + bandwidth8 +
                ", displayInfo=" + displayInfo +
                ", overrideDisplayInfo=" + overrideDisplayInfo +
                ", pci=" + pci +
                '}';
    }

    /**
     * The first argument goes to the inherited signalStrength, not to the rssi field; earfcn, pci,
     * timingAdvance and the other LTE values are left as they are.
     */
    public void setSignal(int rssi, int asu2, int rsrq, int rsrp, int cqi, int rssnr, int dbm) {
        this.signalStrength = rssi;
        this.asu2 = asu2;
        this.rsrp = rsrp;
        this.rsrq = rsrq;
        this.cqi = cqi;
        this.rssnr = rssnr;
        this.dbm = dbm;
    }

    /**
     * Sets the same seven values as setSignal with the same rssi-to-signalStrength mapping; every
     * other field keeps its default.
     */
    public RadioLte(int rssiStrength, int asu2, int rsrq, int rsrp, int cqi, int rssnr, int dbm) {
        this.signalStrength = rssiStrength;
        this.asu2 = asu2;
        this.rsrp = rsrp;
        this.rsrq = rsrq;
        this.cqi = cqi;
        this.rssnr = rssnr;
        this.dbm = dbm;
    }

    /**
     * Hands all identity values except sectorId to BaseCellRecord.setCellInfo, then stores
     * sectorId here.
     */
    public void setDetails(int baseStationId, int sectorId, int cellId, int areaCode, String cellMcc,
                           String cellMnc, String subscriberMcc, String subscriberMnc, String networkMcc,
                           String networkMnc, int netType) {
        super.setCellInfo(baseStationId, cellId, areaCode, cellMcc, cellMnc, subscriberMcc, subscriberMnc,
                networkMcc, networkMnc, netType);
        this.sectorId = sectorId;
    }

    /**
     * Passes the wifi flag to the base constructor; LTE fields keep their defaults.
     */
    RadioLte(boolean wifi) {
        super(wifi);
    }

    /**
     * Assigns fields one by one, so a field added here or in BaseCellRecord must be added to this
     * list too. earfcn is not among the copied fields and keeps this record's value, and the four
     * subscriber and network codes are assigned twice with the same values.
     */
    void copyFrom(RadioLte other) {
        this.installationNumber = other.installationNumber;
        this.sessionNumber = other.sessionNumber;
        this.timeStamp = other.timeStamp;
        this.cellId = other.cellId;
        this.areaCode = other.areaCode;
        this.baseStationId = other.baseStationId;
        this.netType = other.netType;
        this.signalStrength = other.signalStrength;
        this.cellInfoTimestamp = other.cellInfoTimestamp;
        this.cellMNC = other.cellMNC;
        this.cellMCC = other.cellMCC;
        this.subscriberMNC = other.subscriberMNC;
        this.subscriberMCC = other.subscriberMCC;
        this.networkMNC = other.networkMNC;
        this.networkMCC = other.networkMCC;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.locationAccuracy = other.locationAccuracy;
        this.locationTime = other.locationTime;
        this.locationSpeed = other.locationSpeed;
        this.altitude = other.altitude;
        this.altitudeAccuracy = other.altitudeAccuracy;
        this.tileId = other.tileId;
        this.wifi = other.wifi;
        this.reported = other.reported;
        this.hasLocation = other.hasLocation;
        this.first2G = other.first2G;
        this.first3G = other.first3G;
        this.first4G = other.first4G;
        this.firstNR = other.firstNR;
        this.firstNRSA = other.firstNRSA;
        this.connectionNumber = other.connectionNumber;
        this.bandwidth8 = other.bandwidth8;
        this.bandwidth1 = other.bandwidth1;
        this.bandwidth2 = other.bandwidth2;
        this.bandwidth3 = other.bandwidth3;
        this.bandwidth4 = other.bandwidth4;
        this.bandwidth5 = other.bandwidth5;
        this.bandwidth7 = other.bandwidth7;
        this.bandwidth6 = other.bandwidth6;
        this.cellBand1 = other.cellBand1;
        this.cellBand2 = other.cellBand2;
        this.cellBand3 = other.cellBand3;
        this.cellBand4 = other.cellBand4;
        this.cellBand5 = other.cellBand5;
        this.displayInfo = other.displayInfo;
        this.overrideDisplayInfo = other.overrideDisplayInfo;
        this.asu2 = other.asu2;
        this.connectionStatus = other.connectionStatus;
        this.rsrq = other.rsrq;
        this.rsrp = other.rsrp;
        this.cqi = other.cqi;
        this.rssnr = other.rssnr;
        this.rssi = other.rssi;
        this.dbm = other.dbm;
        this.carrierAggregation = other.carrierAggregation;
        this.timingAdvance = other.timingAdvance;
        this.nrAvailable = other.nrAvailable;
        this.endcAvailable = other.endcAvailable;
        this.nrState = other.nrState;
        this.sectorId = other.sectorId;
        this.subscriberMCC = other.subscriberMCC;
        this.subscriberMNC = other.subscriberMNC;
        this.networkMCC = other.networkMCC;
        this.networkMNC = other.networkMNC;
        this.pci = other.pci;
        this.bandwidth = other.bandwidth;
    }

    /**
     * Resets the LTE fields to their defaults except nrState, which keeps its value; inherited
     * fields are untouched.
     */
    void clearValues() {
        this.asu2 = Integer.MAX_VALUE;
        this.connectionStatus = -1;
        this.rsrq = Integer.MAX_VALUE;
        this.rsrp = Integer.MAX_VALUE;
        this.cqi = Integer.MAX_VALUE;
        this.rssnr = Integer.MAX_VALUE;
        this.rssi = Integer.MAX_VALUE;
        this.dbm = Integer.MAX_VALUE;
        this.pci = Integer.MAX_VALUE;
        this.carrierAggregation = -1;
        this.earfcn = Integer.MAX_VALUE;
        this.timingAdvance = Integer.MAX_VALUE;
        this.endcAvailable = -1;
        this.nrAvailable = -1;
        this.sectorId = -1;
        this.bandwidth = Integer.MAX_VALUE;
    }
}
