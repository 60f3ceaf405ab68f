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
}
