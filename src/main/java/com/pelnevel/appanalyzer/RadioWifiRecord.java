/*
 * Holds one Wi-Fi radio sample together with the location fix attached to it, reported as type
 * "radio_wifi" through RadioType. Location fields use -1 for no value; setSample fills all of them
 * and sets hasSample, and reset() returns them to -1 and clears the flag.
 */
package com.pelnevel.appanalyzer;

class RadioWifiRecord implements RadioType {

    public int installationNumber = -1;
    public int sessionNumber = -1;
    public long timeStamp;
    public double maxSpeed;
    public int linkSpeed;
    public double latitude = -1;
    public double longitude = -1;
    public double locationAccuracy = -1;
    public long locationTime = -1;
    public float locationSpeed = -1;
    public double altitude = -1;
    public float altitudeAccuracy = -1;
    public long locationRequestTime = -1;
    public long tileId = -1;
    /**
     * Starts at Integer.MAX_VALUE rather than -1, and reset leaves it unchanged, as it does the
     * session, time, speed, frequency and network name fields.
     */
    public int signalStrength = Integer.MAX_VALUE;
    public int frequency;
    public String ssid;
    public String bssid;

    /**
     * True only between setSample and the next reset.
     */
    boolean hasSample = false;
    /**
     * The installation number is read once here; reset does not refresh it.
     */
    RadioWifiRecord() {
        installationNumber = PelnevelUtil.getInstallationNumber();
    }


    public void reset() {
        hasSample = false;
        locationRequestTime = -1;
        latitude = -1;
        longitude = -1;
        locationAccuracy = -1;

        locationTime = -1;
        locationSpeed = -1;
        altitude = -1;
        altitudeAccuracy = -1;
        tileId = -1;
    }
    /**
     * Overwrites every location field at once; the tileKey argument is stored as tileId and
     * accuracy as locationAccuracy.
     */
    public void setSample(double latitude, double longitude, float accuracy, long locationTime, float locationSpeed, double altitude, float altitudeAccuracy, long locationRequestTime, long tileKey) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationAccuracy = accuracy;
        this.locationTime = locationTime;
        this.locationSpeed = locationSpeed;
        this.altitude = altitude;
        this.altitudeAccuracy = altitudeAccuracy;
        this.tileId = tileKey;
        this.locationRequestTime = locationRequestTime;
        this.hasSample = true;
    }

    @Override
    public String toString() {
        // Leaves out locationTime, locationSpeed, altitude, altitudeAccuracy and locationRequestTime.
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
