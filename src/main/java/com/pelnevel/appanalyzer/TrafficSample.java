/*
 * Holds one traffic sample of a session in one direction, tagged "traffic_sample": the sample's
 * own byte and packet counts and duration, plus total byte and packet pairs for the sample's own
 * totals, cellular, Wi-Fi and all traffic. The constructor fixes installation, session, direction
 * and wall-clock start, and setValues fills the measurements and can be called again on the same
 * object.
 */
package com.pelnevel.appanalyzer;

class TrafficSample implements RadioType {

    int installationNumber;
    long startedWallclock;
    int sessionNumber;
    String direction;

    int directionCode;
    int sampleNumber;
    long duration;
    long startedMonotonic;
    long bytes;
    long packets;

    long totalBytes;
    long totalPackets;
    long totalCellBytes;
    long totalCellPackets;
    long totalWifiBytes;
    long totalWifiPackets;
    long totalAllBytes;
    long totalAllPackets;

    TrafficSample(int directionCode, int session, long startedWallclock) {
        this.startedWallclock = startedWallclock;
        this.installationNumber = PelnevelUtil.getInstallationNumber();
        this.directionCode = directionCode;
        // The name is derived once here: 0 gives "down", 1 gives "up", and any other code an empty
        // string.
        this.direction = directionName();
        this.sessionNumber = session;
    }

    @Override
    public String getType() {
        return "traffic_sample";
    }

    /**
     * Empty body: calling it changes nothing.
     */
    void reset() {

    }

    /**
     * Changes directionCode but not the direction string set by the constructor, so toString keeps
     * printing the old name; directionName() gives the current one.
     */
    void setSession(int session, int direction) {
        this.sessionNumber = session;
        this.directionCode = direction;
    }

    /**
     * Overwrites all thirteen measurement fields; installation, session, direction and wall-clock
     * start stay as they are.
     */
    void setValues(int sample, long startedMonotonic, long duration, long bytes, long packets,
                   long totalBytes, long totalPackets, long totalCellBytes, long totalCellPackets,
                   long totalWifiBytes, long totalWifiPackets, long totalAllBytes, long totalAllPackets) {
        this.startedMonotonic = startedMonotonic;
        this.sampleNumber = sample;
        this.duration = duration;
        this.bytes = bytes;
        this.packets = packets;
        this.totalBytes = totalBytes;
        this.totalPackets = totalPackets;
        this.totalCellBytes = totalCellBytes;
        this.totalCellPackets = totalCellPackets;
        this.totalWifiBytes = totalWifiBytes;
        this.totalWifiPackets = totalWifiPackets;
        this.totalAllBytes = totalAllBytes;
        this.totalAllPackets = totalAllPackets;
    }

    @Override
    public String toString() {
        return "TrafficSample{" +
                "installationNumber=" + installationNumber +
                ", direction=" + direction +
                ", sessionNumber=" + sessionNumber +
                ", startedWallclock=" + startedWallclock +
                ", sample=" + sampleNumber +
                ", duration=" + duration +
                ", startedMonotonic=" + startedMonotonic +
                ", bytes=" + bytes +
                ", packets=" + packets +
                ", totalBytes=" + totalBytes +
                ", totalPackets=" + totalPackets +
                ", totalCellBytes=" + totalCellBytes +
                ", totalCellPackets=" + totalCellPackets +
                ", totalWifiBytes=" + totalWifiBytes +
                ", totalWifiPackets=" + totalWifiPackets +
                ", totalAllBytes=" + totalAllBytes +
                ", totalAllPackets=" + totalAllPackets +
                '}';
    }

    /**
     * Maps directionCode at call time, unlike the stored direction field.
     */
    public String directionName() {
        switch(directionCode) {
            case 0: return "down";
            case 1: return "up";
        }

        return "";
    }

}
