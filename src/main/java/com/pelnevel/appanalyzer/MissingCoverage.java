/*
 * Collects one missing-coverage report: operator codes from the subscription and from the network,
 * visible and registered cell counts per generation, service flags and an optional location fix,
 * tagged "missing_coverage". The constructor stamps a fixed SDK version string and the
 * installation number; callers fill the remaining fields directly.
 */
package com.pelnevel.appanalyzer;

class MissingCoverage implements RadioType {

    int installationNumber;

    long timestamp;
    /**
     * A separate string from getType(), which always returns the fixed tag.
     */
    String type;
    String subscriberMcc;
    String subscriberMnc;
    String networkMcc;
    String networkMnc;
    int cells2G;
    int cells3G;
    int cells4G;
    int cells5G;
    int registeredCells2G;
    int registeredCells3G;
    int registeredCells4G;
    int registeredCells5G;
    int cellTech;
    boolean voiceAvailable;
    /**
     * The location fields below are meaningful only when hasLocation is true; the defaults of -1
     * for time, speed and accuracies and negative infinity for altitude stay until assigned.
     */
    boolean hasLocation = false;
    double latitude;
    double longitude;
    long locationTime = -1;
    long tileId;
    double locationSpeed = -1;
    double altitude = Double.NEGATIVE_INFINITY;
    float altitudeAccuracy = -1;
    float locationAccuracy = -1;
    boolean dataAvailable = false;
    boolean outOfService = false;

    /**
     * The field initializer runs before the constructor body, which overwrites it.
     */
    String sdkVersion = "";

    @Override
    public String getType() {
        return "missing_coverage";
    }

    MissingCoverage() {
        sdkVersion = "2.5.13-sg1.1";
        this.installationNumber = PelnevelUtil.getInstallationNumber();
    }

    @Override
    public String toString() {
        return "MissingCoverage{" +
                "installationNumber=" + installationNumber +
                ", timestamp=" + timestamp +
                ", type='" + type + '\'' +
                ", subscriberMCC='" + subscriberMcc + '\'' +
                ", subscriberMNC='" + subscriberMnc + '\'' +
                ", networkMCC='" + networkMcc + '\'' +
                ", networkMNC='" + networkMnc + '\'' +
                ", cells2G=" + cells2G +
                ", cells3G=" + cells3G +
                ", cells4G=" + cells4G +
                ", cells5G=" + cells5G +
                ", registeredCells2G=" + registeredCells2G +
                ", registeredCells3G=" + registeredCells3G +
                ", registeredCells4G=" + registeredCells4G +
                ", registeredCells5G=" + registeredCells5G +
                ", cellTech=" + cellTech +
                ", voiceAvailable=" + voiceAvailable +
                ", hasLocation=" + hasLocation +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationTime=" + locationTime +
                ", tileId=" + tileId +
                ", locationSpeed=" + locationSpeed +
                ", altitude=" + altitude +
                ", altitudeAccuracy=" + altitudeAccuracy +
                ", locationAccuracy=" + locationAccuracy +
                ", dataAvailable=" + dataAvailable +
                ", outOfService=" + outOfService +
                ", sdkVersion='" + sdkVersion + '\'' +
                '}';
    }
}
