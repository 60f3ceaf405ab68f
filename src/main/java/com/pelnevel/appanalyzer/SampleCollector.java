/*
 * Builds traffic summaries from four sample buckets keyed by a pair of 0/1 flags, together with
 * byte counts measured since the class was loaded. Each bucket pairs a sum with a count:
 * computeRatio returns their mean and countFor returns the count. createSnapshot takes one flag
 * value, reads the buckets for both settings of the second flag, and adds cellular and Wi-Fi
 * receive and transmit byte deltas taken from the interface counters. The enum has a single
 * constant, so all the work goes through static members.
 */
package com.pelnevel.appanalyzer;

public enum SampleCollector {
    INITIALIZE;

    private static int sampleCount;
    private static int sampleMode = 0;
    private static int count11 = 0;
    private static int count01 = 0;
    private static int count10 = 0;
    private static int count00 = 0;
    private static double sum11 = 0;
    private static double sum10 = 0;
    private static double sum00 = 0;
    private static double sum01 = 0;


    static int getSampleCount() {
        return sampleCount;
    }


    /**
     * Returns sum/count for the matching bucket, or 0 when that bucket is empty. It returns -1
     * when either argument is not 0 or 1, because count then keeps its starting value. Example:
     * sum10 of 30.0 with count10 of 4 gives 7.5.
     */
    public static double computeRatio(short numerator, short denominator) {
        int count = -1;
        double sum = 0;

        if (numerator == 1 && denominator == 1) {
            sum = SampleCollector.sum11;
            count = SampleCollector.count11;
        }

        if (numerator == 1 && denominator == 0) {
            sum = SampleCollector.sum10;
            count = SampleCollector.count10;
        }

        if (numerator == 0 && denominator == 1) {
            sum = SampleCollector.sum01;
            count = SampleCollector.count01;
        }

        if (numerator == 0 && denominator == 0) {
            sum = SampleCollector.sum00;
            count = SampleCollector.count00;
        }

        if (count > 0) return sum / count;

        if (count == 0) return 0;

        return count;
    }

    /**
     * Picks the bucket the same way computeRatio does; -1 marks arguments other than 0 or 1.
     */
    public static int countFor(short numerator, short denominator) {
        if (numerator == 1 && denominator == 1) return SampleCollector.count11;
        if (numerator == 1 && denominator == 0) return SampleCollector.count10;
        if (numerator == 0 && denominator == 1) return SampleCollector.count01;
        if (numerator == 0 && denominator == 0) return SampleCollector.count00;
        return -1;
    }

    /**
     * The baselines are read once, when the class initializes. Snapshot byte counts are therefore
     * totals since then, not since the previous snapshot.
     */
    private static long wifiTxBaseline = InterfaceStats.getWifiTxBytes();
    private static long mobileTxBaseline = InterfaceStats.getMobileTxBytes();

    private static long wifiRxBaseline = InterfaceStats.getWifiRxBytes();
    private static long mobileRxBaseline = InterfaceStats.getMobileRxBytes();

    /**
     * The argument is narrowed to short, and any value that is then not 0 or 1 yields -1 for both
     * ratios and both counts.
     */
    public static TrafficSummary createSnapshot(int numerator) {
        TrafficSummary result = new TrafficSummary(numerator, SampleCollector.computeRatio((short) numerator, (short) 1),
                SampleCollector.computeRatio((short) numerator, (short) 0),
                SampleCollector.countFor((short) numerator, (short) 1),
                SampleCollector.countFor((short) numerator, (short) 0),
                PelnevelUtil.getInstallationNumber(), SampleCollector.getSampleCount(), SampleCollector.sampleMode);
        long cellDlBytes = InterfaceStats.getMobileRxBytes() - SampleCollector.mobileRxBaseline;
        // Packet counts are passed as 0; only byte deltas are measured.
        long cellDlPackets = 0;
        long cellUlBytes = InterfaceStats.getMobileTxBytes() - SampleCollector.mobileTxBaseline;
        long cellUlPackets = 0;
        result.setCellCounters(cellDlBytes, cellDlPackets, cellUlBytes, cellUlPackets);

        long wifiDlBytes = InterfaceStats.getWifiRxBytes() - SampleCollector.wifiRxBaseline;
        long wifiDlPackets = 0;
        long wifiUlBytes = InterfaceStats.getWifiTxBytes() - SampleCollector.wifiTxBaseline;
        long wifiUlPackets = 0;
        result.setWifiCounters(wifiDlBytes, wifiDlPackets, wifiUlBytes, wifiUlPackets);
        return result;
    }

}
