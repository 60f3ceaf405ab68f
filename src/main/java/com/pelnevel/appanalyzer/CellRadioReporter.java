/*
 * Collects cellular radio measurements on Android 10 and later and turns them into cell records
 * for a report sink, plus Wi-Fi records around measurement sessions. A phone-state listener
 * delivers signal strengths, service state and data-connection changes; each signal update stores
 * the per-technology strengths and asks the telephony manager for fresh cell info. The resulting
 * callback runs a pass on the radio handler thread that fills reused GSM, WCDMA, LTE and NR
 * records, stamps location and NR state, submits due records and stores the serving cell in
 * NetInfo. A periodic task on its own thread renews the listener when cell data is stale and sends
 * Wi-Fi records between sessions, while session callbacks fill fixed pools of 30 records per
 * technology that are submitted and cleared when the session ends.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.AccessNetworkConstants;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class CellRadioReporter implements Analyzer {
    /**
     * Set once the listener registration has run on the radio thread, or at once without
     * telephony; stop() clears it, and the periodic task calls start() again while it is false.
     */
    private boolean started;
    /**
     * Without the telephony feature, start() skips listener registration, refreshOperators reads
     * no codes and the periodic task never renews the listener.
     */
    private boolean hasTelephony;
    /**
     * Manager for the whole device; activeTelephony is derived from it in updateSubscription.
     */
    TelephonyManager telephony;
    /**
     * Held by the periodic task while it removes and re-adds the phone listener.
     */
    private ReentrantLock telephonyLock;
    /**
     * Thread and handler that run periodicTask, kept apart from the radio thread that runs passes.
     */
    private HandlerThread periodicThread;
    private Handler periodicHandler;
    private Context appContext;
    /**
     * 5000 ms: the periodic task's repeat delay and the least age of the last cell pass before the
     * listener is renewed.
     */
    private long minIntervalMs;
    /**
     * 300000 ms: least wall-clock gap between Wi-Fi records sent by the periodic task outside a
     * session.
     */
    private long maxIntervalMs;
    /**
     * Manager bound to the default data subscription when more than one SIM is ready, otherwise
     * the device manager; set by updateSubscription and used for listening, operator codes and
     * cell-info requests.
     */
    TelephonyManager activeTelephony;
    private TrafficReportSubmitter reportSink;
    private Handler mainHandler;
    private SimCardTracker simCardTracker;

    /**
     * One reused record per technology for the current pass; releaseRecords clears them at the
     * start of each pass and reportRecord submits them when the pass is due.
     */
    private RadioGsmCell gsmRecord;
    private WcdmaRadioRecord wcdmaRecord;
    private RadioLte lteRecord;
    private NrRadio nrRecord;
    /**
     * Wi-Fi record built by buildSession; sent by the periodic task outside sessions and by
     * onSessionEnd during a Wi-Fi session.
     */
    private RadioWifiRecord sessionRecord;

    /**
     * Fixed pools of 30 records per technology, filled during a session and submitted whole by
     * onSessionEnd; each count below is the next free index and stops at 30.
     */
    private RadioGsmCell[] gsmRecords;
    private WcdmaRadioRecord[] wcdmaRecords;
    private RadioLte[] lteRecords;
    private NrRadio[] nrRecords;
    int nrCount = 0;
    int lteCount = 0;
    int gsmCount = 0;
    int wcdmaCount = 0;

    private Thread.UncaughtExceptionHandler uncaughtHandler;
    private boolean dataConnected;
    /**
     * Network type from the last data-connection callback, 0 while data is down;
     * currentNetworkType falls back to it.
     */
    private int networkType;
    /**
     * Flags parsed from service state by matchFlag: 1 when the text reads true, 0 when it reads
     * anything else, -1 when unknown; fillLte copies them into LTE records.
     */
    private int nrAvailable = -1;
    private int enDcAvailable = -1;
    private int carrierAggregation = -1;
    /**
     * NR state word taken from registration text by parseNrState; copied into NetInfo.nrState
     * below S.
     */
    private String nrState = "";
    private int displayInfo = -1;
    private int overrideDisplayInfo = -1;
    /**
     * Snapshots of own-network cells found in one pass, cleared at the start of each pass; they
     * decide the serving cell stored in NetInfo.
     */
    private List<CellSnapshot> cellSnapshots;
    private LocationProvider locationProvider;
    private long lastCellTime;
    /**
     * -1 outside a session; any other value makes passes fill the session pools.
     */
    private int sessionId = -1;
    /**
     * True when the session started while Wi-Fi was connected; onSessionEnd then sends the Wi-Fi
     * record instead of the cell pools.
     */
    private boolean sessionActive;
    private CellSignalMonitor cellSignalMonitor;
    private Runnable periodicTask = null;
    /**
     * Latest per-technology strengths kept by onSignalStrengths, null when the last update had no
     * usable value of that kind; GSM and WCDMA ones are applied only to own-network records.
     */
    CellSignalStrengthNr nrSignal = null;
    CellSignalStrengthGsm gsmSignal = null;
    CellSignalStrengthWcdma wcdmaSignal = null;
    /**
     * Time of the last SignalStrength in microseconds, set only from R on; used as the cell time
     * of signal-only NR records.
     */
    long signalTime;
    /**
     * elapsedMillis of the last submitted pass record; decides whether a pass submits its records
     * and whether the periodic task renews the listener.
     */
    private long lastReportTime = 0;
    /**
     * Wall-clock milliseconds of the last Wi-Fi send attempt by the periodic task.
     */
    private long lastSyncTime = 0;
    /**
     * Last location and its tile key, kept so dispatchLocation can avoid recomputing the tile for
     * an unchanged position.
     */
    private long lastTileKey;
    private Location lastLocation = null;
    private static int MAX_CELL_AGE_MICROS = 120000000;

    /**
     * First time each technology was seen: 0 until seen, then persisted by the report methods and
     * loaded at construction; the labels are the formatted times copied into every record.
     */
    private long gsmTime = 0;
    private String gsmLabel = "";
    private long wcdmaTime = 0;
    private String wcdmaLabel = "";
    private long lteTime = 0;
    private String lteLabel = "";
    private long nrTime = 0;
    private String nrLabel = "";
    private long nrsaTime = 0;
    private String nrsaLabel = "";
    /**
     * -1 until the first call-state callback arrives.
     */
    private int callState = -1;
    /**
     * Handler on radioThread; passes, session start, data-connection and service-state handling
     * all run there, so they share fields without locks.
     */
    private Handler radioHandler;
    private StateListener phoneListener;
    private HandlerThread radioThread;
    /**
     * Keeps a second start() from registering again while the first registration is still pending
     * on the radio thread.
     */
    private boolean starting = false;
    /**
     * Bandwidths from the last service state; null when the platform gives none or after a
     * SecurityException in the periodic task.
     */
    int[] cellBandwidths;
    /**
     * Callback for requestCellInfoUpdate; carries the NR strength captured at request time into
     * the pass.
     */
    private CellInfoUpdater cellInfoUpdater;
    /**
     * Single thread on which cell-info callbacks arrive; they only post the real work to the radio
     * thread.
     */
    private Executor executor;
    int subscriptionId;
    /**
     * Operator codes from registered network entries, in data and voice pairs; dataCellPlmn also
     * lets a cell's mcc+mnc count as own network in isAllowedOperator.
     */
    String dataPlmn = "";
    String dataCellPlmn = "";
    String voicePlmn = "";
    String voiceCellPlmn = "";

    /**
     * Whether radioThread has been started; reset when a new thread is made or stop() quits the
     * old one.
     */
    private boolean handlerStarted = false;

    /**
     * Sets up threads, helpers and buffers, then starts listening. start() runs before
     * initPeriodicRunnable, so it finds no task to queue; the first periodic run is queued here
     * with no delay instead. initBuffers must come before start() because a pass reads the records
     * and pools.
     */
    public CellRadioReporter(Context ctx, Handler mHandler, Thread.UncaughtExceptionHandler errHandler, TrafficReportSubmitter repSink, NetInfo net, LocationProvider provider) {
        appContext = ctx;
        reportSink = repSink;
        mainHandler = mHandler;
        telephony = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        locationProvider = provider;
        simCardTracker = new SimCardTracker(ctx, net, repSink);
        hasTelephony = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        telephonyLock = new ReentrantLock();
        periodicThread = new HandlerThread("PeriodicalReportThread");
        periodicThread.start();
        periodicThread.setUncaughtExceptionHandler(errHandler);
        periodicHandler = new Handler(periodicThread.getLooper());
        // Periodic intervals; see the field comments for how each is used.
        minIntervalMs = 5000;
        maxIntervalMs = 300000;
        uncaughtHandler = errHandler;
        TicketSender.getInstance(ctx, provider);
        cellSignalMonitor = new CellSignalMonitor(ctx, provider, repSink);
        cellSnapshots = new ArrayList<>();
        Logger.debug("RadioLogicQ", "Has precise location: " + PelnevelUtil.hasLocationPermission(ctx));
        phoneListener = new StateListener(this);
        cellInfoUpdater = new CellInfoUpdater();
        new CellInfoUpdater();
        executor = Executors.newSingleThreadExecutor();
        // First-seen times are loaded before any pass can set them, so a restart keeps the
        // earliest sighting.
        loadCachedValues(ctx);
        initBuffers();
        start();
        initPeriodicRunnable();
        schedulePeriodic(0);
        Logger.debug("RadioLogicQ", "Using RadioLogicQ");
    }

    /**
     * Clears the four reused serving records so a pass never submits values left by the previous
     * pass for fields it does not write.
     */
    private void releaseRecords() {
        if (gsmRecord != null) {
            gsmRecord.clearValues();
        }
        if (wcdmaRecord != null) {
            wcdmaRecord.clearValues();
        }
        if (lteRecord != null) {
            lteRecord.clearValues();
        }
        if (nrRecord != null) {
            nrRecord.resetFields();
        }
    }

    /**
     * Submits one pass record and marks it reported; the time stored here is what useGrouping in
     * reportRadios and the periodic task compare against.
     */
    private void reportRecord(BaseCellRecord item) {
        long now = TimeUtil.elapsedMillis();
        reportSink.submitCellRecord(item);
        item.reported = true;
        lastReportTime = now;
    }

    /**
     * Fills the fields every technology shares: cell codes from the identity, network and
     * subscriber codes from NetInfo, display info from R on, then location. Callers pass their own
     * id and area: cell id and LAC for GSM and WCDMA, CI and TAC for LTE, PCI and TAC for NR.
     */
    private void fillCommon(BaseCellRecord r, int network, long ts, String mcc, String mnc, int cid,
                            int lac, int connectionNumber) {
        // Cleared so the record counts as unsent until reportRecord submits it.
        r.reported = false;
        r.netType = network;
        r.timeStamp = ts;
        r.cellMCC = mcc;
        r.cellMNC = mnc;
        r.networkMCC = NetInfo.mcc;
        r.networkMNC = NetInfo.mnc;
        r.subscriberMCC = NetInfo.secondMcc;
        r.subscriberMNC = NetInfo.secondMnc;
        r.cellId = cid;
        r.areaCode = lac;
        r.connectionNumber = connectionNumber;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            r.setDisplayInfo(displayInfo, overrideDisplayInfo);
        }
        dispatchLocation(r, null);
    }

    /**
     * Reads carrier aggregation and NR flags from the text forms of a registration entry and of
     * its data-specific info, obtained by reflection. Returns true on success; on false the
     * callers reset the flags. Example: text containing "isNrAvailable = true" gives nrAvailable
     * 1, "isNrAvailable = false" gives 0, and text without that key gives -1.
     */
    private boolean parseCarrierInfo(Object o) {
        try {
            Class<?> sinClass = o.getClass();
            Method showMethod = sinClass.getDeclaredMethod("getDataSpecificInfo");
            showMethod.setAccessible(true);
            Object result = showMethod.invoke(o);
            String asString;
            if (result != null) {
                asString = result.toString();
            } else {
                asString = null;
            }
            String s = o.toString();
            // The data-specific text is tried first; the entry's own text, whose key has no spaces
            // around the equals sign, is the fallback when the first gives -1.
            carrierAggregation = matchFlag(asString, "mIsUsingCarrierAggregation = ", "true");
            if(carrierAggregation == -1) {
                carrierAggregation = matchFlag(s, "isUsingCarrierAggregation=","true");
            }
            nrAvailable = matchFlag(asString, "isNrAvailable = ", "true");
            enDcAvailable = matchFlag(asString, "isEnDcAvailable = ", "true");
            nrState = parseNrState(s);
            Logger.debug("RadioLogicQ", "NR_STATE: " + nrState);
            return true;
        } catch(Exception e) {
            Logger.error("RadioLogicQ", "Failed to set carrier aggregation and 5G info:\n" + e.toString());
            return false;
        }
    }

    /**
     * Stamps a cell record or a Wi-Fi record with the location known at its timestamp; one of the
     * two must be non-null, and the cell record's time wins when both are. Without any location
     * the given record is reset and returned without a position.
     */
    private void dispatchLocation(BaseCellRecord target, RadioWifiRecord session) {
        long t0 = target == null ? session.timeStamp : target.timeStamp;
        Location loc = locationProvider.getLocationAt(t0);
        long now = TimeUtil.bootMillis();
        // A new fix is requested when none exists, or in aggressive mode when the fix is older
        // than the update frequency. The request is forced only in aggressive mode and only for
        // cell records; calls for Wi-Fi records never force it.
        if (loc == null || (InternalSettings.aggressiveMode && (now - TimeUtil.fixTimeMillis(loc)) > InternalSettings.locationUpdateFrequency)) {
            postLocationUpdate(InternalSettings.aggressiveMode && session == null);
        }
        if (loc == null) {
            if (target != null) {
                target.reset();
            }
            if (session != null) {
                session.reset();
            }
            return;
        }
        long locationRequestTime = locationProvider.getLocationRequestTime();
        double lat = loc.getLatitude(), lon = loc.getLongitude();
        // Missing accuracy, speed and vertical accuracy stay -1, and missing altitude negative
        // infinity, rather than zero.
        float accuracy = -1;
        if (loc.hasAccuracy()) {
            accuracy = loc.getAccuracy();
        }
        // The fix time is kept in microseconds: 1500 ms gives 1500000.
        long fixTime = 1000 * TimeUtil.fixTimeMillis(loc);
        double altitude = Double.NEGATIVE_INFINITY;
        float speed = -1;
        if (loc.hasSpeed()) {
            speed = loc.getSpeed();
        }
        if (loc.hasAltitude()) {
            altitude = loc.getAltitude();
        }
        float altitudeAccuracy = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (loc.hasVerticalAccuracy()) {
                altitudeAccuracy = loc.getVerticalAccuracyMeters();
            }
        }
        long tileKey;
        // the cached tile is reused when either coordinate is unchanged
        if (lastLocation == null || (lastLocation.getLatitude() != lat && lastLocation.getLongitude() != lon)) {
            // Computed only for a changed position; stored below with the location so the next
            // call can reuse it.
            tileKey = WebMercatorTile.tileKeyAtZoom(lat, lon, 17.5);
        } else {
            tileKey = lastTileKey;
        }
        lastLocation = loc;
        lastTileKey = tileKey;
        if (target != null) {
            target.setLocation(lat, lon, accuracy, fixTime, speed, altitude, altitudeAccuracy, locationRequestTime, tileKey);
        }
        if (session != null) {
            session.setSample(lat, lon, accuracy, fixTime, speed, altitude, altitudeAccuracy, locationRequestTime, tileKey);
        }
    }

    /**
     * Fills a GSM record. Strength comes from the last SignalStrength rather than the CellInfo, so
     * it belongs to the serving network and is kept only for own-network cells; otherwise every
     * strength field is Integer.MAX_VALUE. RSSI needs R and is also Integer.MAX_VALUE below it.
     */
    private void fillGsm(RadioGsmCell gsm, int network, long ts, String mcc, String mnc, CellIdentityGsm cid,
                         CellInfoGsm info, int connectionNumber, boolean inOwnNetwork) {
        fillCommon(gsm, network, ts, mcc, mnc,
                cid.getCid(), cid.getLac(), connectionNumber);

        CellSignalStrengthGsm signal = gsmSignal;

        if (signal != null) {
            if (!inOwnNetwork) {
                signal = null;
            }
        }

        if (signal != null) {
            gsm.signalStrength = signal.getLevel();
            gsm.receivePower = signal.getDbm();
            gsm.rssi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? signal.getRssi() : Integer.MAX_VALUE;
            gsm.asu = signal.getAsuLevel();
        } else {
            gsm.signalStrength = Integer.MAX_VALUE;
            gsm.receivePower = Integer.MAX_VALUE;
            gsm.rssi = Integer.MAX_VALUE;
            gsm.asu = Integer.MAX_VALUE;
        }
        // Cell time in microseconds, the same unit as the pass timestamp.
        gsm.cellInfoTimestamp = TimeUtil.cellTimeMicros(info);
        applyCachedTimes(gsm);
    }

    /**
     * Marks the NR and carrier flags unknown and empties the NR state; used when no registration
     * entry yielded carrier info.
     */
    private void resetNrState() {
        nrAvailable = -1;
        enDcAvailable  = -1;
        carrierAggregation = -1;
        nrState = "";
    }

    /**
     * Fills an LTE record. Unlike GSM and WCDMA, strength comes from the CellInfo itself, so
     * neighbour cells keep their own values; the NR flags and bandwidths come from the last
     * service state and apply to every LTE record of the pass.
     */
    @SuppressWarnings("deprecation")
    private void fillLte(RadioLte lte, int network, long ts, String mcc, String mnc,
                         CellIdentityLte cid, CellInfoLte info, int connectionNumber, boolean inOwnNetwork) {
        fillCommon(lte, network, ts, mcc, mnc,
                cid.getCi(), cid.getTac(), connectionNumber);
        lte.earfcn = cid.getEarfcn();
        dispatchLocation(lte, null);
        // The CI splits into base station (all but the low 8 bits) and sector (low 8 bits): CI
        // 1000 gives base station 3 and sector 232. An unavailable CI of Integer.MAX_VALUE gives
        // Integer.MAX_VALUE for both.
        if (lte.cellId < Integer.MAX_VALUE) {
            lte.baseStationId = lte.cellId >> 8;
            lte.sectorId = lte.cellId & 0x000000FF;
        } else {
            lte.baseStationId = Integer.MAX_VALUE;
            lte.sectorId = Integer.MAX_VALUE;
        }
        CellSignalStrengthLte lteInfo = info.getCellSignalStrength();
        lte.signalStrength = lteInfo.getLevel(); // lte strength map to 0-4
        lte.dbm = lteInfo.getDbm(); // Convert to decibel milliwatts
        lte.asu2 = lteInfo.getAsuLevel(); // Arbitrary Strength Unit value
        lte.timingAdvance = lteInfo.getTimingAdvance();
        lte.rsrp = lteInfo.getRsrp(); // reference signal received power in dBm
        lte.rsrq = lteInfo.getRsrq(); // reference signal received quality in dB
        lte.rssnr = lteInfo.getRssnr(); // reference signal signal-to-noise ratio in dB
        lte.cqi = lteInfo.getCqi(); // Channel Quality Index

        lte.rssi = lteInfo.getRssi(); // received signal strength indicator

        lte.netType = network;
        lte.endcAvailable = enDcAvailable;
        lte.nrAvailable = nrAvailable;
        lte.carrierAggregation = carrierAggregation;

        lte.cellInfoTimestamp = TimeUtil.cellTimeMicros(info);

        // bandwidth holds the identity's own value; slots 1 to 5 take up to five service-state
        // bandwidths, slot 6 their sum and slot 7 the full count. Example: [20000, 10000] gives
        // 20000, 10000, sum 30000 and count 2. Null leaves every slot -1; an empty array leaves
        // the sum -1 with count 0; past five entries the sum covers only the first five.
        lte.bandwidth = cid.getBandwidth();
        clearBandwidths(lte);
        if (cellBandwidths != null) {
            if (cellBandwidths.length > 0) {
                lte.bandwidth1 = cellBandwidths[0];
                lte.bandwidth6= lte.bandwidth1;
            }
            if (cellBandwidths.length > 1) {
                lte.bandwidth2 = cellBandwidths[1];
                lte.bandwidth6 += lte.bandwidth2;
            }
            if (cellBandwidths.length > 2) {
                lte.bandwidth3 = cellBandwidths[2];
                lte.bandwidth6 += lte.bandwidth3;
            }
            if (cellBandwidths.length > 3) {
                lte.bandwidth4 = cellBandwidths[3];
                lte.bandwidth6 += lte.bandwidth4;
            }
            if (cellBandwidths.length > 4) {
                lte.bandwidth5 = cellBandwidths[4];
                lte.bandwidth6 += lte.bandwidth5;
            }
        }

        lte.bandwidth7 = cellBandwidths != null ? cellBandwidths.length : -1;
        applyLteBands(cid, lte);
        // 1 marks the primary serving cell, which reportLte passes as the snapshot's registered
        // flag; secondary serving gives 0, anything else -1.
        switch(info.getCellConnectionStatus()) {
            case CellInfo.CONNECTION_PRIMARY_SERVING:
                lte.connectionStatus = 1; break;
            case CellInfo.CONNECTION_SECONDARY_SERVING:
                lte.connectionStatus = 0; break;
            case CellInfo.CONNECTION_UNKNOWN:
            default:
                lte.connectionStatus = -1; break;
        }
        lte.pci = cid.getPci();
        applyCachedTimes(lte);
    }

    /**
     * Fills an NR record from a signal strength alone, used when a pass had no NR cell: no
     * identity fields are set and the cell codes are empty. A positive time replaces the cell
     * time; zero, as below R, leaves that field as it was.
     */
    private void fillNrSignal(NrRadio nr, int network, long ts, CellSignalStrengthNr nrInfo, long time) {
        nr.reported = false;
        nr.netType = network;
        nr.timeStamp = ts;

        dispatchLocation(nr, null);
        applyNrSignal(nr, nrInfo);
        nr.networkMCC = NetInfo.mcc;
        nr.networkMNC = NetInfo.mnc;
        nr.subscriberMCC = NetInfo.secondMcc;
        nr.subscriberMNC = NetInfo.secondMnc;
        if (time > 0) {
            nr.cellInfoTimestamp = time;
        }
        nr.displayInfo = displayInfo;
        nr.overrideDisplayInfo = overrideDisplayInfo;
        nr.cellMCC = "";
        nr.cellMNC = "";
        applyCachedTimes(nr);
    }

    /**
     * Fills an NR record from an NR cell. The PCI serves as the common cell id and the TAC as area
     * code; the full NCI is kept separately and is what the serving-cell snapshot uses.
     */
    private void fillNr(NrRadio nr, int network, long ts, String mcc, String mnc, CellIdentityNr aid,
                        CellInfoNr info, int connectionNumber, boolean inOwnNetwork) {

        applyNrSignal(nr, (CellSignalStrengthNr) info.getCellSignalStrength());
        fillCommon(nr, network, ts, mcc, mnc,
                aid.getPci(), aid.getTac(), connectionNumber);

        nr.nci = aid.getNci();
        nr.nrarfcn = aid.getNrarfcn();
        nr.pci = aid.getPci();
        applyNrBands(aid, nr);
        nr.cellInfoTimestamp = TimeUtil.cellTimeMicros(info);

        applyCachedTimes(nr);
    }

    /**
     * Recomputes NetInfo.nrState with both report flags unknown. With -1 for both, none of the
     * first three rules can match, so the result is "UNKNOWN" when overrideDisplayInfo is 3 and
     * empty otherwise.
     */
    private void refreshNrState() {
        int networkType = currentNetworkType();
        updateNrStateValue(networkType, -1, -1);
    }

    /**
     * Same strength rule as fillGsm: the stored WCDMA strength is used only for own-network cells,
     * with Integer.MAX_VALUE otherwise.
     */
    private void fillWcdma(WcdmaRadioRecord wcdma, int network, long ts, String mcc, String mnc,
                           CellIdentityWcdma cid, CellInfoWcdma info, int connectionNumber, boolean inOwnNetwork) {
        fillCommon(wcdma, network, ts, mcc, mnc,
                cid.getCid(), cid.getLac(), connectionNumber);
        wcdma.uarfcn = cid.getUarfcn();
        CellSignalStrengthWcdma signal = wcdmaSignal;
        if (signal != null) {
            if (!inOwnNetwork) {
                signal = null;
            }
        }

        if (signal != null) {
            wcdma.signalStrength = signal.getLevel();
            wcdma.asu3 = signal.getAsuLevel();
            wcdma.receivePower = signal.getDbm();
        } else {
            wcdma.signalStrength = Integer.MAX_VALUE;
            wcdma.asu3 = Integer.MAX_VALUE;
            wcdma.receivePower = Integer.MAX_VALUE;
        }

        wcdma.cellInfoTimestamp = TimeUtil.cellTimeMicros(info);
        applyCachedTimes(wcdma);
    }

    /**
     * Stamps the Wi-Fi record with location and submits it; a null record sends nothing.
     */
    private void reportSession(RadioWifiRecord record) {
        if (record == null) {
            return;
        }
        dispatchLocation(null, record);
        reportSink.submitWifiRecord(record);
    }

    /**
     * Pushes the active manager to NetInfo and, with telephony, the network and SIM operator
     * codes; called before each pass and on data changes so codes follow a subscription switch.
     */
    private void refreshOperators() {
        NetInfo.setTelephonyManager(activeTelephony);
        if (hasTelephony) {
            String networkProvider = activeTelephony.getNetworkOperator();
            NetInfo.setOperatorCode(networkProvider);
            String simProvider = activeTelephony.getSimOperator();
            NetInfo.setSecondOperator(simProvider);
        }
    }

    /**
     * requestLocationUpdate runs on the main handler's thread; this method only posts it.
     */
    private void postLocationUpdate(boolean force) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                locationProvider.requestLocationUpdate(force);
            }
        });
    }

    /**
     * Copies up to five band numbers, clearing all slots first so a shorter array leaves -1
     * behind: [3, 7] gives 3, 7, -1, -1, -1. Null leaves all five at -1; entries past the fifth
     * are dropped.
     */
    private void applyBands(int[] arr, BaseCellRecord rad) {
        rad.cellBand1 = -1;
        rad.cellBand2 = -1;
        rad.cellBand3 = -1;
        rad.cellBand4 = -1;
        rad.cellBand5 = -1;
        if (arr == null) {
            return;
        }
        if (arr.length >= 1) {
            rad.cellBand1 = arr[0];
        }
        if (arr.length >= 2) {
            rad.cellBand2 = arr[1];
        }
        if (arr.length >= 3) {
            rad.cellBand3 = arr[2];
        }
        if (arr.length >= 4) {
            rad.cellBand4 = arr[3];
        }
        if (arr.length >= 5) {
            rad.cellBand5 = arr[4];
        }
    }

    /**
     * Handles one registered GSM cell of a pass. The shared record is filled every time; during a
     * session an own-network cell also takes the next pool slot while fewer than 30 are used. Only
     * the first own-network cell of a pass adds a snapshot and updates the notification. Returns
     * whether the cell is in the own network, which the caller turns into hasPrimaryCell.
     */
    private boolean reportGsm(CellInfoGsm cell, List<BaseCellRecord> result, List<BaseCellRecord> sessionRecords, boolean hasPrimaryCell,
                              int connectionNumber, int network, long ts, boolean timeToReport) {
        Logger.debug("RadioLogicQ", "Reporting Radio GSM");

        // On the first GSM sighting the pass time is kept and persisted; every later record
        // carries its label.
        if (gsmTime == 0) {
            gsmTime = ts;
            gsmLabel = PelnevelUtil.formatDate(ts);
            PelnevelUtil.putRadioInfoLong("GSM", gsmTime);
        }

        CellIdentityGsm gsmId = cell.getCellIdentity();
        String mcc = gsmId.getMccString();
        String mnc = gsmId.getMncString();
        boolean inOwnNetwork = isAllowedOperator(mcc, mnc, network, "gsm");
        RadioGsmCell gsm = gsmRecord;
        RadioGsmCell extra = null;
        // Pool entries join sessionRecords here and are only submitted by onSessionEnd.
        if(sessionId > -1 && inOwnNetwork) {
            if (gsmCount < 30) {
                extra = gsmRecords[gsmCount];
                extra.sessionNumber = sessionId;
                gsmCount++;
                sessionRecords.add(extra);
            }
        }
        fillGsm(gsm, network, ts, mcc, mnc, gsmId, cell, connectionNumber, inOwnNetwork);
        if (extra != null) {
            fillGsm(extra, network, ts, mcc, mnc, gsmId, cell, connectionNumber, inOwnNetwork);
        }
        lastCellTime = ts;

        if (inOwnNetwork && !hasPrimaryCell) {
            cellSnapshots.add(new CellSnapshot(gsm.areaCode, gsm.cellId, gsm.netType, gsm.arfcn,
                    gsm.asu, mcc, mnc, false));
            NotificationLogic.setNetworkInfo("2G", gsm.receivePower);
        }
        // The shared record joins the submit list only when the pass is due.
        if (timeToReport) {
            result.add(gsm);
        }

        return inOwnNetwork;
    }

    /**
     * Same flow as reportGsm for LTE, plus a notification label that depends on the NR state and
     * on the NR strength captured with the pass.
     */
    @SuppressLint("MissingPermission")
    private boolean reportLte(CellInfoLte cell, List<BaseCellRecord> result, List<BaseCellRecord> sessionRecords, CellSignalStrengthNr nr, boolean hasPrimaryCell,
                              int connectionNumber, int network, long ts, boolean timeToReport) {
        Logger.debug("RadioLogicQ", "Reporting Radio LTE");

        if (lteTime == 0) {
            lteTime = ts;
            lteLabel = PelnevelUtil.formatDate(ts);
            PelnevelUtil.putRadioInfoLong("LTE", lteTime);
        }

        long t = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
                cell.getTimeStamp() / 1000000 : cell.getTimestampMillis();

        CellIdentityLte lteId = cell.getCellIdentity();

        String mcc = lteId.getMccString();
        String mnc = lteId.getMncString();
        boolean inOwnNetwork = isAllowedOperator(mcc, mnc, network, "lte");

        RadioLte lte = lteRecord;
        RadioLte extra = null;
        if(sessionId > -1 && inOwnNetwork) {
            if (lteCount < 30) {
                extra = lteRecords[lteCount];
                extra.sessionNumber = sessionId;
                lteCount++;
                sessionRecords.add(extra);
            }
        }
        fillLte(lte, network, ts, mcc, mnc, lteId, cell, connectionNumber, inOwnNetwork);
        if (extra != null) {
            fillLte(extra, network, ts, mcc, mnc, lteId, cell, connectionNumber, inOwnNetwork);
        }
        lastCellTime = ts;

        if (inOwnNetwork && !hasPrimaryCell) {
            cellSnapshots.add(new CellSnapshot(lte.areaCode, lte.cellId, lte.netType, lte.earfcn,
                    lte.asu2, mcc, mnc, lte.connectionStatus == 1));
            // "5G-NSA" when an NR strength came with the pass, shown with its SS-RSRP; "4G(5G)"
            // when the record's NR state reads CONNECTED without one; "4G" otherwise. The last two
            // show the LTE RSRP.
            String networkType;
            if (lte.nrState.equals("CONNECTED") && nr == null) {
                networkType = "4G(5G)";
            } else if (nr != null) {
                networkType = "5G-NSA";
            } else {
                networkType = "4G";
            }
            int signalStrength;
            switch (networkType) {
                case "4G(5G)":
                case "4G":
                    signalStrength = lte.rsrp;
                    break;
                case "5G-NSA":
                    signalStrength = nr.getSsRsrp();
                    break;
                default:
                    signalStrength = 1;
                    break;
            }
            NotificationLogic.setNetworkInfoWithState(networkType, signalStrength, nrState);
        }
        if (timeToReport) {
            result.add(lte);
        }

        return inOwnNetwork;
    }

    /**
     * Same flow as reportGsm for NR cells. Bandwidths and connection status are written to the
     * shared record only, not to the pool copy.
     */
    private boolean reportNr(CellInfoNr cell, List<BaseCellRecord> result, List<BaseCellRecord> sessionRecords, boolean hasPrimaryCell,
                             int connectionNumber, int network, long ts, boolean timeToReport) {
        Logger.debug("RadioLogicQ", "Reporting Radio NR");
        Logger.debug("RadioLogicQ", cell.toString());

        if (nrsaTime == 0) {
            nrsaTime = ts;
            nrsaLabel = PelnevelUtil.formatDate(ts);
            PelnevelUtil.putRadioInfoLong("NRSA", nrsaTime);
        }

        CellIdentityNr nrId = (CellIdentityNr) cell.getCellIdentity();
        String mcc = nrId.getMccString();
        String mnc = nrId.getMncString();
        boolean inOwnNetwork = isAllowedOperator(mcc, mnc, network, "nr");

        NrRadio nr = nrRecord;
        NrRadio extra = null;
        if(sessionId > -1 && inOwnNetwork) {
            if (nrCount < 30) {
                extra = nrRecords[nrCount];
                extra.sessionNumber = sessionId;
                nrCount++;
                sessionRecords.add(extra);
            }
        }
        fillNr(nr, network, ts, mcc, mnc, nrId, cell, connectionNumber, inOwnNetwork);
        if (extra != null) {
            fillNr(extra, network, ts, mcc, mnc, nrId, cell, connectionNumber, inOwnNetwork);
        }
        lastCellTime = ts;
        clearBandwidths(nr);

        if (cellBandwidths != null) {
            if (cellBandwidths.length > 0) {
                nr.bandwidth1 = cellBandwidths[0];
                nr.bandwidth6 = nr.bandwidth1;
            }
            if (cellBandwidths.length > 1) {
                nr.bandwidth2 = cellBandwidths[1];
                nr.bandwidth6 += nr.bandwidth2;
            }
            if (cellBandwidths.length > 2) {
                nr.bandwidth3 = cellBandwidths[2];
                nr.bandwidth6 += nr.bandwidth3;
            }
            if (cellBandwidths.length > 3) {
                nr.bandwidth4 = cellBandwidths[3];
                nr.bandwidth6 += nr.bandwidth4;
            }
            if (cellBandwidths.length > 4) {
                nr.bandwidth5 = cellBandwidths[4];
                nr.bandwidth6 += nr.bandwidth5;
            }
        }

        nr.bandwidth7 = cellBandwidths != null ? cellBandwidths.length : -1;

        switch(cell.getCellConnectionStatus()) {
            case CellInfo.CONNECTION_PRIMARY_SERVING:
                nr.connectionStatus = 1; break;
            case CellInfo.CONNECTION_SECONDARY_SERVING:
                nr.connectionStatus = 0; break;
            case CellInfo.CONNECTION_UNKNOWN:
            default:
                nr.connectionStatus = -1; break;
        }

        if (inOwnNetwork && !hasPrimaryCell) {
            // The snapshot takes the NCI as cell id, which is why CellSnapshot holds a long.
            cellSnapshots.add(new CellSnapshot(nr.areaCode, nr.nci, nr.netType, nr.nrarfcn,
                    nr.asu, mcc, mnc, false));
            // The notification shows the shared record's SS-RSRP, set by fillNr above.
            NotificationLogic.setNetworkInfo("5G-SA", nrRecord.ssRsrp);
        }

        if (timeToReport) {
            result.add(nr);
        }

        return inOwnNetwork;
    }

    /**
     * Same flow as reportGsm for WCDMA, with the UARFCN as the snapshot's channel.
     */
    private boolean reportWcdma(CellInfoWcdma cell, List<BaseCellRecord> result, List<BaseCellRecord> sessionRecords, boolean hasPrimaryCell,
                                int connectionNumber, int network, long ts, boolean timeToReport) {
        Logger.debug("RadioLogicQ", "Reporting Radio WCDMA");

        if (wcdmaTime == 0) {
            wcdmaTime = ts;
            wcdmaLabel = PelnevelUtil.formatDate(ts);
            PelnevelUtil.putRadioInfoLong("WCDMA", wcdmaTime);
        }

        CellIdentityWcdma wcdmaId = cell.getCellIdentity();
        String mcc = wcdmaId.getMccString();
        String mnc = wcdmaId.getMncString();
        boolean inOwnNetwork = isAllowedOperator(mcc, mnc, network, "wcdma");
        WcdmaRadioRecord wcdma = wcdmaRecord;
        WcdmaRadioRecord extra = null;

        if(sessionId > -1 && inOwnNetwork) {
            if (wcdmaCount < 30) {
                extra = wcdmaRecords[wcdmaCount];
                extra.sessionNumber = sessionId;
                wcdmaCount++;
                sessionRecords.add(extra);
            }
        }
        fillWcdma(wcdma, network, ts, mcc, mnc, wcdmaId, cell, connectionNumber, inOwnNetwork);
        if (extra != null) {
            fillWcdma(extra, network, ts, mcc, mnc, wcdmaId, cell, connectionNumber, inOwnNetwork);
        }
        lastCellTime = ts;
        if (inOwnNetwork && !hasPrimaryCell) {
            cellSnapshots.add(new CellSnapshot(wcdma.areaCode, wcdma.cellId, wcdma.netType, wcdma.uarfcn,
                    wcdma.asu3, mcc, mnc, false));
            NotificationLogic.setNetworkInfo("3G", wcdma.receivePower);
        }
        if (timeToReport) {
            result.add(wcdma);
        }

        return inOwnNetwork;
    }

    /**
     * Adds an NR record built from signal strength alone, for a pass with NR strength but no NR
     * cell. A pool entry is taken when a session exists and it is either not a Wi-Fi session or
     * the data type is IWLAN. An entry equal to the previous one is marked reported and not
     * counted, so its slot is refilled next time. Adds no snapshot and returns true.
     */
    private boolean reportNrSignal(CellSignalStrengthNr nr, List<BaseCellRecord> result, List<BaseCellRecord> sessionRecords,
                                   long ts, long registeredCellTime, boolean timeToReport) {
        if (nrTime == 0) {
            nrTime = ts;
            nrLabel = PelnevelUtil.formatDate(ts);
            PelnevelUtil.putRadioInfoLong("NR", nrTime);
        }

        int network = currentNetworkType();
        NrRadio target = nrRecord;
        // No cell list numbering applies to a signal-only record, so connectionNumber is -1.
        target.connectionNumber = -1;
        NrRadio extra = null;
        if (sessionId > -1) {
            if (!sessionActive || networkType == TelephonyManager.NETWORK_TYPE_IWLAN) {
                if (nrCount < 30) {
                    extra = nrRecords[nrCount];
                    extra.sessionNumber = sessionId;
                }
            }
        }
        fillNrSignal(target, network, ts, nr, registeredCellTime);
        if (extra != null) {
            fillNrSignal(extra, network, ts, nr, registeredCellTime);
            if (nrCount > 0) {
                NrRadio prev = nrRecords[nrCount - 1];
                if (prev.isSameAs(extra)) {
                    extra.reported = true;
                } else {
                    sessionRecords.add(extra);
                    nrCount++;
                }
            } else {
                sessionRecords.add(extra);
                nrCount++;
            }
        }
        if (timeToReport) {
            result.add(target);
        }
        return true;
    }

    /**
     * Decides whether a cell belongs to the own network. First the network type must be in the set
     * for that radio kind (NR also accepts LTE); an unknown kind is rejected. Then mcc+mnc must
     * equal the active network operator code or the last data cell code, and one fixed pair of
     * network codes also accepts one fixed pair of cell codes. Example: mcc "001" and mnc "01"
     * give "00101", accepted when getNetworkOperator returns "00101".
     */
    private boolean isAllowedOperator(String mcc, String mnc, int network, String type) {
        switch(type) {
            case "gsm": {
                if (!codesGroupA.contains(network)) {
                    return false;
                }
            } break;
            case "wcdma": {
                if (!codesGroupB.contains(network)) {
                    return false;
                }
            } break;
            case "lte": {
                if (!codesGroupC.contains(network)) {
                    return false;
                }
            } break;
            case "nr": {
                if (!(codesGroupD.contains(network) || network ==  TelephonyManager.NETWORK_TYPE_LTE)) {
                    return false;
                }
            } break;
            default: return false;
        }
        String plmn = mcc + mnc;
        String networkPlmn = activeTelephony.getNetworkOperator();
        return !(!plmn.equals(networkPlmn)
                && !plmn.equals(dataCellPlmn)
                && !((networkPlmn.equals("24445") || networkPlmn.equals("24446"))
                && (plmn.equals("24405") || plmn.equals("24414"))));
    }

    /**
     * Calls getCellIdentity on a registration entry by reflection; any failure gives null, which
     * recordOperator turns into an empty cell code.
     */
    private CellIdentity reflectCellIdentity(Object O) {
        try {
            Class<?> sinClass = O.getClass();
            Method showMethod = sinClass.getDeclaredMethod("getCellIdentity");
            showMethod.setAccessible(true);
            return (CellIdentity) showMethod.invoke(O);
        } catch(Exception e) {
            Logger.error("RadioLogicQ", "Failed to get cell identity from NetworkRegistrationInfo:\n" + e.toString());
        }
        return null;
    }

    /**
     * Builds the periodic task once. Each run restarts a reporter that is not started, ends
     * aggressive mode an hour after it began, sends a Wi-Fi record outside sessions every
     * maxIntervalMs, renews the phone listener when cell data is stale, and queues itself again
     * after minIntervalMs.
     */
    private void initPeriodicRunnable() {
        if (periodicTask != null) {
            return;
        }
        periodicTask = new Runnable() {
            @Override
            public void run() {
                // Covers a start() that failed or whose registration has not run yet; while one is
                // pending, start() returns at once.
                if (!started) {
                    start();
                }
                long ts = TimeUtil.wallClockMillis();
                if(InternalSettings.aggressiveMode && (ts - InternalSettings.aggressiveModeEnabledOn > 3600000L)) { // 60 min
                    InternalSettings.disableAggressiveMode(null);
                }
                // lastSyncTime advances even when Wi-Fi is down and buildSession sends nothing, so
                // the next attempt waits another full interval.
                if (sessionId == -1 && (ts - lastSyncTime) > maxIntervalMs) {
                    lastSyncTime = ts;
                    if (buildSession(true)) {
                        reportSession(sessionRecord);
                    }
                }
                if (hasTelephony) {
                    // lastCellTime is in microseconds
                    if ((TimeUtil.bootMillis()) - (lastCellTime / 1000) >= minIntervalMs &&
                            (sessionId > 0 || ((TimeUtil.elapsedMillis()) - lastReportTime) > InternalSettings.radioSamplingFrequency)) {
                        try {
                            telephonyLock.lock();
                            // Removing then re-adding the listener renews its registration so
                            // signal callbacks, which request cell info, keep coming; cell
                            // location is asked only with location permission.
                            activeTelephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                            activeTelephony.listen(phoneListener, (PelnevelUtil.hasLocationPermission(appContext) ?
                                    PhoneStateListener.LISTEN_CELL_LOCATION : 0) | PhoneStateListener.LISTEN_SERVICE_STATE |
                                    PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            telephonyLock.unlock();
                        } catch(SecurityException e) {
                            // Without permission the stored serving cell, NR state and bandwidths
                            // are cleared so no stale values remain.
                            NetInfo.setServingCell(-1, -1, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "", -1);
                            nrState = "";
                            NetInfo.nrState = nrState;
                            cellBandwidths = null;
                        }
                    }
                }
                // Queued on every run, whether or not anything above ran, so the task keeps going
                // until stop() removes it.
                schedulePeriodic(minIntervalMs);
            }
        };
    }

    /**
     * Returns 1 when the text after the first occurrence of the key starts with the expected word,
     * 0 when it starts with anything else, and -1 for null text or a missing key. Example:
     * "a=true" with key "a=" and word "true" gives 1; "a=false" gives 0.
     */
    private int matchFlag(String haystack, String object, String matching) {
        if (haystack == null) {
            return -1;
        }
        int i = haystack.indexOf(object);
        if (i == -1) {
            return -1;
        }
        return haystack.substring(i + object.length()).startsWith(matching) ?
                1 : 0;
    }

    private void setCellNetType(int networkType) {
        NetInfo.setLastNetworkType(networkType);
    }

    /**
     * Copies every NR measurement from the strength object into the record; both fillNr and
     * fillNrSignal use it, and it returns the same record.
     */
    private NrRadio applyNrSignal(NrRadio nr, CellSignalStrengthNr nrInfo) {
        nr.csiRsrp = nrInfo.getCsiRsrp(); // channel state information reference signal received power
        nr.csiRsrq = nrInfo.getCsiRsrq(); // channel state information reference signal received quality
        nr.csiSinr = nrInfo.getCsiSinr(); // CSI plus signal-to-noise and interference ratio in dB.
        nr.ssRsrp = nrInfo.getSsRsrp(); // Synchronization Signal received power
        nr.ssRsrq = nrInfo.getSsRsrq(); // Synchronization Signal received quality
        nr.ssSinr = nrInfo.getSsSinr(); // Synchronization Signal plus signal-to-noise and interference ratio in dB.

        nr.asu = nrInfo.getAsuLevel(); // Arbitrary Strength Unit value
        nr.signalStrength = nrInfo.getLevel(); // strength level 0-4
        nr.dbm = nrInfo.getDbm(); // Convert to decibel milliwatts

        return nr;
    }

    /**
     * Below R, reads registration entries by reflection. Each in-service WWAN entry records data
     * and voice operator codes, and data entries supply NR and carrier flags. Anything not
     * refreshed by this call is cleared at the end, so a lost registration leaves no old codes or
     * flags.
     */
    private void parseLegacyServiceState(ServiceState serviceState) {
        boolean hasCarrier = false;
        boolean hasVoice = false;
        boolean hasData = false;

        List<Object> list = getRegistrationInfoList(serviceState);
        if (list != null) {
            Iterator<Object> iterator = list.iterator();
            while(iterator.hasNext()) {
                Object o = iterator.next();
                if (o == null) {
                    continue;
                }
                boolean service = false;
                boolean reflectionOK = true;
                try {
                    service = isInService(o);
                } catch(Exception e) {
                    reflectionOK = false;
                    Logger.error("RadioLogicQ", "Failed to get isInService info with reflection:\n" + e.toString());
                }

                // When isInService cannot be called, the entry's text is parsed: it must mention
                // transportType=WWAN, and the service list between "availableServices=" and the
                // next "]" is searched. Example: "availableServices=[VOICE, DATA]" records both.
                // This path reads no carrier info, so the flags end up reset.
                if (!reflectionOK) {
                    String s = o.toString();
                    if (!s.contains("transportType=WWAN")) {
                        Logger.debug("RadioLogicQ", "Not WWAN");
                        continue;
                    }
                    Logger.debug("RadioLogicQ", "WWAN");
                    CellIdentity cellIdentity = reflectCellIdentity(o);
                    int index = s.indexOf("availableServices=");
                    if (index > 0) {
                        String substring = s.substring(index);
                        int idx2 = substring.indexOf("]");
                        if (idx2 > 0) {
                            String subSubString = substring.substring(0, idx2);
                            if (subSubString.contains("DATA")) {
                                recordOperator(cellIdentity, TelephonyManager.DATA_CONNECTED, "");
                                hasData = true;
                            }
                            if (subSubString.contains("VOICE")) {
                                recordOperator(cellIdentity, TelephonyManager.DATA_ACTIVITY_IN, "");
                                hasVoice = true;
                            }
                        }
                    }
                    continue;
                }
                List<Integer> services = getAvailableServices(o);
                int transportType = getTransportType(o);
                CellIdentity cellIdentity = reflectCellIdentity(o);

                Logger.debug("RadioLogicQ", "Is in service: " + service + ", transport type: " + transportType);
                if (service && transportType == AccessNetworkConstants.TRANSPORT_TYPE_WWAN) {
                    if (services != null && services.contains(NetworkRegistrationInfo.SERVICE_TYPE_DATA)) {
                        // Each data entry parses carrier info again, so the last data entry
                        // decides hasCarrier here.
                        hasCarrier = parseCarrierInfo(o);
                        recordOperator(cellIdentity, TelephonyManager.DATA_CONNECTED, "");
                        hasData = true;
                    }
                    if (services != null && services.contains(NetworkRegistrationInfo.SERVICE_TYPE_VOICE)) {
                        recordOperator(cellIdentity, TelephonyManager.DATA_ACTIVITY_IN, "");
                        hasVoice = true;
                    }
                }
            }
        }

        if (!hasCarrier) {
            resetNrState();
        }
        if (!hasVoice) {
            voicePlmn = "";
            voiceCellPlmn = "";
        }
        if (!hasData) {
            dataPlmn = "";
            dataCellPlmn = "";
        }

        Logger.debug("RadioLogicQ","nrAvailable: " + nrAvailable + ", enDcAvailable: " + enDcAvailable
                + ", carrierAggregation: " + carrierAggregation + ", nrState: " + nrState);

        Logger.debug("RadioLogicQ","dataMCCMNC: " + dataPlmn + ", dataCellMCCMNC: " + dataCellPlmn
                + ", voiceMCCMNC: " + voicePlmn + ", voiceCellMCCMNC: " + voiceCellPlmn);
    }

    /**
     * Log text for a data state: the state name with its number, or "Unknown" for any other value.
     */
    private String describeDataState(int state) {
        switch(state) {
            case TelephonyManager.DATA_DISCONNECTED: return "Disconnected (" + state + ")";
            case TelephonyManager.DATA_CONNECTING: return "Connecting (" + state + ")";
            case TelephonyManager.DATA_CONNECTED: return "Connected (" + state + ")";
            case TelephonyManager.DATA_SUSPENDED: return "Suspended (" + state + ")";
            default: return "Unknown (" + state + ")";
        }
    }

    /**
     * Forwards each phone-state callback to the reporter it was built with; the reporter's
     * handlers decide which thread does the work.
     */
    private class StateListener extends PhoneStateListener {
        CellRadioReporter owner;

        StateListener(CellRadioReporter reporter) {
            owner = reporter;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            owner.onCallState(state, incomingNumber);
        }

        /**
         * Forwarded only for logging; cell info for passes comes from requestCellInfoUpdate
         * instead.
         */
        @SuppressLint("MissingPermission")
        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            super.onCellInfoChanged(cellInfo);
            owner.onCellInfoChanged(cellInfo);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            owner.onCellLocation(location);
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            owner.onDataConnectionChanged(state, networkType);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            owner.onServiceState(serviceState);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            owner.onSignalStrengths(signalStrength);
        }
    }

    /**
     * Sets all seven bandwidth slots to -1 before fillLte or reportNr writes the ones the service
     * state provides.
     */
    private void clearBandwidths(BaseCellRecord lte) {
        lte.bandwidth1 = -1;
        lte.bandwidth2 = -1;
        lte.bandwidth3 = -1;
        lte.bandwidth4 = -1;
        lte.bandwidth5 = -1;
        lte.bandwidth6 = -1;
        lte.bandwidth7 = -1;
    }

    /**
     * Takes the text after the first "nrState=" (8 characters) and returns it only when it starts
     * with one of the listed words or "*"; null text, a missing key or any other word gives "".
     * Example: "nrState=CONNECTED, ..." gives "CONNECTED".
     */
    private String parseNrState(String s) {
        if (s == null) {
            return "";
        }
        int idx = s.indexOf("nrState=");
        if (idx == -1) {
            return "";
        }
        String sub = s.substring(idx + 8);
        if (sub.startsWith("NONE")) {
            return "NONE";
        }
        if (sub.startsWith("RESTRICTED")) {
            return "RESTRICTED";
        }
        if (sub.startsWith("NOT_RESTRICTED")) {
            return "NOT_RESTRICTED";
        }
        if (sub.startsWith("CONNECTED")) {
            return "CONNECTED";
        }
        if (sub.startsWith("*")) {
            return "*";
        }
        return "";
    }

    /**
     * Rebinds activeTelephony to the default data subscription when forced, when that subscription
     * changed, or when none is bound. With more than one ready SIM a manager for that subscription
     * is created, otherwise the device manager is used. On a change the listener moves from the
     * old manager to the new one. Returns whether the subscription changed.
     */
    private boolean updateSubscription(boolean start) {
        int sub = SubscriptionManager.getDefaultDataSubscriptionId();
        boolean dataSubChange = sub != subscriptionId;
        if (start || dataSubChange || activeTelephony == null) {
            if (dataSubChange) {
                if(activeTelephony != null) {
                    activeTelephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            }
            if (PelnevelUtil.countReadySims(telephony) > 1) {
                activeTelephony = telephony.createForSubscriptionId(sub);
            } else {
                activeTelephony = telephony;
            }

            SubscriptionManager.getDefaultVoiceSubscriptionId();
            subscriptionId = sub;
            // The SIM tracker is checked on every rebinding, including the forced one from
            // start().
            simCardTracker.checkSim(activeTelephony);
            if (dataSubChange) {
                activeTelephony.listen(phoneListener, (PelnevelUtil.hasLocationPermission(appContext) ?
                        PhoneStateListener.LISTEN_CELL_LOCATION : 0) | PhoneStateListener.LISTEN_SERVICE_STATE |
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            refreshOperators();
        }
        return dataSubChange;
    }

    /**
     * Reflection access to the entry list below R; failure gives null, which
     * parseLegacyServiceState treats as no entries and so clears the codes and flags.
     */
    private List<Object> getRegistrationInfoList(ServiceState serviceState) {
        try {
            Class<?> sinClass = serviceState.getClass();
            Method showMethod = sinClass.getDeclaredMethod("getNetworkRegistrationInfoList");
            showMethod.setAccessible(true);
            return (List<Object>) showMethod.invoke(serviceState);
        } catch(Exception e) {
            Logger.error("RadioLogicQ", "Failed to get NetworkRegistrationInfo list from ServiceState:\n" + e.toString());
        }
        return null;
    }

    /**
     * Below R asks the active manager; from R on, or when that returns 0 or throws, it uses the
     * type from the last data-connection callback, which is 0 while data is down.
     */
    @SuppressLint("MissingPermission")
    private int currentNetworkType() {
        int networkType1 = 0;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            try {
                networkType1 = activeTelephony.getNetworkType();
            } catch (Exception e){
                networkType1 = 0;
            }
        }

        if (networkType1 == 0) {
            networkType1 = networkType;
        }
        return networkType1;
    }

    /**
     * Reflected service list of an entry; null on failure, which the caller treats as no services.
     */
    private List<Integer> getAvailableServices(Object o) {
        try {
            Class<?> sinClass = o.getClass();
            Method showMethod = sinClass.getDeclaredMethod("getAvailableServices");
            showMethod.setAccessible(true);
            return (List<Integer>)showMethod.invoke(o);

        } catch(Exception e) {
            Logger.error("RadioLogicQ", "Failed to get available services list from NetworkRegistrationInfo:\n" + e.toString());
        }
        return null;
    }

    /**
     * Reflected transport type; 0 on failure, which does not match the WWAN check in the caller.
     */
    private int getTransportType(Object o) {
        try {
            Class<?> sinClass = o.getClass();
            Method showMethod = sinClass.getDeclaredMethod("getTransportType");
            showMethod.setAccessible(true);
            return (int)showMethod.invoke(o);

        } catch(Exception e) {
            Logger.error("RadioLogicQ", "Failed to get transport type from NetworkRegistrationInfo:\n" + e.toString());
        }
        return 0;
    }

    /**
     * lteReported and nrReported are 1/0 flags for a reported LTE and a reported NR cell in this
     * pass, or -1 when unknown. The first matching rule wins.
     */
    private void updateNrStateValue(int networkType, int lteReported, int nrReported) {
        Logger.debug("RadioLogicQ", "Setting nr_state, netType: " + networkType
                + ", lteConnected: " + lteReported + ", nrConnected: " + nrReported + ", cellSignalStrengthNr is not null: " + (nrSignal != null));

        // Example: LTE network type with no LTE cell and an NR cell gives "NR_NO_LTE"; NR type
        // with an NR cell gives "SA"; an LTE cell with either a stored NR strength or an NR cell
        // gives "CONNECTED".
        if(lteReported == 0 && nrReported == 1 && networkType == TelephonyManager.NETWORK_TYPE_LTE) {
            NetInfo.nrState = "NR_NO_LTE";
        } else if (networkType == TelephonyManager.NETWORK_TYPE_NR && nrReported == 1) {
            NetInfo.nrState = "SA";
        } else if(lteReported == 1 && (nrSignal != null || nrReported == 1)) {
            NetInfo.nrState = "CONNECTED";
        } else if (overrideDisplayInfo == 3) {
            NetInfo.nrState = "UNKNOWN";
        } else {
            NetInfo.nrState = "";
        }
        Logger.debug("RadioLogicQ", "nr_state: " + NetInfo.nrState);

    }

    private void schedulePeriodic(long time_ms) {
        // One run stays queued: start() posts the task too, also from within a run.
        periodicHandler.removeCallbacks(periodicTask);
        periodicHandler.postDelayed(periodicTask, time_ms);
    }

    /**
     * Restores the first-seen times; a missing key gives 0, which the report methods and
     * applyCachedTimes treat as not seen yet.
     */
    private void loadCachedValues(Context c) {
        SharedPreferences prefs = PelnevelUtil.getRadioInfoPrefs(c);
        gsmTime = prefs.getLong("GSM", 0);
        gsmLabel = PelnevelUtil.formatDate(gsmTime);
        wcdmaTime = prefs.getLong("WCDMA", 0);
        wcdmaLabel = PelnevelUtil.formatDate(wcdmaTime);
        lteTime = prefs.getLong("LTE", 0);
        lteLabel = PelnevelUtil.formatDate(lteTime);
        nrTime = prefs.getLong("NR", 0);
        nrLabel = PelnevelUtil.formatDate(nrTime);
        nrsaTime = prefs.getLong("NRSA", 0);
        nrsaLabel = PelnevelUtil.formatDate(nrsaTime);
    }

    /**
     * Stores the cell's mcc+mnc and the given PLMN in the data or the voice pair: DATA_CONNECTED
     * selects data, DATA_ACTIVITY_IN selects voice, any other value writes nothing. Null and CDMA
     * identities give an empty cell code; the legacy path passes an empty PLMN.
     */
    private void recordOperator(CellIdentity c, int memSlot, String plmn) {
        String publicCode = "";
        if (c == null || c instanceof CellIdentityCdma) {
            publicCode = "";
        } else if (c instanceof CellIdentityGsm) {
            CellIdentityGsm t = (CellIdentityGsm)c;
            publicCode = t.getMccString() + t.getMncString();
        } else if (c instanceof CellIdentityWcdma) {
            CellIdentityWcdma t = (CellIdentityWcdma)c;
            publicCode = t.getMccString() + t.getMncString();
        } else if (c instanceof CellIdentityLte) {
            CellIdentityLte t = (CellIdentityLte)c;
            publicCode = t.getMccString() + t.getMncString();
        } else if (c instanceof CellIdentityNr) {
            CellIdentityNr t = (CellIdentityNr)c;
            publicCode = t.getMccString() + t.getMncString();
        } else if (c instanceof CellIdentityTdscdma) {
            CellIdentityTdscdma t = (CellIdentityTdscdma)c;
            publicCode = t.getMccString() + t.getMncString();
        } else {
            publicCode = "";
        }
        if (memSlot == TelephonyManager.DATA_CONNECTED) {
            dataPlmn = plmn;
            dataCellPlmn = publicCode;
        } else if (memSlot == TelephonyManager.DATA_ACTIVITY_IN) {
            voicePlmn = plmn;
            voiceCellPlmn = publicCode;
        }
    }

    /**
     * Copies the labels of technologies already seen; for unseen ones the record's field is left
     * as it is.
     */
    private void applyCachedTimes(BaseCellRecord rec) {
        if (gsmTime > 0)  {
            rec.first2G = gsmLabel;
        }
        if (wcdmaTime > 0)  {
            rec.first3G = wcdmaLabel;
        }
        if (lteTime > 0)  {
            rec.first4G = lteLabel;
        }
        if (nrTime > 0)  {
            rec.firstNR = nrLabel;
        }
        if (nrsaTime > 0)  {
            rec.firstNRSA = nrsaLabel;
        }
    }

    /**
     * Band lists need R; below it the band slots are left unchanged rather than cleared.
     */
    private void applyLteBands(CellIdentityLte cid, BaseCellRecord rec) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return; // cannot use method android api 29
        }
        int[] arr = cid.getBands();
        applyBands(arr, rec);
    }

    private void applyNrBands(CellIdentityNr cid, BaseCellRecord rec) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return; // cannot use method android api 29
        }
        int[] arr = cid.getBands();
        applyBands(arr, rec);
    }

    /**
     * Fills the Wi-Fi record and returns true when Wi-Fi is connected; otherwise returns false and
     * leaves the record as it was. Position fields are zeroed here and set by dispatchLocation
     * when the record is sent. refreshValues makes NetInfo reread Wi-Fi first; onSessionStart
     * passes false.
     */
    private boolean buildSession(boolean refreshValues) {

        if (refreshValues) {
            NetInfo.refreshWifiInfo();
        }
        if (NetInfo.isWifiConnected()) {
            if (sessionRecord == null) {
                sessionRecord = new RadioWifiRecord();
            }
            sessionRecord.sessionNumber = sessionId;
            sessionRecord.timeStamp = TimeUtil.bootMicros();
            sessionRecord.bssid = NetInfo.getBssid();
            sessionRecord.ssid = NetInfo.getSsid();
            sessionRecord.linkSpeed = NetInfo.getLinkSpeed();
            sessionRecord.signalStrength = NetInfo.getRssi();
            sessionRecord.frequency = NetInfo.getFrequency();
            sessionRecord.latitude = 0;
            sessionRecord.longitude = 0;
            sessionRecord.locationAccuracy = -1;
            NetInfo.onTick(TimeUtil.bootMillis());
            return true;
        }
        return false;
    }

    /**
     * Creates the serving records, the Wi-Fi record and the four 30-entry pools; the pools are
     * never resized, so the counts' check against 30 guards every pool index.
     */
    private void initBuffers() {
        gsmRecord = new RadioGsmCell();
        wcdmaRecord = new WcdmaRadioRecord();
        lteRecord = new RadioLte();
        nrRecord = new NrRadio();
        sessionRecord = new RadioWifiRecord();
        gsmRecords = new RadioGsmCell[30];
        for (int i = 0; i < 30; i++) {
            gsmRecords[i] = new RadioGsmCell(true);
        }

        wcdmaRecords = new WcdmaRadioRecord[30];
        for (int i = 0; i < 30; i++) {
            wcdmaRecords[i] = new WcdmaRadioRecord(true);
        }
        lteRecords = new RadioLte[30];
        for (int i = 0; i < 30; i++) {
            lteRecords[i] = new RadioLte(true);
        }

        nrRecords = new NrRadio[30];
        for (int i = 0; i < 30; i++) {
            nrRecords[i] = new NrRadio(true);
        }
    }

    /**
     * Unlike the other reflection helpers, failures propagate here so parseLegacyServiceState can
     * switch to parsing the entry's text.
     */
    private boolean isInService(Object o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method showMethod = o.getClass().getDeclaredMethod("isInService");
        showMethod.setAccessible(true);
        return (Boolean) showMethod.invoke(o);
    }

    /**
     * Ends a session. If report is set and the session is on Wi-Fi, only the Wi-Fi record is sent.
     * Otherwise a pool is sent whole when its first entry is unreported, meaning at least one
     * sample was taken. Every entry is then cleared and marked reported so the next session starts
     * from index 0 with that check intact.
     */
    @Override
    public void onSessionEnd(boolean report) {
        Logger.debug("RadioLogicQ", "Session ended, report: " + report);
        if (report) {
            if (sessionActive) {
                sessionRecord.sessionNumber = sessionId;
                dispatchLocation(null, sessionRecord);
                reportSink.submitWifiRecord(sessionRecord);
            } else {
                if (!wcdmaRecords[0].reported) {
                    reportSink.submitWcdmaRecords(wcdmaRecords);
                }
                if (!gsmRecords[0].reported) {
                    reportSink.submitGsmCells(gsmRecords);
                }
                if (!lteRecords[0].reported) {
                    reportSink.submitLteCells(lteRecords);
                }
                if (!nrRecords[0].reported) {
                    reportSink.submitNrCells(nrRecords);
                }
            }
        }

        // Clearing runs whether or not report is set, and marking each entry reported keeps a
        // later unused pool from being sent.
        for (WcdmaRadioRecord e: wcdmaRecords) {
            e.clearValues();
            e.reported = true;
        }

        for (NrRadio e: nrRecords) {
            e.resetFields();
            e.reported = true;
        }

        for(RadioLte e: lteRecords) {
            e.clearValues();
            e.reported = true;
        }

        for(RadioGsmCell e: gsmRecords) {
            e.clearValues();
            e.reported = true;
        }

        sessionActive = false;
        nrCount = 0;
        gsmCount = 0;
        wcdmaCount = 0;
        lteCount = 0;
        sessionId = -1;
    }

    /**
     * Ignored until started. The id and Wi-Fi state are set together on the radio thread, so a
     * pass never sees one without the other.
     */
    @Override
    public void onSessionStart(final int session) {
        Logger.debug("RadioLogicQ", "Session started: " + session);
        if (!started) {
            return;
        }

        try {
            radioHandler.post(new Runnable() {
                @Override
                public void run() {
                    sessionId = session;
                    sessionActive = buildSession(false);
                }
            });
        } catch(Exception e) {

            Logger.error("RadioLogicQ", e.toString());
        }
    }

    @Override
    public boolean isCallActive() {
        Logger.debug("RadioLogicQ", "callState " + String.valueOf(callState == TelephonyManager.CALL_STATE_OFFHOOK));
        return callState == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    @Override
    public SimCardTracker getSimCardTracker() {
        return simCardTracker;
    }

    /**
     * Stores the state that isCallActive reads; the rest only logs.
     */
    public void onCallState(int n, String incomingNumber) {
        callState = n;
        switch(n) {
            case TelephonyManager.CALL_STATE_IDLE: {
                Logger.debug("RadioLogicQ", "Call state: idle");
            } break;
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                Logger.debug("RadioLogicQ", "Call state: offhook");
            } break;
            case TelephonyManager.CALL_STATE_RINGING: {
                Logger.debug("RadioLogicQ", "Call state: ringing");
            } break;
            default: {
                Logger.debug("RadioLogicQ", "Call state: unknown (" + n + ")");
            } break;
        }
    }

    /**
     * Only logs; passes are started from onSignalStrengths through requestCellInfoUpdate.
     */
    void onCellInfoChanged(List<CellInfo> cell) {
        Logger.debug("RadioLogicQ", "Cell info changed (signal strength will be updated): " + (cell != null ? cell.size() : "null"));
    }

    /**
     * Runs one pass on the radio thread: clears the serving records, walks registered and recent
     * cells, fills records and pools, decides the NR state, submits due records and stores the
     * serving cell in NetInfo. nr is the NR strength captured when the cell info was requested.
     */
    @SuppressLint("MissingPermission")
    void reportRadios(final List<CellInfo> cell, final CellSignalStrengthNr nr, final boolean outsideUpdate) {
        Logger.debug("RadioLogicQ", "reportRadios, cell info count " + (cell != null ? cell.size() : "null"));
        try  {
            radioHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseRecords();
                    int network = currentNetworkType();
                    cellSnapshots.clear();
                    List<CellInfo> localCellInfo = cell;
                    // A null list, as from onError, is treated as empty: nothing is reported and
                    // the stored serving cell is cleared.
                    if (localCellInfo == null) {
                        localCellInfo = new ArrayList<>();
                    }
                    // Counts registered, recent cells of the four handled kinds and becomes each
                    // record's connectionNumber: the first such cell gives 1, the next 2.
                    int number = 0;
                    boolean hasPrimaryCell = false;
                    boolean nrDetected = false;
                    refreshOperators();
                    // A pass submits its records only when the sampling interval has passed since
                    // the last submission; session pools fill either way.
                    boolean useGrouping = ((TimeUtil.elapsedMillis()) - lastReportTime) > InternalSettings.radioSamplingFrequency;
                    boolean lteReported = false, nrReported = false;
                    // One boot-time timestamp in microseconds for the whole pass, shared by every
                    // record and by the age check.
                    long ts = TimeUtil.bootMicros();

                    List<BaseCellRecord> records = new ArrayList<>();
                    List<BaseCellRecord> sessionRecords = new ArrayList<>();
                    try {
                        for(CellInfo cellInfo: localCellInfo) {
                            long timeInfo = TimeUtil.cellTimeMicros(cellInfo);
                            // Both ts and timeInfo are in microseconds, so MAX_CELL_AGE_MICROS is
                            // 120 s. A cell is skipped if it is unregistered or if its info is
                            // more than 120 s older or newer than ts.
                            boolean isInTime = Math.abs(ts - timeInfo) <= MAX_CELL_AGE_MICROS;
                            if (!cellInfo.isRegistered() || !isInTime){
                                continue;
                            }

                            // hasPrimaryCell is passed before and updated after each call, so only
                            // the first own-network cell in list order adds a snapshot and updates
                            // the notification.
                            if (cellInfo instanceof CellInfoGsm) {
                                CellInfoGsm cell = (CellInfoGsm) cellInfo;
                                number++;
                                boolean ok = reportGsm(cell, records, sessionRecords, hasPrimaryCell, number, network, ts, useGrouping);
                                hasPrimaryCell = ok || hasPrimaryCell;
                            }

                            if (cellInfo instanceof CellInfoWcdma) {
                                CellInfoWcdma cell = (CellInfoWcdma) cellInfo;
                                number++;
                                boolean ok = reportWcdma(cell, records, sessionRecords, hasPrimaryCell, number, network, ts, useGrouping);
                                hasPrimaryCell = ok || hasPrimaryCell;
                            }

                            if (cellInfo instanceof CellInfoNr) {
                                CellInfoNr cell = (CellInfoNr) cellInfo;
                                number++;
                                boolean ok = reportNr(cell, records, sessionRecords, hasPrimaryCell, number, network, ts, useGrouping);
                                // An NR cell counts as detected even outside the own network, and
                                // that alone suppresses the signal-only NR record below.
                                if (ok) {
                                    hasPrimaryCell = true;
                                    nrReported = true;
                                }
                                nrDetected = true;
                            }

                            if (cellInfo instanceof CellInfoLte) {
                                CellInfoLte cell = (CellInfoLte) cellInfo;
                                number++;
                                boolean ok = reportLte(cell, records, sessionRecords, nr, hasPrimaryCell, number, network, ts, useGrouping);
                                if (ok) {
                                    lteReported = true;
                                    hasPrimaryCell = true;
                                }
                            }


                            if (cellInfo instanceof CellInfoCdma) {
                                Logger.debug("RadioLogicQ", "Cdma");
                            }
                            if (cellInfo instanceof CellInfoTdscdma) {
                                Logger.debug("RadioLogicQ", "Tdscdma");
                            }
                        }
                        Logger.debug("RadioLogicQ", "NR detected: " + nrDetected + ", NR signal strength not null: " + (nr != null));
                        if (!nrDetected && nr != null) {
                            Logger.debug("RadioLogicQ", "Reporting NR signal strength");
                            reportNrSignal(nr, records, sessionRecords, ts, signalTime, useGrouping);
                        }
                    } catch(Exception e){
                        // A failure stops the walk, but the NR-state, submit and serving-cell
                        // steps still run with what was gathered.
                        e.printStackTrace();
                        Logger.warn("RadioLogicQ", e.toString());
                    }

                    // Before S, NetInfo.nrState comes from ServiceState and is only corrected here.
                    // "CONNECTED" needs a reported LTE cell, "SA" needs a reported NR cell, and an
                    // NR cell without LTE forces "SA".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        if (!lteReported && NetInfo.nrState != null && NetInfo.nrState.equals("CONNECTED")) {
                            NetInfo.nrState = "";
                        }

                        if (!nrReported && NetInfo.nrState != null && NetInfo.nrState.equals("SA")) {
                            NetInfo.nrState = "";
                        }
                        if (nrReported && !lteReported) {
                            NetInfo.nrState = "SA";
                        }
                    } else {
                        updateNrStateValue(network, lteReported? 1 : 0, nrReported? 1 : 0);
                    }

                    // nrState is stamped only after the NR decision above, so each LTE record
                    // submitted here carries this pass's state. Session records get the same value
                    // but are submitted later, in onSessionEnd.
                    for(BaseCellRecord record: records) {
                        if (record instanceof RadioLte) {
                            RadioLte lte = (RadioLte) record;
                            lte.nrState = NetInfo.nrState;
                        }
                        reportRecord(record);
                    }
                    for(BaseCellRecord record: sessionRecords) {
                        if (record instanceof RadioLte) {
                            RadioLte lte = (RadioLte) record;
                            lte.nrState = NetInfo.nrState;
                        }
                    }
                    if (hasPrimaryCell) {
                        lastCellTime = ts;
                        // At most one snapshot exists, since only the first own-network cell adds
                        // one. The loop leaves it in "unregistered" while "registered" stays null,
                        // so the stored serving cell is that snapshot and the last argument is -1.
                        CellSnapshot registered = null;
                        CellSnapshot unregistered = null;
                        for(CellSnapshot record: cellSnapshots) {
                            if (record.registered) {
                                if (unregistered != null) {
                                    registered = unregistered;
                                }
                            } else if (unregistered != null) {
                                if (registered == null) {
                                    registered = record;
                                }
                                continue;
                            }
                            unregistered = record;
                        }
                        try {
                            // When hasPrimaryCell is true, "unregistered" is set, because the cell
                            // that set the flag also added a snapshot. Any failure falls back to
                            // storing an empty serving cell. The last argument is the second
                            // snapshot's cell id, or -1 when there is none.
                            NetInfo.setServingCell(unregistered.areaCode, unregistered.cellId, unregistered.networkType, unregistered.channel, unregistered.asu,
                                    unregistered.mcc, unregistered.mnc, registered != null ? registered.cellId : -1);
                        } catch (Exception e) {

                            Logger.error("RadioLogicQ", e.toString());
                            NetInfo.setServingCell(-1, -1, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "", -1);
                        }
                    } else {
                        // With no own-network cell, the stored serving cell is cleared. Unless
                        // Wi-Fi is up, the notification shows no network.
                        NetInfo.setServingCell(-1, -1, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "", -1);
                        if(!NetInfo.isWifiConnected()) {
                            NotificationLogic.setNetworkInfo("", 1);
                        }
                    }
                    Logger.debug("RadioLogicQ","NR STATE: " + NetInfo.nrState);
                }
            });
        } catch(Exception e) {
            // If the post fails the serving cell is cleared at once; below S a stale "SA" is
            // dropped, and from S on the state is recomputed with unknown flags.
            Logger.error("RadioLogicQ", e.toString());
            NetInfo.setServingCell(-1, -1, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "", -1);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (NetInfo.nrState != null && NetInfo.nrState.equals("SA")) {
                    NetInfo.nrState = "";
                }
            } else {
                refreshNrState();
            }
        }
    }


    /**
     * Records the data network type on the radio thread: connected or connecting keeps the type,
     * any other state sets 0 and marks data down. It then rebinds the subscription if needed and
     * sets the operator name, or clears the notification's network when neither data nor Wi-Fi is
     * up.
     */
    void onDataConnectionChanged(final int state, final int networkTyp) {
        Logger.debug("RadioLogicQ", "Data connection state changed, state: " + state + " networkType: " + networkTyp);
        cellSignalMonitor.onDataConnectionChanged(state, networkTyp);
        Logger.debug("RadioLogicQ", "Data connection state changed: " + describeDataState(state) + " " + networkTyp);
        try {
            radioHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == TelephonyManager.DATA_CONNECTED || state == TelephonyManager.DATA_CONNECTING) {
                        networkType = networkTyp;
                        dataConnected = true;
                    } else {
                        networkType = 0;
                        dataConnected = false;
                    }
                    setCellNetType(networkType);
                    updateSubscription(false);
                    refreshOperators();
                    if (dataConnected) {
                        NotificationLogic.setOperatorName(activeTelephony.getNetworkOperatorName());
                    } else {
                        NotificationLogic.setOperatorName("");
                        if (!NetInfo.isWifiConnected()) {
                            NotificationLogic.setNrState(false, "");
                            NotificationLogic.setNetworkInfo("", 1);
                        }
                    }
                }
            });
        } catch(Exception e) {
            Logger.error("RadioLogicQ", e.toString());
        }
        Logger.debug("RadioLogicQ", "cellNetType: " + networkType);

    }

    /**
     * Keeps the latest usable NR, GSM and WCDMA strengths, dropping any kind absent from this
     * update, then requests fresh cell info with the NR strength attached; this request is what
     * starts every pass.
     */
    @SuppressLint("MissingPermission")
    void onSignalStrengths(SignalStrength new_signal) {
        // Operator codes are loaded here while still empty, since every record copies them from
        // NetInfo.
        if (NetInfo.mcc.isEmpty()) { refreshOperators(); }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            signalTime = TimeUtil.signalTimeMicros(new_signal);
        }
        boolean hasNr = false;
        boolean hasGsm = false;
        boolean hasWcdma = false;
        for(CellSignalStrength strength: new_signal.getCellSignalStrengths()) {
            if (strength instanceof CellSignalStrengthNr) {
                CellSignalStrengthNr nr = (CellSignalStrengthNr) strength;
                // A strength counts as usable when any checked value is below Integer.MAX_VALUE,
                // the platform's marker for unavailable.
                if (nr.getSsRsrp() < Integer.MAX_VALUE || nr.getSsRsrq() < Integer.MAX_VALUE || nr.getSsSinr() < Integer.MAX_VALUE) {
                    hasNr = true;
                    nrSignal = nr;
                }
            }
            if (strength instanceof CellSignalStrengthLte) {
                CellSignalStrengthLte lte = (CellSignalStrengthLte) strength;
                int dbm = lte.getDbm();
            }

            if (strength instanceof CellSignalStrengthGsm) {
                CellSignalStrengthGsm gsm = (CellSignalStrengthGsm) strength;
                if (gsm.getDbm() < Integer.MAX_VALUE) {
                    hasGsm = true;
                    gsmSignal = gsm;
                }
            }

            if (strength instanceof CellSignalStrengthWcdma) {
                CellSignalStrengthWcdma wcdma = (CellSignalStrengthWcdma) strength;
                if (wcdma.getDbm() < Integer.MAX_VALUE) {
                    hasWcdma = true;
                    wcdmaSignal = wcdma;
                }
            }
        }
        if (!hasNr) {
            nrSignal = null;
        }
        if (!hasGsm) {
            gsmSignal = null;
        }
        if (!hasWcdma) {
            wcdmaSignal = null;
        }
        // A missing permission ends the request with no pass for this update.
        try {
            cellInfoUpdater.setSignal(nrSignal, signalTime);
            activeTelephony.requestCellInfoUpdate(executor, cellInfoUpdater);
        } catch (SecurityException e) {
        }
    }

    /**
     * Updates outage state and clears the operator pairs when out of service or powered off,
     * stores the bandwidths at once, then parses registration entries on the radio thread: by
     * reflection below R, through the public API from R on. Below S the parsed NR state is then
     * copied to NetInfo; from S on passes set it.
     */
    @SuppressLint("MissingPermission")
    void onServiceState(final ServiceState serviceState) {
        final int sdk = Build.VERSION.SDK_INT;
        Logger.debug("RadioLogicQ", "Service state changed");
        cellSignalMonitor.onServiceStateChanged(serviceState.getState());

        // From S on, losing service recomputes the NR state with unknown report flags.
        if (serviceState.getState() != ServiceState.STATE_IN_SERVICE && sdk >= Build.VERSION_CODES.S) {
            refreshNrState();
        }

        if (serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE ||
                serviceState.getState() == ServiceState.STATE_POWER_OFF) {
            voiceCellPlmn = "";
            voicePlmn = "";
            dataCellPlmn = "";
            dataPlmn = "";
            Logger.debug("RadioLogicQ", "out of service");
            serviceState.getState();
            cellSignalMonitor.outOfService = true;
        } else {
            cellSignalMonitor.outOfService = false;
        }
        // Read on the callback thread before the posted parse; the next pass uses it for LTE and
        // NR bandwidths.
        cellBandwidths = serviceState.getCellBandwidths();
        try {
            radioHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSubscription(false);
                    if (sdk < Build.VERSION_CODES.R) {
                        parseLegacyServiceState(serviceState);
                    } else {
                        onServiceStateNr(serviceState);
                    }
                    if (sdk < Build.VERSION_CODES.S) {
                        NetInfo.nrState = nrState;
                    }
                }
            });
        } catch (Exception e) {
            // If the post fails the NR flags are marked unknown at once instead of waiting for a
            // parse.
            Logger.error("RadioLogicQ", e.toString());
            carrierAggregation = -1;
            nrAvailable = -1;
            enDcAvailable  = -1;
            nrState = "";
            if (sdk < Build.VERSION_CODES.S) {
                NetInfo.nrState = "";
            }
        }

        Logger.debug("RadioLogicQ","SERVICE STATE CHANGED - nrAvailable: " + nrAvailable + ", enDcAvailable: " + enDcAvailable
                + ", carrierAggregation: " + carrierAggregation + ", nrState: " + nrState);
    }

    void onCellLocation(CellLocation location) {
        // not used
    }

    /**
     * Returns true when already started or starting. It re-queues the periodic task, creates a
     * fresh radio thread when none is alive, and without telephony finishes at once. Otherwise it
     * binds the subscription and posts the listener registration; started becomes true only when
     * that runs, so this path returns false even when it works.
     */
    @Override
    public boolean start() {
        if (started || starting) {
            return true;
        }
        Logger.debug("RadioLogicQ", "Starting");
        starting = true;
        // stop() removes the periodic task: post it again (the constructor posts the first one).
        if (periodicTask != null) {
            schedulePeriodic(minIntervalMs);
        }
        // After stop() the old thread has quit and is no longer alive, so a new one replaces it.
        if (radioThread == null || !radioThread.isAlive()) {
            radioThread = new HandlerThread("RadioHandlerThread");
            radioThread.setUncaughtExceptionHandler(uncaughtHandler);
            handlerStarted = false;
        }
        try {
            if (!handlerStarted) {
                radioThread.start();
                handlerStarted = true;
                Looper looper = radioThread.getLooper();
                radioHandler = new Handler(looper);
            }
            if (!hasTelephony) {
                started = true;
                starting = false;
                return true;
            }
            updateSubscription(true);
            radioHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activeTelephony.listen(phoneListener, (PelnevelUtil.hasLocationPermission(appContext) ?
                                PhoneStateListener.LISTEN_CELL_LOCATION : 0) | PhoneStateListener.LISTEN_SERVICE_STATE |
                                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        started = true;
                        starting = false;
                    } catch (Exception e) {
                        starting = false;
                        e.printStackTrace();
                        Logger.error("RadioLogicQ", e.toString());
                    }
                }
            });

            return false;
        } catch (Exception e) {
            Logger.error("RadioLogicQ", e.toString());
        }
        starting = false;
        return false;
    }

    /**
     * Stops the periodic task and the radio thread. The unregister is posted before quitSafely,
     * which still delivers messages already due, so it runs before the thread ends.
     */
    @Override
    public void stop() {
        Logger.debug("RadioLogicQ", "Stopping");
        if (!started) {
            return;
        }
        periodicHandler.removeCallbacks(periodicTask);
        try {
            if (hasTelephony) {
                if (radioHandler != null) {
                    radioHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activeTelephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                        }
                    });
                }
            }

            if (radioThread != null) {
                radioThread.quitSafely();
                handlerStarted = false;
            }
        } catch (Exception e) {
            Logger.error("RadioLogicQ", e.toString());
        }
        started = false;
    }

    /**
     * From R on, reads registration entries through the public API. Registered WWAN entries give
     * data and voice codes together with their registered PLMN; carrier and NR flags are read from
     * data entries until one parse succeeds. Anything not found is cleared as in
     * parseLegacyServiceState.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.R)
    void onServiceStateNr(ServiceState serviceState) {
        boolean hasCarrier = false;
        boolean hasVoice = false;
        boolean hasData = false;
        List<NetworkRegistrationInfo> list = serviceState.getNetworkRegistrationInfoList();
        if (list != null) {
            Iterator<NetworkRegistrationInfo> iterator = list.iterator();

            while (iterator.hasNext()) {
                NetworkRegistrationInfo nri = iterator.next();
                boolean service = nri.isRegistered();
                int transportType = nri.getTransportType();

                if (service && transportType == AccessNetworkConstants.TRANSPORT_TYPE_WWAN) {
                    nri.getAccessNetworkTechnology();
                    String plmn = nri.getRegisteredPlmn();
                    List<Integer> services = nri.getAvailableServices();
                    CellIdentity cellIdentity = nri.getCellIdentity();
                    if (services.contains(NetworkRegistrationInfo.SERVICE_TYPE_DATA)) {
                        recordOperator(cellIdentity, TelephonyManager.DATA_CONNECTED, plmn);
                        if (!hasCarrier) {
                            hasCarrier = parseCarrierInfo(nri);
                        }
                        hasData = true;
                    }
                    if (services.contains(NetworkRegistrationInfo.SERVICE_TYPE_VOICE)) {
                        recordOperator(cellIdentity, TelephonyManager.DATA_ACTIVITY_IN, plmn);
                        hasVoice = true;
                    }
                }
            }
        }

        if (!hasCarrier) {
            resetNrState();
        }
        if (!hasVoice) {
            voicePlmn = "";
            voiceCellPlmn = "";
        }
        if (!hasData) {
            dataPlmn = "";
            dataCellPlmn = "";
        }

        Logger.debug("RadioLogicQ","nrAvailable: " + nrAvailable + ", enDcAvailable: " + enDcAvailable
                + ", carrierAggregation: " + carrierAggregation + ", nrState: " + nrState);

        Logger.debug("RadioLogicQ","dataMCCMNC: " + dataPlmn + ", dataCellMCCMNC: " + dataCellPlmn
                + ", voiceMCCMNC: " + voicePlmn + ", voiceCellMCCMNC: " + voiceCellPlmn);
    }

    /**
     * Receives requestCellInfoUpdate results on the executor and starts a pass with the NR
     * strength stored just before the request.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private class CellInfoUpdater extends TelephonyManager.CellInfoCallback  {
        CellSignalStrengthNr signal = null;

        public void setSignal(CellSignalStrengthNr _signal, long ts) {
            signal = _signal;
        }

        @Override
        public void onCellInfo(@NonNull List<CellInfo> list) {
            reportRadios(list, signal, false);
            TimeUtil.bootMillis();
        }

        @Override
        public void onError(int _errorCode, Throwable detail) {
            // On error, the pass runs with no cells and no NR signal, which clears the stored serving
            // cell.
            reportRadios(null, null, false);
        }
    }

    /**
     * Holds the first own-network cell of a pass. Callers pass (areaCode, cellId or NCI, netType,
     * channel number, ASU, mcc, mnc, registered).
     */
    private class CellSnapshot {
        /**
         * Long so an NR NCI fits; other technologies pass their int cell ids.
         */
        long cellId;
        String mcc;
        String mnc;
        int networkType;
        int areaCode;
        int channel;
        int asu;
        boolean registered;

        CellSnapshot(int areaCode, long cellId, int networkType, int channel, int asu, String mcc, String mnc, boolean registered) {
            assign(areaCode, cellId, networkType, channel, asu, mcc, mnc, registered);
        }

        void assign(int areaCode, long cellId, int networkType, int channel, int asu, String mcc, String mnc, boolean registered) {
            this.areaCode = areaCode;
            this.cellId = cellId;
            this.networkType = networkType;
            this.channel = channel;
            this.asu = asu;
            this.mcc = mcc;
            this.mnc = mnc;
            this.registered = registered;
        }
    }


}
