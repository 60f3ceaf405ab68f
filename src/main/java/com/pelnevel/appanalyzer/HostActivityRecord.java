/*
 * Holds one host activity span with its start times, duration, location and map tile key. The
 * constructor and reset both set only index to -1; all other fields keep their values.
 */
package com.pelnevel.appanalyzer;

/*****************************************************************
 * Holds host activity values
 ****************************************************************/
class HostActivityRecord implements RadioType {
    int index;
    long startedWallclock;
    long duration;

    double latitude;
    double longitude;
    long tileKey;
    long startedMonotonic;

    HostActivityRecord() {
        reset();
    }

    void reset() {
        index = -1;
    }

    @Override
    public String getType() {
        return "host_activity";
    }
}
