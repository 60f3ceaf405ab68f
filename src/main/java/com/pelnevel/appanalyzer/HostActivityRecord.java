package com.pelnevel.appanalyzer;

/*****************************************************************
 * Holds host activity values
 ****************************************************************/
class HostActivityRecord implements RadioType {
    int index;
    long startTimeMs;
    long endTimeMs;

    double maxLoad;
    double avgLoad;
    long bytesIn;
    long bytesOut;

    HostActivityRecord() {
        reset();
    }

    /**
     * An index of -1 marks the record as unused. The other fields keep their previous values.
     */
    void reset() {
        index = -1;
    }

    @Override
    public String getType() {
        return "host_activity";
    }
}
