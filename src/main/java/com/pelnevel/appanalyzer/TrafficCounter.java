package com.pelnevel.appanalyzer;

/**
 * Traffic counted on one interface kind over a period, reported as "data_usage".
 */
class TrafficCounter implements RadioType {
    int eventCode;
    long timestamp;
    String detail;
    long startTime;
    long endTime;
    long rxBytes;
    long txBytes;

    @Override
    public String getType() {
        return "data_usage";
    }

    int getEventCode() {
        return eventCode;
    }

    long getTimestamp() {
        return timestamp;
    }

    String getDetail() {
        return detail;
    }

    long getStartTime() {
        return startTime;
    }

    long getEndTime() {
        return endTime;
    }

    long getRxBytes() {
        return rxBytes;
    }

    long getTxBytes() {
        return txBytes;
    }

    /** Starts the counter of an interface kind (0 cellular, 1 Wi-Fi) from its stored totals. */
    void setCounters(short type, long lastUpdate, long rxBytes, long rxPackets, long txBytes, long txPackets) {
        this.eventCode = type;
        this.startTime = lastUpdate;
        this.endTime = lastUpdate;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    /** The received total (bytes, packets) read now. */
    void addRx(long bytes, long packets) {
        rxBytes = bytes;
        endTime = TimeUtil.bootMillis();
    }

    /** The sent total (bytes, packets) read now. */
    void addTx(long bytes, long packets) {
        txBytes = bytes;
        endTime = TimeUtil.bootMillis();
    }
}
