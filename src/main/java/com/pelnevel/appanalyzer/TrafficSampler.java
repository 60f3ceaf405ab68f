/*
 * Turns successive cumulative byte and packet counter readings into per-interval deltas, rates and
 * statistics for one session. start sets the counter baselines and fills the top-sample slots.
 * After that, sample is called with each new reading. It feeds reportSample (byte and packet
 * histories and optional stored TrafficSample objects), recordRate (rate history and a four-slot
 * ring of recent rates) and updatePeak (peak rate and a sorted list of the five fastest qualifying
 * rates). The getters read these derived values, and reset clears them so start can begin another
 * session on the same instance. start must run before sample or reset, because both use the slots
 * that start creates.
 */
package com.pelnevel.appanalyzer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Samples traffic counters and derives speed statistics from them.
 */

class TrafficSampler {
    /**
    * Samples collected when sample reporting is enabled.
    */
    List<TrafficSample> samples;

    /**
     * Rates from sample index 2 onward. sumRate is their running total, used as the mean's
     * numerator in getRateDeviation.
     */
    List<Double> rateHistory;

    /**
     * A ring of the last four rates, written at speedIndex, which wraps from 3 back to 0.
     */
    private double[] recentSpeeds = new double[4];

    private int speedIndex = 0;

    /**
     * Kept in ascending speed order, so slot 0 always holds the slowest entry and is the one a
     * faster sample replaces.
     */
    private SpeedSample[] topSamples = new SpeedSample[5];

    private double peakSpeed = 0;

    private double lastRatio = 0;

    private long lastDuration = 0;

    private double lastRate = 0;

    double sumRate = 0;

    private long startTime;

    int sessionId = -1;

    private long lastElapsed;

    private long lastStamp;

    private long startPackets;

    private long startBytes;

    private long lastTotalBytes;

    private long lastTotalPackets;

    private long bytesSinceStart;

    private long packetsSinceStart;

    private long lastPacketDelta = 0;

    private int sampleCount = 0;

    private int sampleIndex = 0;

    /**
     * updatePeak adds lastRatio to this int, which narrows the double by truncation, and sample
     * adds each packet delta.
     */
    private int totalBytes = 0;

    private List<Double> byteHistory;

    private long sumBytes = 0;

    private List<Double> packetHistory;

    private long sumPackets = 0;

    private int networkType;

    boolean reportSamples = false;

    /**
     * The mean comes from the running sum passed in, not from summing the list again. An empty
     * list returns -1. For example, the data 2, 4, 6 with sum 12 give a mean of 4 and deviations
     * of 2, 0 and 2, so the result is 4/3, about 1.33.
     */
    private double meanAbsoluteDeviation(double sum, List<Double> data) {
        int n = data.size();
        if (n == 0) return -1;
        double ad = 0;
        double mean = sum / n;
        for (double value : data) {
            ad += Math.abs(value - mean);
        }
        return ad / n;
    }

    /**
     * sampleCount counts every call, including indices 0 and 1, so getRecentAverageSpeed uses
     * those early rates even though the rate history skips them. The fifth rate overwrites slot 0.
     */
    private void recordRate(int index, double rate) {
        if (index > 1) {
            sumRate += rate;
            rateHistory.add(rate);
        }
        ++sampleCount;
        recentSpeeds[speedIndex++] = rate;
        if (speedIndex > 3) {
            speedIndex = 0;
        }
    }

    /**
     * Uses the same rule as recordRate: the first two indices are excluded from the byte and
     * packet histories and sums.
     */
    private void reportSample(int index,
                            long timestamp,
                            long durationMicro,
                            long byteDelta,
                            long packetDelta,
                            long totalBytes,
                            long totalPackets,
                            long cellBytes,
                            long cellPackets,
                            long wifiBytes,
                            long wifiPackets,
                            long allBytes,
                            long allPackets) {
        if (index > 1) {
            sumBytes += byteDelta;
            byteHistory.add((double)byteDelta);
            sumPackets += packetDelta;
            packetHistory.add((double)packetDelta);
        }

        if (!reportSamples) {
            return;
        }

        // Store sampling data
        TrafficSample trafficSample;
        // The condition index + 1 <= size means the list already has an object at this index.
        // Objects kept from an earlier session are reused and re-tagged with the current session,
        // and otherwise a new one is appended.
        if (index + 1 <= samples.size()) {
            trafficSample = samples.get(index);
            trafficSample.setSession(sessionId, networkType);
        } else {
            trafficSample = new TrafficSample(networkType, sessionId, startTime);
            samples.add(trafficSample);
        }
        trafficSample.setValues(index, timestamp, durationMicro, byteDelta, packetDelta, totalBytes, totalPackets, cellBytes, cellPackets, wifiBytes, wifiPackets, allBytes, allPackets);
    }

