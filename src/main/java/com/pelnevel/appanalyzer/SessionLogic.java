/*
 * Collects one session's measurements from two sources: ServiceCallback callbacks (traffic and
 * probe samples, probe events, echo replies, host latency) and periodic onSample polling of
 * interface counters. At the end it turns them into summary figures on a single reused Session and
 * hands that Session to the submitter and to the reporter. The calls must come in order:
 * startSession allocates the echo lists and sets enabled, onSample runs on each tick, and
 * endSession finalises, submits and resets everything. Most callbacks drop input while enabled is
 * false. Shared counters change under synchronized(this), and pendingEvents uses its own lock. The
 * LongSparseArray fields exist only from JELLY_BEAN on, so each use checks the SDK level.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.util.LongSparseArray;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Coordinates all data collection for one measurement session. Samples connectivity, traffic, location,
 * echo events, and status so a session report can be submitted when it ends.
 */
class SessionLogic implements ServiceCallback {
    private static final String TAG = "SessionLogic";

    static {
        UUID.randomUUID().toString();
        PelnevelUtil.getInstallationNumber();
    }

    /**
     * Entries are reused across sessions: resetSession only clears their report flag, and
     * onEchoReply refills the slot at index echoReplyCount before appending.
     */
    private final List<EchoSample> pendingEvents;
    /**
     * One Session object serves every session: endSession calls its reset instead of replacing it,
     * so fields left over from earlier sessions persist unless reset or overwritten.
     */
    private Session sessionData;
    private AppConfig sessionReporter;
    private LiveStripController liveStrip;
    private Handler handler;
    private LocationProvider locationProvider;
    private Analyzer voiceCallDetector;
    private TrafficReportSubmitter sessionWriter;
    private CapacityStore trafficListener;
    private NetInfo networkState;

    /**
     * Elapsed-millis time of the last updateLocation call. startSession sets it to 0 so the first
     * valid tick always refreshes the location.
     */
    private long lastLocationTime;
    /**
     * Becomes true once either sampler has counted more than 10 packets since start. endSession
     * clears it when sampling failed or when fewer than 10000 bytes moved, and only a true value
     * leads to the session being submitted.
     */
    private boolean sessionValid;
    /**
     * One-shot guard so the location request and GNSS recording start only once per session, on
     * the first valid tick.
     */
    private boolean startReported;
    private boolean voiceCallActive;
    /**
     * One-shot guard so the Wi-Fi identifiers and the detector's onSessionStart run once per valid
     * session.
     */
    private boolean wifiInfoSet;
    /**
     * Boot-clock seconds at construction; startSession subtracts it from the current boot seconds
     * to get serviceUptime.
     */
    private long startSeconds;
    /**
     * Allocated by startSession. It is touched only after enabled is set or from endSession, so
     * callbacks that arrive earlier never reach it.
     */
    private List<Long> echoLatencies;
    private List<Long> echoSequenceNumbers;
    private boolean enabled = false;

    public TrafficSampler uploadRates;
    public TrafficSampler downloadRates;

