package com.pelnevel.appanalyzer;

/**
 * One Wi-Fi radio sample. -1 marks an unset location field, and signalStrength Integer.MAX_VALUE
 * means no reading.
 */
class RadioWifiRecord implements RadioType {

    public int installationNumber = -1;
    public int sessionNumber = -1;
    public long timeStamp;
    public double maxSpeed;
    public int linkSpeed;
    /**
     * -1 is also a real latitude or longitude, so hasSample, not these values, tells whether a
     * location was set.
     */
    public double latitude = -1;
    public double longitude = -1;
    public double locationAccuracy = -1;
    public long fixTimestamp = -1;
    public float speedAccuracy = -1;
    public double bearing = -1;
    public float bearingAccuracy = -1;
    public long elapsedRealtime = -1;
    public long tileId = -1;
    public int signalStrength = Integer.MAX_VALUE;
    public int frequency;
    public String ssid;
    public String bssid;

    boolean hasSample = false;
    RadioWifiRecord() {
        installationNumber = PelnevelUtil.getInstallationNumber();
    }


    /**
     * Clears only hasSample and the location fields. Ids, speeds, signal, frequency, SSID and
     * BSSID keep their values.
     */
    public void reset() {
        hasSample = false;
        elapsedRealtime = -1;
        latitude = -1;
        longitude = -1;
        locationAccuracy = -1;

        fixTimestamp = -1;
        speedAccuracy = -1;
        bearing = -1;
        bearingAccuracy = -1;
        tileId = -1;
    }
    public void setSample(double latitude, double longitude, float accuracy, long locTimestamp, float speedAccuracy, double bearing, float bearingAccuracy, long eltm, long tileKey) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationAccuracy = accuracy;
        this.fixTimestamp = locTimestamp;
        this.speedAccuracy = speedAccuracy;
        this.bearing = bearing;
        this.bearingAccuracy = bearingAccuracy;
        this.tileId = tileKey;
        this.elapsedRealtime = eltm;
        // Set last, after every location field has been written.
        this.hasSample = true;
    }

    @Override
    public String toString() {
        // Leaves out fixTimestamp, speedAccuracy, bearing, bearingAccuracy and elapsedRealtime.
        return "RadioWifi{" +
                "installationNumber=" + installationNumber +
                ", sessionNumber=" + sessionNumber +
                ", timeStamp=" + timeStamp +
                ", maxSpeed=" + maxSpeed +
                ", linkSpeed=" + linkSpeed +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationAccuracy=" + locationAccuracy +
                ", tileId=" + tileId +
                ", signalStrength=" + signalStrength +
                ", frequency=" + frequency +
                ", SSID='" + ssid + '\'' +
                ", BSSID='" + bssid + '\'' +
                '}';
    }

    @Override
    public String getType() {
        return "radio_wifi";
    }
}
