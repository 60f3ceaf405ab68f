/*
 * Holds one GSM cell observation: the base class's identity and location fields plus GSM-specific
 * RSSI, bit error rate, receive power and ARFCN, all starting at Integer.MAX_VALUE and returned to
 * it by clearValues.
 */
package com.pelnevel.appanalyzer;

class RadioGsmCell extends BaseCellRecord {
    int rssi=Integer.MAX_VALUE,ber=Integer.MAX_VALUE,receivePower=Integer.MAX_VALUE,arfcn=Integer.MAX_VALUE;

    RadioGsmCell(){}

    @Override
    public String getType() {
        return "radio_gsm";
    }

    /**
     * Identity and network fields go through the base class, and signal values through setValues.
     */
    RadioGsmCell(int signalStrength, int baseStationId, int cellId, int areaCode, String cellMcc,
                        String cellMnc, String subscriberMcc, String subscriberMnc, String networkMcc,
                        String networkMnc, int arfcn ,int rssi, int ber, int receivePower, int netType, int asu) {
        super.setCellInfo(baseStationId, cellId, areaCode, cellMcc, cellMnc, subscriberMcc, subscriberMnc,
                networkMcc, networkMnc, netType);
        this.setValues(signalStrength, arfcn, rssi, ber, receivePower, asu);
    }

    /**
     * Also sets the inherited signalStrength and asu fields, not only the GSM-specific ones.
     */
    void setValues(int signalStrength,int arfcn ,int rssi, int ber, int receivePower, int asu){
        this.signalStrength = signalStrength;
        this.arfcn = arfcn;
        this.rssi = rssi;
        this.asu = asu;
        this.ber = ber;
        this.receivePower = receivePower;
    }
    RadioGsmCell(boolean disableTileId) {
        super(disableTileId);
    }

    /**
     * Copies inherited identity, timing, location, tile and first-generation flags as well as the
     * GSM values; base fields not listed here keep their current values.
     */
    void copyFrom(RadioGsmCell cell){
        this.installationNumber = cell.installationNumber;
        this.sessionNumber = cell.sessionNumber;
        this.timeStamp = cell.timeStamp;
        this.cellId = cell.cellId;
        this.areaCode = cell.areaCode;
        this.baseStationId = cell.baseStationId;
        this.netType = cell.netType;
        this.signalStrength = cell.signalStrength;
        this.asu = cell.asu;
        this.cellInfoTimestamp = cell.cellInfoTimestamp;
        this.cellMNC = cell.cellMNC;
        this.cellMCC = cell.cellMCC;
        this.subscriberMNC = cell.subscriberMNC;
        this.subscriberMCC = cell.subscriberMCC;
        this.networkMNC = cell.networkMNC;
        this.networkMCC = cell.networkMCC;
        this.latitude=cell.latitude;
        this.longitude=cell.longitude;
        this.locationAccuracy=cell.locationAccuracy;
        this.locationTime=cell.locationTime;
        this.locationSpeed=cell.locationSpeed;
        this.altitude=cell.altitude;
        this.altitudeAccuracy=cell.altitudeAccuracy;
        this.tileId=cell.tileId;
        this.first2G=cell.first2G;
        this.first3G=cell.first3G;
        this.first4G=cell.first4G;
        this.firstNR=cell.firstNR;
        this.firstNRSA=cell.firstNRSA;
        this.rssi=cell.rssi;
        this.ber=cell.ber;
        this.receivePower=cell.receivePower;
        this.arfcn=cell.arfcn;
    }
    /**
     * Resets only the four GSM-specific values; inherited fields, including signalStrength and
     * asu, are left unchanged.
     */
    void clearValues(){
        this.rssi=Integer.MAX_VALUE;
        this.ber=Integer.MAX_VALUE;
        this.receivePower=Integer.MAX_VALUE;
        this.arfcn=Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        // Appends the GSM fields to the base class's text, with unset values printed as
        // Integer.MAX_VALUE.
        return "RadioGsm{" +
                super.toString() +
                ", rssi=" + rssi +
                ", ber=" + ber +
                ", receivePower=" + receivePower +
                ", arfcn=" + arfcn +
                '}';
    }
}