    SessionLogic(AppConfig sessionReporter, LocationProvider locationProvider, Analyzer voiceCallDetector,
                 LiveStripController liveStrip, HostApplication hostApplication, DeviceInfo deviceInfo,
                 NetInfo networkState, TrafficReportSubmitter sessionWriter, CapacityStore trafficListener,
                 Handler handler, Context context) {
        UUID.randomUUID().toString();
        this.sessionReporter = sessionReporter;
        startSeconds = TimeUtil.bootMillis() / 1000;
        sessionData = new Session(startSeconds);
        this.liveStrip = liveStrip;
        this.handler = handler;
        this.sessionWriter = sessionWriter;
        this.voiceCallDetector = voiceCallDetector;
        this.locationProvider = locationProvider;
        uploadRates = new TrafficSampler(1);
        downloadRates = new TrafficSampler(0);
        this.trafficListener = trafficListener;
        this.networkState = networkState;
        // The synchronized wrapper covers single calls only; iteration and the check-then-act in
        // onEchoReply also lock the list explicitly.
        pendingEvents = Collections.synchronizedList(new ArrayList<EchoSample>());
        sessionData.setDeviceInfo(deviceInfo.getModel(), deviceInfo.getOsVersion(), deviceInfo.getVendor());
        sessionData.setHostApplicationInfo(hostApplication.getAppName(),  hostApplication.getPackageName(), hostApplication.getVersion());
        // On older releases these three stay null, which is why storeGapStats,
        // storeIntervalAverage and every put or clear on them sit behind the same SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            latencyBySequence = new LongSparseArray<>();
            probeRecords = new LongSparseArray<>();
            delays = new ArrayList<>();
        }
    }

    private List<Long> delays;
    private LongSparseArray<ProbeSample> probeRecords;
    private LongSparseArray<Long> latencyBySequence;

    /**
     * Recomputed on every successful onSample: true when either sampler returned state 1 on that
     * tick.
     */
    private boolean highRate = false;

    /**
     * Volatile so other threads can read them without locking; increments still happen inside
     * synchronized(this) because ++ is not atomic.
     */
    public volatile int echoReplyCount = 0;
    public volatile int sampleCount = 0;
    public volatile int echosSentCount = 0;
    public volatile int sequenceCount = 0;
    /**
     * Highest echo sequence number accepted as in order; a reply at or below it counts as out of
     * order.
     */
    private long highestSequence = -1;
    /**
     * Last probe sequence seen by onEvent. Starting at -1 makes a first sequence number of 0 count
     * as consecutive.
     */
    private long lastSequence = -1;
    private long lostCount = 0;
    private volatile long latencySum = 0;
    /**
     * Becomes true once enough data has arrived: more than 5 probe and echo replies combined, or
     * cumulative traffic time over the timeout policy value.
     */
    private boolean reachedThreshold = false;

    /**
     * Cumulative totals from onTrafficSample and onProbeSample for the whole session; resetSession
     * clears them.
     */
    private volatile int downloadTime = 0;
    private volatile int uploadTime = 0;
    private volatile int downloadBytes = 0;
    private volatile int uploadBytes = 0;
    private volatile int networkType = 0;

    /**
     * Per-tick window totals: reportThroughput reads them and resetCounters clears them at the end
     * of each successful onSample.
     */
    private volatile int downloadWindowTime = 0;
    private volatile int uploadWindowTime = 0;
    private volatile int downloadWindowBytes = 0;
    private volatile int uploadWindowBytes = 0;

    /**
     * Sum of server processing offsets over all enabled echo replies; endSession divides it by
     * echoReplyCount.
     */
    private int serverProcessingTimeSum;
    /**
     * Derives the constrained download figures from the callback totals rather than the interface
     * samplers.
     */
    private void storeDownloadStats() {
        sessionData.downloadConstrainedSpeed = PelnevelUtil.bitsPerSecond(downloadBytes, downloadTime);
        sessionData.downloadConstrainedDuration = downloadTime;
    }
    private void storeUploadStats() {
        sessionData.uploadConstrainedSpeed = PelnevelUtil.bitsPerSecond(uploadBytes, uploadTime);
        sessionData.uploadConstrainedDuration = uploadTime;
    }

    /**
     * Sets lastLocationTime before the lookup, so a failed lookup also waits out onSample's
     * 5-second throttle. Absent accuracy or speed is stored as -1 and absent altitude as negative
     * infinity. Returns true only when a location was found and copied.
     */
    private boolean updateLocation() {
        lastLocationTime = TimeUtil.elapsedMillis();
        Logger.debug(TAG, "Setting location");
        Location location = locationProvider
                .getLocationBetween(sessionData.startedWallclock, sessionData.duration);

        if (location != null) {
            Logger.debug(TAG, "Location set");
            sessionData.hasLocation = true;
            sessionData.latitude = location.getLatitude();
            sessionData.longitude = location.getLongitude();

            sessionData.locationAccuracy = location.hasAccuracy() ? location.getAccuracy() : -1;
            sessionData.locationSpeed = location.hasSpeed() ? location.getSpeed() : -1;
            sessionData.locationSource = location.getProvider() != null ? location.getProvider() : "";
            // The stored value is 1000 times what fixTimeMillis returns.
            sessionData.locationTime = TimeUtil.fixTimeMillis(location) * 1000;
            sessionData.altitude = location.hasAltitude() ? location.getAltitude() : Double.NEGATIVE_INFINITY;
            // Vertical accuracy is read only from Android O on; earlier devices always get -1.
            sessionData.altitudeAccuracy = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? -1 : //No accuracy on pre Android-O
                    (location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() :
                            -1);
            sessionData.tileId = WebMercatorTile.tileKeyAtZoom(sessionData.latitude, sessionData.longitude, 17.5);
            sessionData.locationRequestTime = locationProvider.getLocationRequestTime();
            return true;
        } else {
            Logger.debug(TAG, "Not a good location, location not set. Session already has a location: " + sessionData.hasLocation);
            return false;
        }

    }

    /**
     * The order matters: storeDownloadRate fills the unconstrained speed that the next check needs
     * to be positive. Constrained figures are stored only when callback bytes exist and the
     * sampler saw more than 10 packets; the same holds for upload.
     */
    private void storeThroughputStats() {
        if (downloadRates.getPeakSample().speed > 0) {
            storeDownloadRate();
        }
        if (downloadBytes > 0 && downloadRates.getPacketsSinceStart() > 10 && sessionData.downloadUnconstrainedSpeed > 0) {
            storeDownloadStats();
        }
        if (uploadRates.getPeakSample().speed > 0) {
            storeUploadRate();
        }
        if (uploadBytes > 0 && uploadRates.getPacketsSinceStart() > 10 && sessionData.uploadUnconstrainedSpeed > 0) {
            storeUploadStats();
        }
    }
    private void storeDownloadRate() {
        sessionData.downloadUnconstrainedSpeed = downloadRates.getPeakSample().speed;
        sessionData.downloadUnconstrainedDuration = downloadRates.getPeakSample().duration;
    }
    private void storeUploadRate() {
        sessionData.uploadUnconstrainedSpeed = uploadRates.getPeakSample().speed;
        sessionData.uploadUnconstrainedDuration = uploadRates.getPeakSample().duration;
    }


    /**
     * Takes all four window values under one lock so each rate uses bytes and time from the same
     * window. A window rate is reported only when its time exceeds 20000. The rate is bytes * 8 /
     * (time / 1000000), so 50000 bytes over 500000 gives 400000 / 0.5 = 800000.
     */
    private void reportThroughput() {
        int downBytes;
        int downTime;
        int upBytes;
        int upTime;
        synchronized (this) {
            downBytes = downloadWindowBytes;
            downTime = downloadWindowTime;
            upBytes = uploadWindowBytes;
            upTime = uploadWindowTime;
        }
        double downRate = 0;
        if (downTime > 20000) {
            downRate = downBytes * 8 / (downTime / 1000000.0);
        }
        double upRate = 0;
        if (upTime > 20000) {
            upRate = upBytes * 8 / (upTime / 1000000.0);
        }
        liveStrip.updateRates(downloadRates.getThroughput(),
                uploadRates.getThroughput(),
                downRate,
                upRate);
    }

    /**
     * Sends the cumulative session totals, not the per-tick window; it is skipped when no
     * CapacityStore was supplied.
     */
    private void reportTrafficCounters() {
        if (trafficListener != null) {
            trafficListener.update(downloadBytes, downloadTime, uploadBytes, uploadTime, networkType);
        }
    }

    /**
     * While a call stays active, voiceCall follows the session duration, so it ends at the
     * duration of the last tick that saw the call. Once the call ends, the flag stays off until
     * the next startSession.
     */
    private void updateVoiceCall() {
        if (voiceCallActive) {
            if (voiceCallDetector.isCallActive()) {
                sessionData.voiceCall = sessionData.duration;
            } else {
                Logger.debug(TAG, "Voice call ended: " + sessionData.voiceCall);
                voiceCallActive = false;
            }
        }
    }

    private void setSessionReady() {
        reachedThreshold = true;
    }



    /**
     * Mean absolute deviation of echoLatencies from the given value, 0 when empty. For 10, 20 and 30
     * around 20: (10 + 0 + 10) / 3 ≈ 6.67.
     */
    private double averageDeviation(double measurement) {
        double sum = 0;
        for (int i = 0; i < echoLatencies.size(); i++) {
            sum += Math.abs(echoLatencies.get(i) - measurement);
        }
        return echoLatencies.size() > 0 ? sum / echoLatencies.size() : 0;
    }



    /**
     * Precedence is timeout, then trafficLow, then networkChanged, then cellChanged; with none
     * set the reason is an empty string.
     */
    private String getEndReason(boolean timeout, boolean networkChanged, boolean cellChanged, boolean trafficLow) {
        if (timeout) {
            return Session.EndReason.timeLimit;
        } else if (trafficLow) {
            return Session.EndReason.noData;
        } else if (networkChanged) {
            return Session.EndReason.tech;
        } else if (cellChanged) {
            return Session.EndReason.handover;
        }
        return "";
    }

    private void setCellTech(int cellTech) {
        sessionData.cellTech = cellTech;
    }

    /**
     * Reads sessionData.latency, so endSession must compute the mean latency before calling this;
     * a latency of 0 or less gives -1.
     */
    private void storeLatencyStats() {
        sessionData.latencyAverageDeviation =
                sessionData.latency > 0 ? averageDeviation(sessionData.latency) : -1;
        sessionData.dlSpeedAverageDeviation = downloadRates.getRateDeviation();
        sessionData.dlBytesAverageDeviation = downloadRates.getByteDeviation();
        sessionData.dlPacketsAverageDeviation = downloadRates.getPacketDeviation();
        sessionData.ulSpeedAverageDeviation = uploadRates.getRateDeviation();
        sessionData.ulBytesAverageDeviation = uploadRates.getByteDeviation();
        sessionData.ulPacketsAverageDeviation = uploadRates.getPacketDeviation();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void storeIntervalAverage() {

        long totalTime = 0;
        int entryCount = 0;
        for (int i = 0; i < latencyBySequence.size(); i++) {
            long latency = latencyBySequence.valueAt(i);
            long sequenceNumber = latencyBySequence.keyAt(i);
            Long previousLatency = latencyBySequence.get(sequenceNumber - 1);
            if (previousLatency != null) {
                long interTime = Math.abs(latency - previousLatency);
                totalTime += interTime;
                entryCount++;
            }
        }
        sessionData.echosJitter = (entryCount > 0) ? totalTime * 1.0 / entryCount : -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void storeGapStats() {
        // The field values are copied to locals; the method runs only after the first reply of
        // sequence 0 has set both.
        long firstSent = this.firstSent;
        long firstArrived = this.firstArrived;
        if (firstArrived >= 0 && firstSent >= 0) {

            long max = Long.MIN_VALUE;
            long min = Long.MAX_VALUE;
            long totalTime = 0;
            int entryCount = 0;
            for (int i = 1; i < probeRecords.size(); i++) { //First item is ignored
                ProbeSample probeRecord = probeRecords.valueAt(i);
                long sendOffset = probeRecord.sendAt - firstSent;
                long receiveOffset = probeRecord.receivedAt - firstArrived;

                long gap = receiveOffset - sendOffset;
                entryCount++;
                totalTime += gap;

                if (gap > max) {
                    max = gap;
                }
                if (gap < min) {
                    min = gap;
                }
                delays.add(gap);
                // Writes each probe's gap back into its record; endSession relies on this by
                // submitting the records only after this method runs.
                probeRecord.interval = gap;
            }

            double avgInterval = (entryCount > 0) ? totalTime * 1.0 / (entryCount * 1.0) : Double.MAX_VALUE;
            double avgDev = 0.0;
            for (int i = 0; i < delays.size(); i++) {
                double measurement = delays.get(i);
                avgDev += Math.abs(measurement - avgInterval);
            }
            avgDev = (delays.size() > 0) ? avgDev / delays.size() : Double.MAX_VALUE;

            sessionData.probeRelativeOWDMin = min;
            sessionData.probeRelativeOWDMax = max;
            sessionData.probeRelativeOWDAvg = avgInterval;
            sessionData.probeRelativeOWDAverageDeviation = avgDev;
        }
    }

    /**
     * Posting runs requestLocationUpdate(false) on the handler's thread, not the caller's.
     */
    private void postLocationUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                locationProvider.requestLocationUpdate(false);
            }
        });
    }

    @Override
    public void onStart() {
        // -1 marks "none yet"; the next onEvent increment brings it to 0.
        sessionData.probesReceived = -1;
    }

    @Override
    public void onTrafficSample(long bytes, long duration, int networkType) {
        if (!enabled || bytes == 0) return;

        synchronized (this) {
            downloadTime += duration;
            downloadBytes += bytes;

            downloadWindowTime += duration;
            downloadWindowBytes += bytes;

            this.networkType = networkType;
        }
        NotificationLogic.markDownloadWarning();

        if (!reachedThreshold && downloadTime > TimeoutPolicy.getTimeout()) {
            setSessionReady();
        }
    }

    @Override
    public void onProbeSample(long bytes, long duration, int networkType) {
        if (!enabled || bytes == 0) return;

        synchronized (this) {
            uploadTime += duration;
            uploadBytes += bytes;
            uploadWindowTime += duration;
            uploadWindowBytes += bytes;
            this.networkType = networkType;
        }
        NotificationLogic.markUploadWarning();
        if (!reachedThreshold && uploadTime > TimeoutPolicy.getTimeout()) {
            setSessionReady();
        }
    }

    @Override
    public void onEvent(ProbeClient.ProbeReply reply, int state) {
        if (!enabled) return;

        long sequenceNumber = reply.reply.sequenceNumber;
        PacketCodec.TimedReply timeInfo = reply.reply;

        // Sets the reference pair for storeGapStats, but only when sequence 0 is the very first
        // reply of the session.
        if (sequenceCount == 0 && sequenceNumber == 0 && firstArrived < 0) {
            firstArrived = timeInfo.receivedAt;
            firstSent = timeInfo.sentAt;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // Shift the key when a sequence number has already been recorded
            long longValue = sequenceOffset + sequenceNumber;
            if (probeRecords.indexOfKey(longValue) >= 0) {
                sequenceOffset += 10000;
                longValue = sequenceOffset + sequenceNumber;
            }
            probeRecords.put(longValue, new ProbeSample(sessionData.getInstallationNumber(), sessionData.sessionNumber, sessionData.startedWallclock, longValue, timeInfo.sentAt, timeInfo.receivedAt));
        }

        synchronized (this) {
            sequenceCount++;
            sessionData.probesReceived++;
        }

        // Counts one loss event per forward jump, whatever its size: going from 2 to 5 adds 1, not
        // 2. Repeats and backward steps add nothing.
        if ((lastSequence + 1 != sequenceNumber) && (lastSequence < sequenceNumber)) {
            sessionData.probesLost++;
            lostCount++;
        }
        lastSequence = sequenceNumber;

        if (!reachedThreshold && (sequenceCount + echoReplyCount > 5)) {
            setSessionReady();
        }

    }

    /**
     * Offset added to probe keys to keep repeated sequence numbers apart; resetSession sets it
     * back to 0.
     */
    private int sequenceOffset = 0;

    @Override
    public void onProbeSent(ProbeClient.Probe probe) {
        if (!enabled) return;
        synchronized (this) {
            echosSentCount++;
        }
    }

    /**
     * -1 means no reference reply yet, and storeGapStats skips its work while either value is
     * negative.
     */
    private long firstSent = -1;
    private long firstArrived = -1;

    /** Handles an echo reply received from the server. */
    @Override
    public void onEchoReply(ProbeClient.Probe probe) {

        // Changes the -1 "not measured" marker to 0 on the first reply, and does so even while
        // disabled.
        if (sessionData.echosOutOfOrder == -1) { //First initialize values with 0
            sessionData.echosOutOfOrder = 0;
        }
        if (sessionData.echoDuplicates == -1) {
            sessionData.echoDuplicates = 0;
        }
        // Runs before the enabled check, so echoes are stored even between sessions.
        if (InternalSettings.saveEchoSamples) {
            synchronized (pendingEvents) {
                // While disabled, echoReplyCount does not advance, so repeated echoes keep
                // overwriting the same slot.
                if (pendingEvents.size() > echoReplyCount) {
                    EchoSample sample = pendingEvents.get(echoReplyCount);
                    sample.fillFrom(sessionData, probe);
                    sample.report = true;
                } else {
                    pendingEvents.add(new EchoSample(sessionData, probe));
                }
            }
        }
        if (!enabled) return;
        synchronized (this) { //Increase counter
            echoReplyCount++;
        }
        long latency = probe.getRtt();
        long sequenceNumber = probe.seq;
        //Check for duplicate replies.
        if (echoSequenceNumbers.contains(sequenceNumber)) {
            sessionData.echoDuplicates++;
        } else {
            echoSequenceNumbers.add(sequenceNumber);
        }
        //Keep track on the maximum server processing time
        int serverProcessingTime = probe.reply.serverProcessingOffset;
        if (sessionData.echoServerProcessingOffsetMax < serverProcessingTime) {
            sessionData.echoServerProcessingOffsetMax = serverProcessingTime;
        }
        //Keep track on the minimum server processing time
        if (sessionData.echoServerProcessingOffsetMin > serverProcessingTime) {
            sessionData.echoServerProcessingOffsetMin = serverProcessingTime;
        }

        // endSession divides serverProcessingTimeSum by echoReplyCount for the average.
        serverProcessingTimeSum += serverProcessingTime;

        //check for out of order replies
        boolean inOrder = false;
        // For replies 1, 2, 4, 3, only 3 counts as out of order. Only in-order replies with
        // positive RTT feed the latency sum, min, max and jitter data.
        if (sequenceNumber > highestSequence) {
            highestSequence = sequenceNumber;
            inOrder = true;
        } else {
            sessionData.echosOutOfOrder++;
        }
        if (inOrder && latency > 0) {
            synchronized (this) {
                // endSession divides latencySum by sampleCount.
                latencySum += probe.getRtt();
                sampleCount++;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                latencyBySequence.put(sequenceNumber, latency);
            }
            echoLatencies.add(latency);
            if (latency > sessionData.latencyMax) {
                sessionData.latencyMax = latency;
            }
            if (latency < sessionData.latencyMin) {
                sessionData.latencyMin = latency;
            }
        }
        // The same readiness rule as in onEvent, since both reply kinds share the combined count.
        if (!reachedThreshold && (sequenceCount + echoReplyCount > 5)) {
            setSessionReady();
        }

    }

    @Override
    public void onHostLatency(String localIp, String serverIp, long latency) {
        if (enabled && sessionData.ipAddress == null) {
            sessionData.ipAddress = localIp;
            sessionData.probeServerIpAddress = serverIp;
        }
    }

    /**
     * Clears the per-session counters and collections after each endSession. EchoSample objects
     * are kept and only have report cleared, so onEchoReply can refill them in place.
     */
    private void resetSession() {
        echoReplyCount = 0;
        sampleCount = 0;
        echosSentCount = 0;
        sequenceCount = 0;
        lastSequence = -1;
        lostCount = 0;
        latencySum = 0;
        downloadTime = 0;
        uploadTime = 0;
        downloadBytes = 0;
        uploadBytes = 0;
        networkType = 0;
        echoLatencies.clear();
        echoSequenceNumbers.clear();
        reachedThreshold = false;
        firstSent = -1;
        firstArrived = -1;
        serverProcessingTimeSum = 0;
        synchronized (pendingEvents) {
            for (EchoSample sample : pendingEvents) {
                sample.report = false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            probeRecords.clear();
            delays.clear();
            sequenceOffset = 0;
            latencyBySequence.clear();
        }
    }

    /**
     * Copies the static NetInfo cell snapshot into the session, but only once the session is
     * valid; hasCellChanged later compares against these stored values. Returns whether the copy
     * happened.
     */
    boolean storeCellInfo() {
        if (!sessionValid) return false;
        sessionData.cellId = NetInfo.cellId;
        sessionData.areaCode = NetInfo.cellAreaCode;
        sessionData.arfcn = NetInfo.cellChannel;
        sessionData.signalStrength = NetInfo.cellSignal;
        sessionData.nrState = NetInfo.nrState;

        sessionData.networkOperatorName = NetInfo.cellMcc;
        sessionData.simOperatorName = NetInfo.cellMnc;
        sessionData.cellIdSecondary = NetInfo.secondaryCellId;
        Logger.debug(TAG, "Setting cell info to session " + sessionData.getSessionNumber() + ": cellId:" + sessionData.cellId + ", areaCode:" + sessionData.areaCode + ", arfcn:" + sessionData.arfcn);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void onApi24Session() {

    }


    /**
     * The detector is started on every call, but the rest runs only when no session is active.
     * Both samplers take the current interface totals as their baseline before enabled is set, so
     * "since start" counts cover only this session.
     */
    void startSession(InterfaceStats.NetworkType beginning, int cellTech) {
        voiceCallDetector.start();
        if (enabled) {
            return;
        }
        lastLocationTime = 0;
        sessionData.jobService = InternalSettings.jobServiceEnabled;
        sessionData.licenceKey = PelnevelUtil.getDeviceIdentifier();
        startReported = false;
        sessionValid = false;
        wifiInfoSet = false;

        final int sessionNumber = PelnevelUtil.nextSessionNumber();
        sessionData.setSessionNumber(sessionNumber);

        if (echoLatencies == null) {
            echoLatencies = new ArrayList<>();
        }
        if (echoSequenceNumbers == null) {
            echoSequenceNumbers = new ArrayList<>();
        }
        sessionData.jobService = InternalSettings.jobServiceEnabled;
        sessionData.techType = InterfaceStats.getTypeName(beginning);
        sessionData.optional1 = InternalSettings.optionalValue1;
        sessionData.optional2 = InternalSettings.optionalValue2;
        sessionData.optional3 = InternalSettings.optionalValue3;
        sessionData.hostApplicationActive = ForegroundTracker.hasSession();
        sessionData.startedMonotonic = TimeUtil.elapsedMicros();
        sessionData.startedWallclock = TimeUtil.bootMicros();

        long totalTxPackets = InterfaceStats.getTotalTxPackets();
        long totalTxBytes = InterfaceStats.getTotalTxBytes();
        long totalRxPackets = InterfaceStats.getTotalRxPackets();
        long totalRxBytes = InterfaceStats.getTotalRxBytes();
        uploadRates.start(sessionData.sessionNumber, sessionData.startedWallclock, totalTxPackets, totalTxBytes);
        downloadRates.start(sessionData.sessionNumber, sessionData.startedWallclock, totalRxPackets, totalRxBytes);

        sessionData.batteryLevel = BatteryMonitor.getBatteryPercent();
        sessionData.screenOn = BatteryMonitor.isScreenOn();

        enabled = true;
        sessionData.simCardId = SimCardTracker.getSimIndex();
        sessionData.deviceId = DeviceManager.getDeviceId();
        sessionData.hostApplicationId = HostApplicationHolder.getHostApplicationId();
        sessionData.hostActivityId = ForegroundTracker.sessionNumber;

        sessionData.multiSim = NetInfo.getSimSlotCount();
        sessionData.isRoaming = NetInfo.getRoamingState();
        setCellTech(cellTech);
        // Only cellular sessions notify the voice call detector here; onSample notifies it again
        // on the first valid tick for every session type.
        if (sessionData.techType.equals(InterfaceStats.getTypeName(InterfaceStats.NetworkType.CELL))) {
            voiceCallDetector.onSessionStart(sessionData.sessionNumber);
        }
        // Measured in seconds since this object was constructed.
        sessionData.serviceUptime = (TimeUtil.bootMillis() / 1000) - startSeconds;
        voiceCallActive = voiceCallDetector.isCallActive();
        AppActivityMonitor.resumeSampling(sessionData.sessionNumber, sessionData.startedWallclock);
        storeNetworkInfo(networkState.getMcc(), networkState.getMnc(), networkState.getSecondMcc(), networkState.getSecondMnc(), networkState.getSimOperatorName(), networkState.isPaused());
    }

    /**
     * Stores the identifiers only when the session's tech type is Wi-Fi; otherwise the call has no
     * effect.
     */
    void storeWifiInfo(String ssid, String bssid) {
        if (sessionData.techType != null && sessionData.techType.equals(InterfaceStats.getTypeName(InterfaceStats.NetworkType.WIFI))) {
            NetInfo.refreshWifiInfo();
            sessionData.ssid = ssid;
            sessionData.bssid = bssid;
        }
    }

    void storeNetworkInfo(String networkMcc, String networkMnc, String subscriberMcc, String subscriberMnc,
                          String simCardName, boolean isRoaming) {
        sessionData.networkMCC = networkMcc;
        sessionData.networkMNC = networkMnc;
        sessionData.subscriberMCC = subscriberMcc;
        sessionData.subscriberMNC = subscriberMnc;
        sessionData.simCardName = simCardName;
        // The SIM change flag compares the subscriber codes with what SimCardTracker saved at the
        // end of the last reported session.
        sessionData.isSimChanged = SimCardTracker.isSessionChanged(subscriberMcc, subscriberMnc);
    }

    /**
     * Returns false when disabled or when either sampler returns -1. Otherwise it updates
     * validity, location, Wi-Fi info and rates and returns true. The total byte and packet counts
     * are passed to each sampler twice, in two argument positions.
     */
    boolean onSample(long duration) {

        if (!enabled) return false;
        sessionData.duration = duration;
        updateVoiceCall();
        long wifiRxBytes = InterfaceStats.getWifiRxBytes();
        long wifiTxBytes = InterfaceStats.getWifiTxBytes();
        long cellRxBytes = InterfaceStats.getMobileRxBytes();
        long cellTxBytes = InterfaceStats.getMobileTxBytes();

        long totalTxBytes = InterfaceStats.getTotalTxBytes();
        long totalRxBytes = InterfaceStats.getTotalRxBytes();

        long wifiRxPackets = InterfaceStats.getWifiRxPackets();
        long wifiTxPackets = InterfaceStats.getWifiTxPackets();
        long cellRxPackets = InterfaceStats.getMobileRxPackets();
        long cellTxPackets = InterfaceStats.getMobileTxPackets();

        long totalTxPackets = InterfaceStats.getTotalTxPackets();
        long totalRxPackets = InterfaceStats.getTotalRxPackets();

        int downloadSampleState = downloadRates.sample(duration, totalRxBytes, totalRxPackets,
                cellRxBytes, cellRxPackets,
                wifiRxBytes, wifiRxPackets, totalRxBytes, totalRxPackets);
        int uplinkSampleState = uploadRates.sample(duration, totalTxBytes, totalTxPackets,
                cellTxBytes, cellTxPackets,
                wifiTxBytes, wifiTxPackets, totalTxBytes, totalTxPackets );

        // Returning here skips resetCounters, so the current window keeps growing into the next
        // tick.
        if (downloadSampleState == -1 || uplinkSampleState == -1) {
            return false;
        }
        if (!sessionValid) {
            sessionValid = downloadRates.getPacketsSinceStart() > 10 || uploadRates.getPacketsSinceStart() > 10;
            if (sessionValid) {
                sessionReporter.onSessionValid(sessionData);
            }
        }
        if (sessionValid) {
            if (!startReported) {
                postLocationUpdate();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    GnssRecorder.startRecording(sessionData.sessionNumber);
                }
                startReported = true;
            }
            // Refreshes the location at most once every 5000 ms of elapsed time while the session
            // is valid.
            if (TimeUtil.elapsedMillis() - lastLocationTime > 5000) {
                updateLocation();
            }
            if (!wifiInfoSet) {
                storeWifiInfo(NetInfo.getSsid(), NetInfo.getBssid());
                wifiInfoSet = true;
                voiceCallDetector.onSessionStart(sessionData.sessionNumber);
            }
        }
        highRate = (downloadSampleState == 1 || uplinkSampleState == 1) ?
                true : false;

        // Current rates are reported as 0 unless that direction's sampler returned state 1 on this
        // tick.
        double dlThroughput = downloadSampleState == 1 ? downloadRates.getLastRate() : 0;
        double ulThroughput = uplinkSampleState == 1 ? uploadRates.getLastRate() : 0;
        sessionReporter.setCurrentRates(dlThroughput, ulThroughput);

        reportThroughput();
        resetCounters();
        return true;
    }
    private void resetCounters() {
        synchronized (this) {

            downloadWindowTime = 0;
            uploadWindowTime = 0;
            downloadWindowBytes = 0;
            uploadWindowBytes = 0;
        }
    }

    /**
     * Returns false when no session is active. enabled is cleared before finalising so callbacks
     * arriving meanwhile are dropped. The return value is sessionValid, which resetSession leaves
     * untouched, so it tells whether the session was submitted.
     */
    boolean endSession(boolean timeout, boolean networkChanged, boolean samplingFailed, boolean cellChanged, boolean trafficLow) {
        int sdkInt = Build.VERSION.SDK_INT;

        if (!enabled) {
            return false;
        }
        boolean timeoutOnly = false;
        // timeoutOnly is true only when the idle limit ended the session with no other cause set.
        if (!networkChanged && !cellChanged && !trafficLow && !samplingFailed && timeout) {
            timeoutOnly = true;
        }

        enabled = false;

        // A sampling failure makes the session invalid, so it is not reported.
        if (samplingFailed) {
            sessionValid = false;
        }
        sessionData.downloadTotalBytes = downloadRates.getBytesSinceStart();
        sessionData.uploadTotalBytes = uploadRates.getBytesSinceStart();

        // Sessions under 10000 combined bytes are never reported: 6000 + 3000 = 9000 is dropped.
        if (sessionData.downloadTotalBytes + sessionData.uploadTotalBytes < 10000) {
            sessionValid = false;
        }
        if (sessionValid) {

            updateVoiceCall();

            sessionData.endReason = getEndReason(timeoutOnly, networkChanged, cellChanged, trafficLow);

            Logger.debug(TAG, "Session ended: " + sessionData.sessionNumber
                    + ", will be reported");

            storeThroughputStats();

            sessionData.uploadAverageSpeed = uploadRates.getThroughput();
            sessionData.uploadTotalPackets = uploadRates.getPacketsSinceStart();

            sessionData.downloadAverageSpeed = downloadRates.getThroughput();
            sessionData.downloadTotalPackets = downloadRates.getPacketsSinceStart();

            // The mean uses only in-order replies with positive RTT; it is -1 when there were
            // none.
            sessionData.latency = sampleCount > 0 ? latencySum / (sampleCount * 1.0) : -1;
            sessionData.echosReceived = echoReplyCount;
            sessionData.echosSent = echosSentCount;
            sessionData.echoServerProcessingOffsetAvg = echoReplyCount > 0 ? serverProcessingTimeSum / (echoReplyCount * 1.0) : -1;
            if (sdkInt >= Build.VERSION_CODES.N) {
                GnssRecorder.stopRecording(true);
                onApi24Session();
            }
            // Must follow the latency assignment above, because the average deviation is taken
            // around sessionData.latency.
            storeLatencyStats();
            reportTrafficCounters();
            updateLocation(); //Update location to mark the end of the session
            if ((sdkInt >= Build.VERSION_CODES.JELLY_BEAN) && probeRecords.size() > 0) {
                // Must run before submitProbeSamples so each record already carries its interval.
                storeGapStats();
                if (InternalSettings.isSaveProbeSamples()) {
                    sessionWriter.submitProbeSamples(probeRecords);
                }
            }
            if ((sdkInt >= Build.VERSION_CODES.JELLY_BEAN) && latencyBySequence.size() > 0) {
                storeIntervalAverage();
            }

            SimCardTracker.saveSession(sessionData.subscriberMCC, sessionData.subscriberMNC);

            // Submitted only after every derived figure above has been stored on sessionData.
            sessionWriter.submitSession(sessionData);
            Logger.info(TAG, "Session created");
            if (InternalSettings.saveTrafficSamples) {
                sessionWriter.submitTrafficSamples(downloadRates.getSamples());
                sessionWriter.submitTrafficSamples(uploadRates.getSamples());
            }
            if (InternalSettings.saveEchoSamples) {
                // Holding the list's lock keeps onEchoReply from changing entries while they are
                // submitted.
                synchronized (pendingEvents) {
                    sessionWriter.submitEchoSamples(pendingEvents);
                }
            }
            networkState.resume();
            AppActivityMonitor.setPaused(true);
            voiceCallDetector.onSessionEnd(true);
            sessionReporter.onSessionEnded(sessionData, true);
        } else {
            AppActivityMonitor.setPaused(false);
            sessionReporter.onSessionEnded(sessionData, false);
            voiceCallDetector.onSessionEnd(false);
            if (sdkInt >= Build.VERSION_CODES.N) {
                GnssRecorder.stopRecording(false);
            }
        }
        // Both branches reach this point, so the samplers and the current rates are cleared
        // whether or not the session was reported.
        downloadRates.reset();
        uploadRates.reset();
        sessionReporter.setCurrentRates(0,0);

        // The Session is reset before the local counters; the timeoutOnly flag is passed on to
        // Session.reset.
        sessionData.reset(timeoutOnly);
        resetSession();
        return sessionValid;
    }

    /**
     * Reflects the last successful onSample only.
     */
    boolean hasHighRate() {
        return highRate;
    }

    boolean hasCellChanged() {
        // True when any cell identifier differs from what storeCellInfo stored, or when the NR
        // state moves into or out of CONNECTED. Both nrState values must be non-null, because
        // equals is called on each.
        return sessionData.cellId != NetInfo.cellId
                || sessionData.cellIdSecondary != NetInfo.secondaryCellId
                || sessionData.areaCode != NetInfo.cellAreaCode
                || sessionData.arfcn != NetInfo.cellChannel
                || sessionData.nrState.equals("CONNECTED") && !NetInfo.nrState.equals("CONNECTED")
                || (NetInfo.nrState.equals("CONNECTED") && !sessionData.nrState.equals("CONNECTED"));
    }

    void endSessionNow() {
        // samplingFailed is true, which clears sessionValid, so this never reports and always
        // returns false.
        endSession(false, false, true, false, false);
    }

    long getSessionId() {
        // The session's startedMonotonic stamp, set by startSession, serves as its id.
        return sessionData.startedMonotonic;
    }
}