    /**
     * lastRatio is bytes per packet for this interval. A rate enters the top list only when more
     * than 10 packets averaged over 1200 bytes each. Replacing slot 0 and then sorting keeps the
     * five largest qualifying rates. For example, speeds 0, 0, 0, 5, 9 with a rate of 7 become 0,
     * 0, 5, 7, 9.
     */
    private void updatePeak(long packetDelta, double rate, long duration) {
        if (rate > peakSpeed) {
            peakSpeed = rate;
        }

        totalBytes += lastRatio;

        // Keep the fastest samples when the sample is large enough and the ratio is high enough.
        if (packetDelta > 10 && lastRatio > 1200) {
            if (rate > topSamples[0].speed) {
                topSamples[0].speed = rate;
                topSamples[0].duration = duration;
            }
            Arrays.sort(topSamples);
        }
    }

    /**
     * Ordered by speed alone, so samples with equal speed and different durations compare as
     * equal.
     */
    class SpeedSample implements Comparable<SpeedSample> {
        public double speed; // Speed in bits per second
        public long duration;

        SpeedSample(double speed, long duration) {
            this.speed = speed;
            this.duration = duration;
        }

        @Override
        public int compareTo(@NonNull SpeedSample o) {
            if (speed < o.speed) return -1;
            if (speed > o.speed) return 1;
            return 0;
        }

        public String toString() {
            return "Speed: " + speed / 1000 / 1000 + ", Duration: " + duration;
        }
    }

    /**
     * lastElapsed holds the timestamp of the last sample in microseconds, divided here to seconds.
     * For example, 1000000 bytes * 8 over 4000000 µs gives 2000000. Before any sample the divisor
     * is 0.0, and the double division gives Infinity or NaN.
     */
    double getThroughput() {
        return (bytesSinceStart * 8) / (lastElapsed / 1000000.0);
    }

    /**
     * Returns 1 if data was transferred since the last sample, 0 if not and -1 if the
     * counters went backwards and no sample was taken.
     */
    int sample(long timestamp,
                long totalBytes,
                long totalPackets,
                long cellBytes,
                long cellPackets,
                long wifiBytes,
                long wifiPackets,
                long allBytes,
                long allPackets) {
        // A reading is accepted only if the bytes did not fall below the last reading or below the
        // start baseline. If it is rejected, no state changes and -1 is returned, so after a
        // counter reset every sample is rejected until the counter passes the last accepted value
        // again.
        long byteDelta = totalBytes - lastTotalBytes;
        if (byteDelta >= 0 && totalBytes >= startBytes) {
            long packetDelta = totalPackets - lastTotalPackets;
            lastPacketDelta = packetDelta;
            lastTotalBytes = totalBytes;
            lastTotalPackets = totalPackets;
            bytesSinceStart = totalBytes - startBytes;
            packetsSinceStart = totalPackets - startPackets;
            // start sets lastStamp to 0, so the first interval after start runs from timestamp 0
            // up to the first reading.
            long durationMicro = timestamp - lastStamp;
            lastDuration = durationMicro;
            // This is in bits per second. For example, 500000 bytes over 2000000 µs gives 4000000
            // / 2.0 = 2000000. A zero duration with bytes moved gives Infinity.
            lastRate = byteDelta > 0 ? (byteDelta * 8) / (durationMicro / 1000000.0) : 0;
            // For example, 150000 bytes over 100 packets gives a ratio of 1500, which passes the
            // 1200 threshold in updatePeak.
            lastRatio = packetDelta > 0 && byteDelta > 0 ? ((double) byteDelta / (double) packetDelta) : 0;
            // The value timestamp - durationMicro is the start of the interval, which equals the
            // previous lastStamp.
            reportSample(sampleIndex, timestamp - durationMicro, durationMicro, byteDelta, packetDelta, totalBytes, totalPackets, cellBytes, cellPackets, wifiBytes, wifiPackets, allBytes, allPackets);
            recordRate(sampleIndex, lastRate);
            updatePeak(lastPacketDelta, lastRate, lastDuration);
            // lastElapsed is the raw timestamp, so getThroughput divides by the whole timestamp
            // value, not by the time since startTime.
            lastElapsed = timestamp;
            lastStamp = timestamp; //Timestamp that we last sampled speed
            this.totalBytes += lastPacketDelta;
            ++sampleIndex;
            return byteDelta > 0 ? 1 : 0;
        }
        return -1;
    }

    /**
     * start does not clear the histories or the stored samples; reset does that. It creates a new
     * set of top-sample slots on every call.
     */
    void start(int sessionIndex, long now, long initialPackets, long initialBytes) {
        sessionId = sessionIndex;
        startTime = now;
        lastStamp = 0;
        lastTotalBytes = initialBytes;
        lastTotalPackets = initialPackets;
        startPackets = initialPackets;
        startBytes = initialBytes;

        for (int i = 0; i < topSamples.length; ++i) {
            topSamples[i] = new SpeedSample(0.0, 0);
        }
    }

