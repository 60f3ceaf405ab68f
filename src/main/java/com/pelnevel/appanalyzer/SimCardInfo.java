/*
 * Value object for one SIM seen on the device: its 1-based slot id from SimCardTracker, operator
 * name, the MCC and MNC split from the operator code, and the timestamp SimCardTracker takes from
 * TimeUtil.bootMicros. getType tags it "sim_card" for the RadioType interface.
 */
package com.pelnevel.appanalyzer;

class SimCardInfo implements RadioType {
    int installationNumber;
    int simCardId;
    String simCardName;
    String subscriberMcc;
    String subscriberMnc;
    long timestamp;

    public SimCardInfo(int installationNumber, int simCardId, String simCardName, String subscriberMcc, String subscriberMnc, long timestamp) {
        this.installationNumber = installationNumber;
        this.simCardId = simCardId;
        this.simCardName = simCardName;
        this.subscriberMcc = subscriberMcc;
        this.subscriberMnc = subscriberMnc;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "SimCard{" +
                "installationNumber=" + installationNumber +
                ", simCardId=" + simCardId +
                ", simCardName='" + simCardName + '\'' +
                ", subscriberMCC='" + subscriberMcc + '\'' +
                ", subscriberMNC='" + subscriberMnc + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public String getType() {
        return "sim_card";
    }
}
