/*
 * Holds NR cell values on top of the BaseCellRecord fields. Each NR int field starts at
 * Integer.MAX_VALUE and nci starts at Long.MAX_VALUE, except connectionStatus, which starts at -1.
 * resetFields restores exactly these defaults. isSameAs compares base and NR fields one by one
 * against another NrRadio, and toString wraps the base output with the NR values.
 */
package com.pelnevel.appanalyzer;

/**
* Cell record for NR (5G) radios.
*/
class NrRadio extends BaseCellRecord {
    //NR CSI (Channel State Information) CellValues specific fields
    public int csiRsrq = Integer.MAX_VALUE;
    // 1 primary serving cell, 0 secondary, -1 unknown (CellInfo.getCellConnectionStatus)
    public int connectionStatus = -1;
    public int csiRsrp = Integer.MAX_VALUE;
    public int csiSinr = Integer.MAX_VALUE;

    //NR SS CellValues specific fields
    public int ssRsrq = Integer.MAX_VALUE;
    public int ssRsrp = Integer.MAX_VALUE;
    public int ssSinr = Integer.MAX_VALUE;

    //NR Shared CellValues specific fields
    public int dbm = Integer.MAX_VALUE;
    public int nrarfcn = Integer.MAX_VALUE;
    public long nci = Long.MAX_VALUE;
    public int pci = Integer.MAX_VALUE;

    /**
     * Leaves every NR field at its declared default.
     */
    public NrRadio() {}

    @Override
    public String getType() {
        // This fixed name is what getType reports, while toString labels the record "RadioNr".
        return "radio_nr";
    }

    /**
     * Returns false for null or for any record that is not an NrRadio, since instanceof is false
     * for both. The String fields are compared with equals called on this record, so a null String
     * here throws NullPointerException, while a null on the other side only gives false. Signal
     * values such as signalStrength, dbm and ssRsrp are part of the comparison. Two readings of
     * the same cell with a 1 dB difference are therefore not the same.
     */
    public boolean isSameAs(BaseCellRecord cv) {
        if (!(cv instanceof NrRadio)) return false;
        NrRadio other = (NrRadio) cv;
        return cellId == other.cellId &&
                areaCode == other.areaCode &&
                baseStationId == other.baseStationId &&
                netType == other.netType &&
                signalStrength == other.signalStrength &&
                cellMNC.equals(other.cellMNC) &&
                cellMCC.equals(other.cellMCC) &&
                subscriberMNC.equals(other.subscriberMNC) &&
                subscriberMCC.equals(other.subscriberMCC) &&
                networkMNC.equals(other.networkMNC) &&
                networkMCC.equals(other.networkMCC) &&
                latitude == other.latitude &&
                longitude == other.longitude &&
                locationAccuracy == other.locationAccuracy &&
                tileId == other.tileId &&
                first2G.equals(other.first2G) &&
                first3G.equals(other.first3G) &&
                first4G.equals(other.first4G) &&
                firstNR.equals(other.firstNR) &&
                firstNRSA.equals(other.firstNRSA) &&
                asu == other.asu &&
                connectionNumber == other.connectionNumber &&
                bandwidth8 == other.bandwidth8 &&
                bandwidth1 == other.bandwidth1 &&
                bandwidth2 == other.bandwidth2 &&
                bandwidth3 == other.bandwidth3 &&
                bandwidth4 == other.bandwidth4 &&
                bandwidth5 == other.bandwidth5 &&
                cellBand1 == other.cellBand1 &&
                cellBand2 == other.cellBand2 &&
                cellBand3 == other.cellBand3 &&
                cellBand4 == other.cellBand4 &&
                cellBand5 == other.cellBand5 &&
                displayInfo == other.displayInfo &&
                overrideDisplayInfo == other.overrideDisplayInfo &&
                nci == other.nci &&
                dbm == other.dbm &&
                csiRsrq == other.csiRsrq &&
                csiRsrp == other.csiRsrp &&
                csiSinr == other.csiSinr &&
                ssRsrq == other.ssRsrq &&
                ssRsrp == other.ssRsrp &&
                ssSinr == other.ssSinr &&
                nrarfcn == other.nrarfcn &&
                connectionStatus == other.connectionStatus &&
                pci == other.pci;
    }

    /**
     * The isDetached flag is passed on to BaseCellRecord, and the NR fields keep their declared
     * defaults.
     */
    NrRadio(boolean isDetached) {
        super(isDetached);
    }

    /**
     * Only the NR fields are reset here. Base fields such as cellId and the location keep their
     * values.
     */
    void resetFields() {
        csiRsrq = Integer.MAX_VALUE;
        connectionStatus = -1;
        csiRsrp = Integer.MAX_VALUE;
        csiSinr = Integer.MAX_VALUE;
        ssRsrq = Integer.MAX_VALUE;
        ssRsrp = Integer.MAX_VALUE;
        ssSinr = Integer.MAX_VALUE;
        dbm = Integer.MAX_VALUE;
        nrarfcn = Integer.MAX_VALUE;
        nci = Long.MAX_VALUE;
        pci = Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        // The base string is followed directly by "csiRsrq=" with no separator between them.
        return "RadioNr{" +
                super.toString() +
                "csiRsrq=" + csiRsrq +
                ", csiRsrp=" + csiRsrp +
                ", csiSinr=" + csiSinr +
                ", ssRsrq=" + ssRsrq +
                ", ssRsrp=" + ssRsrp +
                ", ssSinr=" + ssSinr +
                ", dbm=" + dbm +
                ", nrarfcn=" + nrarfcn +
                ", nci=" + nci +
                ", pci=" + pci +
                '}';
    }
}