    /**
     * Returns the peak speed sample, chosen from the top samples that have a duration.
     * Depending on how many are empty, an average of two samples may be returned.
     * @return The peak speed sample
     */
    SpeedSample getPeakSample() {
        // Slots that were never filled keep a duration of 0 and stay at the front, because a
        // qualifying rate must exceed the slot 0 speed, which is at least 0. The switch returns
        // the median of the filled slots: 5 filled gives slot 2, 4 filled gives the average of
        // slots 2 and 3, and so on. With none filled, the result is the empty slot 4. Averaged
        // durations are truncated by long division.
        int noOfZeros = 0;
        for (int i=0;i<topSamples.length;i++) {
            if (topSamples[i].duration == 0) {
                ++noOfZeros;
            } else {
                break;
            }
        }
        switch (noOfZeros) {
            case 0:
                return topSamples[2];
            case 1:
                return new SpeedSample((topSamples[2].speed + topSamples[3].speed) / 2,
                        (topSamples[2].duration + topSamples[3].duration)/2);
            case 2:
                return topSamples[3];
            case 3:
                return new SpeedSample((topSamples[3].speed + topSamples[4].speed) / 2,
                        (topSamples[3].duration + topSamples[4].duration)/2);
            default:
                return topSamples[4];
        }
    }

    double getByteDeviation() {
        return meanAbsoluteDeviation(sumBytes, byteHistory);
    }

    double getLastRatio() {
        return lastRatio;
    }

    long getLastDuration() {
        return lastDuration;
    }

    /**
     * Before any sample, lastDuration is 0 and this returns NaN, from 0 divided by 0.0.
     */
    double getLastSpeed() {
        // Packets per second. For example, 50000 over 250000 µs gives 200000.
        return lastPacketDelta / (lastDuration / 1000000.0);
    }

    double getLastRate() {
        return lastRate;
    }

    double getPeakSpeed() {
        return peakSpeed;
    }

    double getPacketDeviation() {
        return meanAbsoluteDeviation(sumPackets, packetHistory);
    }

    double getRecentAverageSpeed() {
        // Before four samples, only the slots filled so far are averaged. Those start at index 0,
        // so rates of 2, 4 and 6 give 4.
        int numSamples = sampleCount > recentSpeeds.length ? recentSpeeds.length : sampleCount;
        double sum = 0;
        for (int i=0;i<numSamples;++i) {
            sum += recentSpeeds[i];
        }
        return numSamples > 0 ? sum / numSamples : 0.0;
    }

    double getRateDeviation() {
        return meanAbsoluteDeviation(sumRate, rateHistory);
    }

    long getBytesSinceStart() {
        return bytesSinceStart;
    }

    long getPacketsSinceStart() {
        return packetsSinceStart;
    }

    List<TrafficSample> getSamples() {
        return samples;
    }

    /**
     * The TrafficSample objects are reset but kept, so reportSample can reuse them. networkType
     * and reportSamples are not changed, and start must be called again before sampling.
     */
    void reset() {
        // Invalidate sessionId information
        sessionId = -1;
        for (int i=0;i<recentSpeeds.length;i++) {
            recentSpeeds[i] = 0.0;
        }
        for (int i=0;i<topSamples.length;i++) {
            topSamples[i].speed = 0;
            topSamples[i].duration = 0;
        }
        for (TrafficSample sample : samples) {
            sample.reset();
        }
        speedIndex = 0;
        peakSpeed = 0;
        startTime = 0;
        lastElapsed = 0;
        lastStamp = 0;
        startPackets = 0;
        startBytes = 0;
        lastTotalBytes = 0;
        lastTotalPackets = 0;
        bytesSinceStart = 0;
        packetsSinceStart = 0;
        lastRatio = 0;
        lastDuration = 0;
        lastRate = 0;
        lastPacketDelta = 0;
        sampleCount = 0;
        sampleIndex = 0;
        totalBytes = 0;
        packetHistory.clear();
        sumPackets = 0;
        byteHistory.clear();
        sumBytes = 0;
        rateHistory.clear();
        sumRate = 0;
    }

    /**
     * The reportSamples setting is read only once here. The lists are created only here, so reset
     * and start reuse them for the life of the instance.
     */
    TrafficSampler(int networkType) {
        reportSamples = InternalSettings.saveTrafficSamples;
        this.networkType = networkType;
        samples = new ArrayList<>();
        byteHistory = new ArrayList<>();
        packetHistory = new ArrayList<>();
        rateHistory = new ArrayList<>();
        Logger.info("TrafficSampler", "Reporting traffic samples: " + reportSamples);
    }
}
