package com.pelnevel.appanalyzer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import com.fullstory.instrumentation.InstrumentInjector;

import java.lang.reflect.Field;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public class RadioLogic extends PhoneStateListener implements Analyzer {
    private static final String LOG_TAG = "RadioLogicN";

    private SignalStrengthTask signalStrengthTask;

    /**
     * 1 means aggregation is in use, 0 not in use, and -1 unknown.
     */
    private int carrierAggregation = -1;

    private SimCardTracker simCardTracker;

    /**
     * -1 means no session is active.
     */
    private int sessionId = -1;
    private int subscriptionId = -1;

    private Context context;

    private TelephonyManager activeTelephony;
    private TelephonyManager defaultTelephony;
    private TelephonyManager telephonyManager;

    private RadioLte lteReport = null;
    private RadioGsmCell gsmReport = null;
    private WcdmaRadioRecord wcdmaReport = null;
    private NoCellReport noCellReport = null;
    private RadioWifiRecord sessionReport = null;

    private Runnable periodicTask = null;
    private LocationProvider locationSource;
    private TrafficReportSubmitter reportSink;

    private NetInfo deviceState;

    private Handler mainHandler;

    private long lastScanTime;
    private long lastDataCheckTime;

    private long lastGeoKey;

    private long periodMs, lastReportTime;

    private Handler workHandler;

    private Thread.UncaughtExceptionHandler ueHandler;

    private BaseCellRecord currentReport;

    private Location lastLocation;

    private boolean hasTelephony;
    private Handler callbackHandler;

    private HandlerThread workThread;
    private boolean running;
    private boolean threadStarted = false;
    private boolean starting = false;
    private boolean cellReportEnabled = false;
    private boolean wifiUpdatedOnSessionStart = false;
    private boolean nrSupported;

    /**
     * Stays -1 until the first data-connection callback.
     */
    private int dataNetworkType = -1;

    /**
     * Fixed 30-slot batches per session. reported = true marks a slot as empty.
     */
    private NrRadio[] nrReports;
    private RadioLte[] lteReports;
    private RadioGsmCell[] gsmReports;
    private WcdmaRadioRecord[] wcdmaReports;
    private int wcdmaIndex;
    private int lteIndex;
    private int gsmIndex;

    /**
     * 0 means never seen. The text form is kept in step for copying into records.
     */
    private long gsmFirstTime = 0;
    private String gsmFirstTimeText = "";
    private long wcdmaFirstTime = 0;
    private String wcdmaFirstTimeText = "";
    private long lteFirstTime = 0;
    private String lteFirstTimeText = "";

    RadioLogic(Context owner, LocationProvider locations, NetInfo device, TrafficReportSubmitter reporter, Thread.UncaughtExceptionHandler uncaughtHandler, Handler postHandler) {
        this.telephonyManager = (TelephonyManager)owner.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        this.defaultTelephony = this.telephonyManager;
        this.activeTelephony = this.defaultTelephony;
        this.context = owner;
        this.simCardTracker = new SimCardTracker(owner, device, reporter);
        this.locationSource = locations;
        this.reportSink = reporter;
        this.deviceState = device;
        this.periodMs = 5000;
        // Records and slot arrays must exist before any callback or scan can fill them.
        this.initReports();
        this.signalStrengthTask = new SignalStrengthTask(this);
        // new Handler() binds to the looper of the thread running this constructor, so that thread
        // must have one.
        this.mainHandler = new Handler();
        this.ueHandler = uncaughtHandler;
        this.callbackHandler = postHandler;
        this.hasTelephony = owner.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        TicketSender.getInstance(owner, locations);
        this.nrSupported = hasNrSupport();
        Logger.debug(LOG_TAG, "NR supported: " + this.nrSupported);
        this.restoreFirstTimes(owner);
        this.start();
        this.updateOperator();
        this.initPeriodicTask();
        this.scheduleNextTick();
    }

    /**
     * NR is treated as supported only if all three NR classes can be loaded. The first one missing
     * disables it.
     */
    private boolean hasNrSupport() {
        try {
            Class.forName("android.telephony.CellInfoNr");
        } catch (ClassNotFoundException e) {
            Logger.warning(LOG_TAG, "android.telephony.CellInfoNr not found, NR support disabled.");
            return false;
        }
        try {
            Class.forName("android.telephony.CellIdentityNr");
        } catch (ClassNotFoundException e) {
            Logger.warning(LOG_TAG, "android.telephony.CellIdentityNr not found, NR support disabled.");
            return false;
        }
        try {
            Class.forName("android.telephony.CellSignalStrengthNr");
        } catch (ClassNotFoundException e) {
            Logger.warning(LOG_TAG, "android.telephony.CellSignalStrengthNr not found, NR support disabled.");
            return false;
        }
        return true;
    }

    /**
     * Reads a private int field of the LTE signal strength by reflection. Any failure (missing
     * field, access denied) returns Integer.MAX_VALUE.
     */
    private int readReflectedInt(CellSignalStrengthLte strength, String fieldName) {
        try {
            Field field = strength.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(strength);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private void refreshSubscription() {
        this.updateDataSubscription(true);
    }

    private void postLocationUpdate() {
        this.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                RadioLogic.this.locationSource.requestLocationUpdate();
            }
        });
    }

    private void updateOperator() {
        NetInfo.setTelephonyManager(this.activeTelephony);
        if (!this.hasTelephony) {
            return;
        }
        NetInfo.setOperatorCode(this.activeTelephony.getNetworkOperator());
        NetInfo.setSecondOperator(this.activeTelephony.getSimOperator());
    }

    private void initPeriodicTask() {
        if (this.periodicTask != null) {
            return;
        }
        this.periodicTask = new Runnable() {
            @Override
            public void run() {
                // The periodic task runs on mainHandler, the constructing thread's looper, not on
                // the worker thread. If listening has stopped, the task restarts it.
                if (!RadioLogic.this.running) {
                    RadioLogic.this.start();
                }
                // Outside a session, a Wi-Fi snapshot is taken and submitted at most once per
                // periodMs. The check time advances only when Wi-Fi was connected.
                if (RadioLogic.this.sessionId == -1 && TimeUtil.elapsedMillis() - RadioLogic.this.lastDataCheckTime > RadioLogic.this.periodMs) {
                    if (RadioLogic.this.startWifiSession(true)) {
                        RadioLogic.this.lastDataCheckTime = TimeUtil.elapsedMillis();
                        RadioLogic.this.reportSession(RadioLogic.this.sessionReport);
                    }
                }
                if (TimeUtil.bootMillis() - RadioLogic.this.lastScanTime > 5000) {
                    RadioLogic.this.scanCellInfos(null);
                }
                // The task reschedules itself, so once started it keeps ticking every 5000 ms.
                RadioLogic.this.scheduleNextTick();
            }
        };
    }

    private void scheduleNextTick() {
        this.postLocationUpdate();
        // One run stays queued: start() posts the task too, also from within a run.
        this.mainHandler.removeCallbacks(this.periodicTask);
        this.mainHandler.postDelayed(this.periodicTask, 5000);
    }

    /**
     * A stored value of 0 means that radio type has never been seen; applyFirstTimes then leaves
     * the field unset.
     */
    private void restoreFirstTimes(Context owner) {
        SharedPreferences prefs = PelnevelUtil.getRadioInfoPrefs(owner);
        this.gsmFirstTime = prefs.getLong("GSM", 0);
        this.gsmFirstTimeText = PelnevelUtil.formatDate(this.gsmFirstTime);
        this.wcdmaFirstTime = prefs.getLong("WCDMA", 0);
        this.wcdmaFirstTimeText = PelnevelUtil.formatDate(this.wcdmaFirstTime);
        this.lteFirstTime = prefs.getLong("LTE", 0);
        this.lteFirstTimeText = PelnevelUtil.formatDate(this.lteFirstTime);
    }

    /**
     * With more than one ready SIM, a manager bound to the data subscription is used. Otherwise
     * the default manager is used.
     */
    private void updateTelephonyForSubscription() {
        int readySims = PelnevelUtil.countReadySims(this.defaultTelephony);
        if (readySims > 1) {
            this.activeTelephony = this.telephonyManager.createForSubscriptionId(this.subscriptionId);
        } else {
            this.activeTelephony = this.defaultTelephony;
        }
        NetInfo.setTelephonyManager(this.activeTelephony);
    }

    private void scanCellInfos(SignalStrength strength) {
        List<CellInfo> cellInfos = null;
        if (this.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            cellInfos = this.activeTelephony.getAllCellInfo();
        }
        long nowMicros = TimeUtil.wallClockMicros();
        // The scan time is taken in boot milliseconds. The periodic tick compares against this, so
        // a scan triggered by a signal callback suppresses the periodic scan for the next 5000 ms.
        this.lastScanTime = TimeUtil.bootMillis();
        boolean reportedCell = false;
        if (cellInfos == null) {
            Logger.warning(LOG_TAG, "Unable to get cell infos");
        } else {
            Logger.debug(LOG_TAG, "Got " + cellInfos.size() + " cell infos");

            for (CellInfo info : cellInfos) {
                if (info == null) {
                    continue;
                }

                long cellTimeMicros = TimeUtil.cellTimeMicros(info);
                boolean registered = info.isRegistered();
                long diffMicros = nowMicros - cellTimeMicros;
                long diffMillis = diffMicros / 1000;

                Logger.debug(LOG_TAG, "Cell info registered: " + registered + ", time difference (s): " + diffMicros / 1000000);

                // Only registered cells whose timestamp is at most 120000 ms (120 s) old are used.
                // For example, a cell stamped 150 s ago is ignored.
                if (info.isRegistered() && diffMillis <= 120000) {
                    try {
                        if (info instanceof CellInfoGsm) {
                            // reportedCell turns true at the first registered cell that matches
                            // the operator. From then on the handlers return true at once, so only
                            // that first cell updates NetInfo and the notification. Later cells
                            // are still filled and offered to emitReport.
                            if (!handleGsmCell((CellInfoGsm)info, strength, nowMicros, reportedCell) && !reportedCell) {
                                continue;
                            }
                        } else if (!(info instanceof CellInfoWcdma)) {
                            if (!(info instanceof CellInfoLte)) {
                                // CDMA cells are skipped silently. Other unknown types are logged
                                // and skipped.
                                if (info instanceof CellInfoCdma) {
                                    continue;
                                }
                                Logger.debug(LOG_TAG, "Couldn't recognize cell info type");
                                continue;
                            }

                            if (!handleLteCell((CellInfoLte)info, strength, nowMicros, reportedCell)) {
                                continue;
                            }
                        } else if (!handleWcdmaCell((CellInfoWcdma) info, strength, nowMicros, reportedCell) && !reportedCell) {
                            continue;
                        }

                        reportedCell = true;
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e.toString());
                    }
                }
            }
        }

        // When no serving cell was found, the shared no-cell record is reused and NetInfo is told
        // there is no cell. The record is emitted only while cellReportEnabled is set.
        if (!reportedCell) {
            if (this.noCellReport == null) {
                this.noCellReport = new NoCellReport(NetInfo.isWifiConnected());
            } else {
                this.noCellReport.wifi = NetInfo.isWifiConnected();
            }

            this.noCellReport.sessionNumber = this.sessionId;

            NetInfo.setServingCell(-1, -1, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");

            if (!NetInfo.isWifiConnected()) {
                NotificationLogic.setNetworkInfo("", 1);
            }

            if (this.cellReportEnabled) {
                this.emitReport(this.noCellReport);
            }
        }
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    private boolean handleWcdmaCell(CellInfoWcdma cell, SignalStrength strength, long nowMicros, boolean reportSkipped) {
        WcdmaRadioRecord target;
        WcdmaRadioRecord sessionRecord;
        Logger.debug(LOG_TAG, "WCDMA signal detected");

        // The first sighting is recorded once and persisted, so it survives restarts.
        if (this.wcdmaFirstTime == 0) {
            this.wcdmaFirstTime = nowMicros;
            this.wcdmaFirstTimeText = PelnevelUtil.formatDate(this.wcdmaFirstTime);
            PelnevelUtil.putRadioInfoLong("WCDMA", this.wcdmaFirstTime);
        }

        CellIdentityWcdma identity = cell.getCellIdentity();
        CellSignalStrengthWcdma signal = cell.getCellSignalStrength();
        int networkType = getNetworkType();
        boolean registered = isWcdmaRegistered(identity, networkType);

        target = this.wcdmaReport;
        sessionRecord = null;

        // Per-session samples go into a fixed 30-slot array, filled in order from slot 0. Samples
        // past the 30th in a session are dropped. Nothing is collected while the session started
        // on Wi-Fi.
        if (this.sessionId > -1 && registered && !this.wifiUpdatedOnSessionStart) {
            if (wcdmaIndex < 30) {
                sessionRecord = wcdmaReports[wcdmaIndex];
                sessionRecord.sessionNumber = sessionId;
                wcdmaIndex++;
            }
        }

        fillWcdma(target, nowMicros, networkType, identity, cell, signal);
        if (sessionRecord != null) {
            fillWcdma(sessionRecord, nowMicros, networkType, identity, cell, signal);
        }

        if (registered && !reportSkipped) {
            NetInfo.setServingCell(target.areaCode, target.cellId, target.netType, target.uarfcn, target.asu3, target.cellMCC, target.cellMNC);
            Logger.debug(LOG_TAG, "Operator:" + this.activeTelephony.getNetworkOperatorName());
            NotificationLogic.setOperatorName(this.activeTelephony.getNetworkOperatorName());

            if (!NetInfo.isWifiConnected()) {
                NotificationLogic.setNetworkInfo("3G", target.receivePower);
            }

            reportSkipped = true;
        }

        this.emitReport(target);
        return reportSkipped;
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    private boolean handleLteCell(CellInfoLte cell, SignalStrength strength, long nowMicros, boolean reportSkipped) {
        RadioLte target;
        RadioLte sessionRecord;
        Logger.debug(LOG_TAG, "LTE signal detected");

        if (this.lteFirstTime == 0) {
            this.lteFirstTime = nowMicros;
            this.lteFirstTimeText = PelnevelUtil.formatDate(this.lteFirstTime);
            PelnevelUtil.putRadioInfoLong("LTE", this.lteFirstTime);
        }

        int networkType = getNetworkType();
        CellIdentityLte identity = cell.getCellIdentity();
        boolean registered = isLteRegistered(identity, networkType);
        Logger.debug(LOG_TAG, "RadioLte, should report: " + registered);
        Logger.debug(LOG_TAG, "Radio lte should be reported: " + registered);

        target = this.lteReport;
        sessionRecord = null;

        Logger.debug(LOG_TAG, "Session number: " + sessionId + ", wifiUpdatedOnSessionStart: " + wifiUpdatedOnSessionStart + ", shouldReport: " + registered + " radioLteIndex: " + lteIndex);
        if (this.sessionId > -1 && !wifiUpdatedOnSessionStart && registered && lteIndex < 30) {
            Logger.debug(LOG_TAG, "radioLteIndex: " + lteIndex);
            sessionRecord = lteReports[lteIndex];
            sessionRecord.sessionNumber = sessionId;
            lteIndex++;
        }

        fillLte(target, nowMicros, networkType, identity, cell, strength);
        if (sessionRecord != null) {
            fillLte(sessionRecord, nowMicros, networkType, identity, cell, strength);
        }

        if (registered && !reportSkipped) {
            NetInfo.setServingCell(target.areaCode, target.cellId, target.netType, target.earfcn, target.asu2, target.cellMCC, target.cellMNC);
            Logger.debug(LOG_TAG, "Operator:" + this.activeTelephony.getNetworkOperatorName());
            NotificationLogic.setOperatorName(this.activeTelephony.getNetworkOperatorName());

            if (!NetInfo.isWifiConnected()) {
                NotificationLogic.setNetworkInfo("4G", target.rsrp);
            }

            reportSkipped = true;
        }

        this.emitReport(target);
        return reportSkipped;
    }

    private void emitReport(BaseCellRecord report) {
        Logger.debug(LOG_TAG, "Aggressive mode: " + InternalSettings.aggressiveMode + ", radioSamplingFrequency: " + InternalSettings.radioSamplingFrequency);
        long reportTimeMs = TimeUtil.elapsedMillis();

        // Only records not tied to a session (sessionNumber -1) are submitted here. Session
        // samples go out in batches from onSessionEnd.
        if (report.sessionNumber == -1) {
            // lastReportTime is shared by every radio type and the no-cell record. At most one
            // record is submitted per radioSamplingFrequency elapsed milliseconds, whichever type
            // it is.
            if (reportTimeMs - this.lastReportTime > InternalSettings.radioSamplingFrequency) {
                this.reportSink.submitCellRecord(report);
                report.reported = true;
                this.lastReportTime = reportTimeMs;
                Logger.debug(LOG_TAG, "Creating radio report:\n" + report.toString());
            }
        }
    }

    private void fillLocation(BaseCellRecord target) {
        this.fillLocationInfo(target, null);
    }

    @SuppressLint("MissingPermission")
    private int getNetworkType() {
        int networkType = 0;
        try {
            networkType = this.activeTelephony.getNetworkType();
        } catch (Exception e) {
            Logger.warning(LOG_TAG, e.toString());
        }

        // An unknown type (0) is replaced by NetInfo's value once a data-connection callback has
        // run (dataNetworkType > -1). Only a type read directly from telephony is stored back.
        if (networkType == 0 && this.dataNetworkType > -1) {
            networkType = NetInfo.getNetworkType();
        } else {
            this.storeNetworkType(networkType);
        }

        return networkType;
    }

    private void storeNetworkType(int networkType) {
        NetInfo.setLastNetworkType(networkType);
    }

    /**
     * Keeps ASU values 0 to 31 and 99 unchanged. Anything else becomes Integer.MAX_VALUE; for
     * example, 40 becomes Integer.MAX_VALUE.
     */
    private int validAsu(int asu) {
        if (asu >= 0 && asu <= 31 || asu == 99) {
            return asu;
        }
        return Integer.MAX_VALUE;
    }

    private void fillGsm(RadioGsmCell target, long timeMicros, int networkType, CellIdentityGsm identity, CellInfoGsm info, SignalStrength strength) {
        CellSignalStrengthGsm signal = info.getCellSignalStrength();
        target.timeStamp = timeMicros;
        this.fillLocation(target);
        target.reported = false;

        // Below API 28 the integer getters are used, and leading zeros are lost. For example, MNC
        // 05 becomes "5". From API 28 the string getters keep the zeros but may return null.
        target.cellMCC = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Integer.toString(identity.getMcc()) : identity.getMccString();
        target.cellMNC = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Integer.toString(identity.getMnc()) : identity.getMncString();

        target.subscriberMCC = this.deviceState.getSecondMcc();
        target.subscriberMNC = this.deviceState.getSecondMnc();
        target.networkMCC = this.deviceState.getMcc();
        target.networkMNC = this.deviceState.getMnc();

        target.netType = networkType;

        // The periodic scan passes no SignalStrength, so the bit error rate is then
        // Integer.MAX_VALUE.
        target.ber = strength != null ? strength.getGsmBitErrorRate() : Integer.MAX_VALUE;

        target.cellId = identity.getCid();
        target.areaCode = identity.getLac();

        target.arfcn = identity.getArfcn();

        target.receivePower = signal.getDbm();
        target.rssi = Integer.MAX_VALUE;
        target.asu = validAsu(signal.getAsuLevel());

        target.signalStrength = signal.getLevel();

        this.applyFirstTimes(target);
    }

    private void fillLte(RadioLte target, long timeMicros, int networkType, CellIdentityLte identity, CellInfoLte info, SignalStrength strength) {
        CellSignalStrengthLte extendedLte;
        int apiLevel = Build.VERSION.SDK_INT;

        target.timeStamp = timeMicros;
        this.fillLocation(target);
        target.reported = false;

        CellSignalStrengthLte signal = info.getCellSignalStrength();
        extendedLte = null;

        if (apiLevel >= Build.VERSION_CODES.Q && strength != null) {
            try {
                List<CellSignalStrength> allSignals = strength.getCellSignalStrengths();
                // If several LTE entries are present, the last one in the list wins.
                for (CellSignalStrength candidate : allSignals) {
                    if (candidate instanceof CellSignalStrengthLte) {
                        extendedLte = (CellSignalStrengthLte)candidate;
                    }
                }
            } catch (NoSuchMethodError e) {
                InstrumentInjector.log_d(LOG_TAG, e.toString());
            } catch (Exception e) {
            }
        }

        target.cellMCC = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Integer.toString(identity.getMcc()) : identity.getMccString();
        target.cellMNC = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Integer.toString(identity.getMnc()) : identity.getMncString();

        target.subscriberMCC = this.deviceState.getSecondMcc();
        target.subscriberMNC = this.deviceState.getSecondMnc();
        target.networkMCC = this.deviceState.getMcc();
        target.networkMNC = this.deviceState.getMnc();

        target.netType = networkType;
        target.cellId = identity.getCi();
        // Integer.MAX_VALUE is the platform marker for an unavailable cell identity, so both
        // derived parts stay unavailable too. Example: ci 74565 (0x12345) gives baseStationId 291
        // (0x123) and sectorId 69 (0x45).
        if (target.cellId < Integer.MAX_VALUE) {
            target.baseStationId = target.cellId >> 8;
            target.sectorId = target.cellId & 255;
        } else {
            target.baseStationId = Integer.MAX_VALUE;
            target.sectorId = Integer.MAX_VALUE;
        }

        target.areaCode = identity.getTac();
        target.earfcn = identity.getEarfcn();
        target.signalStrength = signal.getLevel();
        target.asu2 = validAsu(signal.getAsuLevel());
        target.dbm = signal.getDbm();

        if (apiLevel >= Build.VERSION_CODES.O) {
            target.rssnr = signal.getRssnr();
            // If the per-cell RSSNR is unavailable and SignalStrength supplied an LTE entry, all
            // four quality values come from that entry. This keeps them from one source.
            if (target.rssnr == Integer.MAX_VALUE && extendedLte != null) {
                target.cqi = extendedLte.getCqi();
                target.rsrp = extendedLte.getRsrp();
                target.rsrq = extendedLte.getRsrq();
                target.rssnr = extendedLte.getRssnr();
            } else {
                target.cqi = signal.getCqi();
                target.rsrp = signal.getRsrp();
                target.rsrq = signal.getRsrq();
            }
        } else {
            // Before API 26 these values are read from private fields. readReflectedInt yields
            // Integer.MAX_VALUE on any failure, matching the platform's unavailable marker.
            target.rsrp = readReflectedInt(signal, "mRsrp");
            target.rsrq = readReflectedInt(signal, "mRsrq");
            target.cqi = readReflectedInt(signal, "mCqi");
            target.rssnr = readReflectedInt(signal, "mRssnr");
        }

        if (apiLevel >= Build.VERSION_CODES.Q) {
            target.rssi = signal.getRssi();
            // On API 29 and later, RSSI falls back to the SignalStrength LTE entry only when the
            // per-cell value is unavailable.
            if (target.rssi == Integer.MAX_VALUE && extendedLte != null) {
                target.rssi = extendedLte.getRssi();
            }
        } else {
            target.rssi = readReflectedInt(signal, "mRssi");
        }

        target.carrierAggregation = this.carrierAggregation;

        this.applyFirstTimes(target);
    }

    private void fillWcdma(WcdmaRadioRecord target, long timeMicros, int networkType, CellIdentityWcdma identity, CellInfoWcdma info, CellSignalStrengthWcdma signal) {
        target.timeStamp = timeMicros;
        this.fillLocationInfo(target, null);
        target.reported = false;

        target.cellMCC = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Integer.toString(identity.getMcc()) : identity.getMccString();
        target.cellMNC = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Integer.toString(identity.getMnc()) : identity.getMncString();

        target.subscriberMCC = this.deviceState.getSecondMcc();
        target.subscriberMNC = this.deviceState.getSecondMnc();
        target.networkMCC = this.deviceState.getMcc();
        target.networkMNC = this.deviceState.getMnc();

        target.netType = networkType;

        target.cellId = identity.getCid();

        target.areaCode = identity.getLac();
        target.uarfcn = identity.getUarfcn();
        target.signalStrength = signal.getLevel();
        target.receivePower = signal.getDbm();
        target.asu3 = validAsu(signal.getAsuLevel());

        this.applyFirstTimes(target);
    }

    private void applyFirstTimes(BaseCellRecord sink) {
        if (this.gsmFirstTime > 0) {
            sink.first2G = this.gsmFirstTimeText;
        }

        if (this.wcdmaFirstTime > 0) {
            sink.first3G = this.wcdmaFirstTimeText;
        }

        if (this.lteFirstTime > 0) {
            sink.first4G = this.lteFirstTimeText;
        }
    }

    /**
     * Exactly one of the two sinks is expected; the timestamp comes from whichever is non-null. If
     * no location is known for that time, the sink is reset and a location update is
     * posted.
     */
    private void fillLocationInfo(BaseCellRecord cellSink, RadioWifiRecord wifiSink) {
        long timestamp = cellSink == null ? wifiSink.timeStamp : cellSink.timeStamp;
        Location location = this.locationSource.getLocationAt(timestamp);
        if (location == null) {
            if (cellSink != null) {
                cellSink.reset();
            }
            if (wifiSink != null) {
                wifiSink.reset();
            }
            this.postLocationUpdate();
            return;
        }

        long locationRequestTime = this.locationSource.getLocationRequestTime();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        float horizontalAccuracy = -1;
        if (location.hasAccuracy()) {
            horizontalAccuracy = location.getAccuracy();
        }

        // The fix time is converted from milliseconds to microseconds to match the record
        // timestamps.
        long fixTime = TimeUtil.fixTimeMillis(location) * 1000L;

        float speed = -1;
        if (location.hasSpeed()) {
            speed = location.getSpeed();
        }

        double altitude = Double.NEGATIVE_INFINITY;
        if (location.hasAltitude()) {
            altitude = location.getAltitude();
        }

        float verticalAccuracy = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
            verticalAccuracy = location.getVerticalAccuracyMeters();
        }
        long geoKey;

        // Reuse the tile key while the position has not moved
        if (this.lastLocation != null && (this.lastLocation.getLatitude() == latitude && this.lastLocation.getLongitude() == longitude)) {
            geoKey = this.lastGeoKey;
        } else {
            geoKey = WebMercatorTile.tileKeyAtZoom(latitude, longitude, 17.5);
            this.lastGeoKey = geoKey;
        }

        this.lastLocation = location;

        if (cellSink != null) {
            cellSink.setLocation(latitude, longitude, horizontalAccuracy, fixTime, speed, altitude, verticalAccuracy, locationRequestTime, geoKey);
        }
        if (wifiSink != null) {
            wifiSink.setSample(latitude, longitude, horizontalAccuracy, fixTime, speed, altitude, verticalAccuracy, locationRequestTime, geoKey);
        }
    }

    private void reportWifi(RadioWifiRecord sink) {
        this.fillLocationInfo(null, sink);
    }

    private void reportSession(RadioWifiRecord session) {
        if (session == null) {
            return;
        }

        this.fillLocationInfo(null, session);
        this.reportSink.submitWifiRecord(session);
    }

    private boolean startWifiSession(boolean reportBssid) {
        if (reportBssid) {
            NetInfo.refreshWifiInfo();
        }
        // Returns false without touching the record when Wi-Fi is not connected.
        if (!NetInfo.isWifiConnected()) {
            return false;
        }
        // The record is created once and overwritten for each snapshot. Location fields are
        // cleared here and filled later by fillLocationInfo.
        if (this.sessionReport == null) {
            this.sessionReport = new RadioWifiRecord();
        }

        this.sessionReport.sessionNumber = this.sessionId;
        this.sessionReport.timeStamp = TimeUtil.bootMicros();
        this.sessionReport.bssid = NetInfo.getBssid();
        this.sessionReport.ssid = NetInfo.getSsid();
        this.sessionReport.linkSpeed = NetInfo.getLinkSpeed();
        this.sessionReport.signalStrength = NetInfo.getRssi();
        this.sessionReport.frequency = NetInfo.getFrequency();
        this.sessionReport.latitude = 0.0;
        this.sessionReport.longitude = 0.0;
        this.sessionReport.locationAccuracy = -1;
        NetInfo.onTick(TimeUtil.bootMillis());

        return true;
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    private boolean handleGsmCell(CellInfoGsm cell, SignalStrength strength, long nowMicros, boolean reportSkipped) {
        RadioGsmCell target;
        RadioGsmCell sessionRecord;
        Logger.debug(LOG_TAG, "GSM signal detected");
        if (this.gsmFirstTime == 0) {
            this.gsmFirstTime = nowMicros;
            this.gsmFirstTimeText = PelnevelUtil.formatDate(this.gsmFirstTime);
            PelnevelUtil.putRadioInfoLong("GSM", this.gsmFirstTime);
        }

        CellIdentityGsm identity = cell.getCellIdentity();
        int networkType = getNetworkType();
        boolean registered = isGsmRegistered(identity, networkType);

        target = this.gsmReport;
        sessionRecord = null;

        if (this.sessionId > -1 && !wifiUpdatedOnSessionStart && registered) {
            if (gsmIndex < 30) {
                sessionRecord = gsmReports[gsmIndex];
                sessionRecord.sessionNumber = sessionId;
                gsmIndex++;
            }
        }

        fillGsm(target, nowMicros, networkType, identity, cell, strength);
        if (sessionRecord != null) {
            fillGsm(sessionRecord, nowMicros, networkType, identity, cell, strength);
        }

        if (registered && !reportSkipped) {
            NetInfo.setServingCell(target.areaCode, target.cellId, target.netType, target.arfcn, target.asu, target.cellMCC, target.cellMNC);
            Logger.debug(LOG_TAG, "Operator:" + this.activeTelephony.getNetworkOperatorName());
            NotificationLogic.setOperatorName(this.activeTelephony.getNetworkOperatorName());

            if (!NetInfo.isWifiConnected()) {
                NotificationLogic.setNetworkInfo("2G", target.receivePower);
            }

            reportSkipped = true;
        }

        this.emitReport(target);
        return reportSkipped;
    }

    private void initReports() {
        new NrRadio();

        this.nrReports = new NrRadio[30];
        for (int i = 0; i < 30; i++) {
            this.nrReports[i] = new NrRadio();
            this.nrReports[i].reported = true;
        }

        this.lteReport = new RadioLte();
        this.lteReports = new RadioLte[30];
        for (int i = 0; i < 30; i++) {
            this.lteReports[i] = new RadioLte();
            this.lteReports[i].reported = true;
        }

        this.lteIndex = 0;

        this.gsmReport = new RadioGsmCell();
        this.gsmReports = new RadioGsmCell[30];
        for (int i = 0; i < 30; i++) {
            this.gsmReports[i] = new RadioGsmCell();
            this.gsmReports[i].reported = true;
        }

        this.gsmIndex = 0;

        this.wcdmaReport = new WcdmaRadioRecord();
        this.wcdmaReports = new WcdmaRadioRecord[30];
        for (int i = 0; i < 30; i++) {
            this.wcdmaReports[i] = new WcdmaRadioRecord();
            this.wcdmaReports[i].reported = true;
        }

        this.wcdmaIndex = 0;
    }

    boolean isOperatorMatch(String cellMcc, String cellMnc) {
        Logger.debug(LOG_TAG, cellMcc + ":" + this.deviceState.getMcc() + " - " + cellMnc + ":" + this.deviceState.getMnc());

        // Null MCC or MNC (possible from the API 28 string getters) never matches.
        if (cellMcc == null || cellMnc == null) {
            return false;
        }

        if (this.deviceState.getMcc().equals(cellMcc)) {
            if (this.deviceState.getMnc().equals(cellMnc)) {
                return true;
            }
            // When the device MCC is "244" and its MNC is "45" or "46", a cell MNC of "05" also
            // counts as a match.
            if (this.deviceState.getMcc().equals("244")) {
                if ((this.deviceState.getMnc().equals("45") || this.deviceState.getMnc().equals("46")) && cellMnc.equals("05")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Integer comparison for platforms before API 28, where MCC and MNC strings are not available.
     */
    boolean matchesMccMnc(int networkMcc, int networkMnc) {
        Logger.debug(LOG_TAG, networkMcc + ":" + this.deviceState.getMccNumber() + " - " + networkMnc + ":" + this.deviceState.getMncNumber());

        if (this.deviceState.getMccNumber() == networkMcc && this.deviceState.getMncNumber() == networkMnc) {
            return true;
        }

        return false;
    }

    /**
     * A GSM cell counts as registered only if the current network type is in codesGroupA and its
     * MCC and MNC match the device's network operator.
     */
    boolean isGsmRegistered(CellIdentityGsm identity, int networkType) {
        if (!Analyzer.codesGroupA.contains(networkType)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return this.isOperatorMatch(identity.getMccString(), identity.getMncString());
        }

        return this.matchesMccMnc(identity.getMcc(), identity.getMnc());
    }

    /**
     * The same rule applies for WCDMA, using codesGroupB.
     */
    boolean isWcdmaRegistered(CellIdentityWcdma identity, int networkType) {
        if (!Analyzer.codesGroupB.contains(networkType)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return this.isOperatorMatch(identity.getMccString(), identity.getMncString());
        }

        return this.matchesMccMnc(identity.getMcc(), identity.getMnc());
    }

    /**
     * The same rule applies for LTE, using codesGroupC.
     */
    boolean isLteRegistered(CellIdentityLte identity, int networkType) {
        if (!Analyzer.codesGroupC.contains(networkType)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return this.isOperatorMatch(identity.getMccString(), identity.getMncString());
        }

        return this.matchesMccMnc(identity.getMcc(), identity.getMnc());
    }

    private void updateDataSubscription(boolean enableListener) {
        int active = SubscriptionManager.getDefaultDataSubscriptionId();
        boolean changed = this.subscriptionId != active;

        // This returns early only when a subscription is already known and unchanged. While
        // subscriptionId is still -1, every call runs the full refresh.
        if (this.subscriptionId != -1 && !changed) {
            return;
        }
        // The listener is detached from the old manager before activeTelephony is replaced. After
        // the swap the old manager can no longer be reached, and callbacks for the old
        // subscription would keep arriving.
        if (changed && this.activeTelephony != null) {
            this.activeTelephony.listen(this, PhoneStateListener.LISTEN_NONE);
        }
        this.subscriptionId = active;
        this.updateTelephonyForSubscription();
        // The listener is re-registered only on a real change and only when asked. start() passes
        // false because it registers the listener itself right after this call.
        if (changed && enableListener) {
            this.activeTelephony.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        NotificationLogic.setOperatorName(this.activeTelephony.getNetworkOperatorName());

        this.simCardTracker.refresh(this.context, this.subscriptionId);
    }

    @Override
    public void onSessionStart(final int sessionIdentifier) {
        if (!this.running) {
            return;
        }
        try {
            // Session changes are posted to the worker thread, so they run in order with scans
            // triggered by signal callbacks.
            this.workHandler.post(new Runnable() {
                @Override
                public void run() {
                    RadioLogic.this.updateOperator();
                    RadioLogic.this.sessionId = sessionIdentifier;
                    // When Wi-Fi is up at session start, the session is treated as a Wi-Fi
                    // session. Every cell handler then skips filling session slots until
                    // onSessionEnd clears the flag.
                    RadioLogic.this.wifiUpdatedOnSessionStart = RadioLogic.this.startWifiSession(false);
                    if (RadioLogic.this.wifiUpdatedOnSessionStart) {
                        RadioLogic.this.reportWifi(RadioLogic.this.sessionReport);
                    }
                }
            });
        } catch (Exception e) {
            Logger.warning(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onSessionEnd(boolean sessionEnded) {
        Logger.debug(LOG_TAG, "Session ended: " + sessionEnded);
        if (sessionEnded) {
            if (this.wifiUpdatedOnSessionStart) {
                this.sessionReport.sessionNumber = this.sessionId;
                this.reportWifi(this.sessionReport);
                this.reportSink.submitWifiRecord(this.sessionReport);
            } else {
                // Slots are filled from index 0 and filling clears reported, so an unreported slot
                // 0 means the batch holds at least one sample.
                if (!this.wcdmaReports[0].reported) {
                    Logger.debug(LOG_TAG, "Reporting session radio wcdmas");
                    this.reportSink.submitWcdmaRecords(this.wcdmaReports);
                }
                if (!this.gsmReports[0].reported) {
                    Logger.debug(LOG_TAG, "Reporting session radio gsms");
                    this.reportSink.submitGsmCells(this.gsmReports);
                }
                if (!this.lteReports[0].reported) {
                    Logger.debug(LOG_TAG, "Reporting session radio ltes");
                    this.reportSink.submitLteCells(this.lteReports);
                }
                if (!this.nrReports[0].reported) {
                    Logger.debug(LOG_TAG, "Reporting session radio nrs");
                    this.reportSink.submitNrCells(this.nrReports);
                }
            }
        }

        // All slots are marked reported and the indices reset whether or not the session ended.
        // This makes the arrays empty again for the next session.
        for (WcdmaRadioRecord report : wcdmaReports) {
            report.reported = true;
        }
        for (NrRadio report : nrReports) {
            report.reported = true;
        }
        for (RadioLte report : lteReports) {
            report.reported = true;
        }
        for (RadioGsmCell report : gsmReports) {
            report.reported = true;
        }
        wifiUpdatedOnSessionStart = false;
        wcdmaIndex = 0;
        lteIndex = 0;
        gsmIndex = 0;
        sessionId = -1;
    }

    @Override
    public SimCardTracker getSimCardTracker() {
        return simCardTracker;
    }

    @Override
    public void onDataConnectionStateChanged(final int state, final int networkType) {
        super.onDataConnectionStateChanged(state, networkType);
        try {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean newActive;
                    int newType;
                    // Only connecting or connected keeps the reported type. Any other state
                    // records type 0, which still leaves dataNetworkType above -1.
                    if (state == TelephonyManager.DATA_CONNECTING || state == TelephonyManager.DATA_CONNECTED) {
                        newActive = true;
                        newType = networkType;
                    } else {
                        newActive = false;
                        newType = 0;
                    }
                    dataNetworkType = newType;
                    storeNetworkType(dataNetworkType);
                    refreshSubscription();
                    updateOperator();
                    String operatorName;
                    if (newActive) {
                        operatorName = activeTelephony.getNetworkOperatorName();
                    } else {
                        operatorName = "";
                    }
                    NotificationLogic.setOperatorName(operatorName);
                    if (!NetInfo.isWifiConnected()) {
                        NotificationLogic.setNrState(false, "");
                        NotificationLogic.setNetworkInfo("", 1);
                    }
                }
            });
        } catch (Exception e) {
            Logger.warning(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onServiceStateChanged(final ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        Logger.debug(LOG_TAG, serviceState.toString());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int[] bandwidths = serviceState.getCellBandwidths();
            if (bandwidths != null) {
                for (int i = 0; i < bandwidths.length; i++) {
                    Logger.debug(LOG_TAG, Integer.toString(bandwidths[i]));
                }
            }
        }

        try {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Out of service or powered off selects the no-cell record. Carrier
                    // aggregation and the subscription are then left untouched.
                    if (serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE || serviceState.getState() == ServiceState.STATE_POWER_OFF) {
                        if (noCellReport == null) {
                            noCellReport = new NoCellReport(NetInfo.isWifiConnected());
                        } else {
                            noCellReport.wifi = NetInfo.isWifiConnected();
                        }
                        currentReport = noCellReport;
                        return;
                    }

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        try {
                            // carrierAggregation is 1 or 0 when known and -1 when neither the
                            // field nor the text form gives an answer.
                            Field value = serviceState.getClass().getDeclaredField("mIsUsingCarrierAggregation");
                            value.setAccessible(true);
                            if (value.getBoolean(serviceState)) {
                                carrierAggregation = 1;
                            } else {
                                carrierAggregation = 0;
                            }
                        } catch (Exception e) {
                            // Fall back to parsing the service state's text form
                            String raw = serviceState.toString();
                            if (raw.contains("UsingCarrierAggregation=true")) {
                                carrierAggregation = 1;
                            } else if (raw.contains("UsingCarrierAggregation=false")) {
                                carrierAggregation = 0;
                            } else {
                                carrierAggregation = -1;
                            }
                        }
                    }

                    refreshSubscription();
                    updateOperator();
                }
            });
        } catch (Exception e) {
            // If posting to the worker fails, the aggregation state is set to unknown.
            carrierAggregation = -1;
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength strength) {
        super.onSignalStrengthsChanged(strength);

        // The strength must be stored before the task is posted. Otherwise the worker could run
        // the task with the previous value.
        this.signalStrengthTask.setStrength(strength);
        try {
            this.workHandler.post(this.signalStrengthTask);
        } catch (Exception e) {
            Logger.warning(LOG_TAG, e.toString());
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean start() {
        // Repeated calls are no-ops while a start is pending or done. Every path returns true,
        // including the failure path.
        if (this.running || this.starting) {
            return true;
        }

        this.starting = true;
        // stop() removes the periodic task: post it again (the constructor posts the first one).
        if (this.periodicTask != null) {
            this.mainHandler.removeCallbacks(this.periodicTask);
            this.mainHandler.postDelayed(this.periodicTask, 5000);
        }
        if (this.workThread == null) {
            this.workThread = new HandlerThread("RadioHandlerThread");
            this.workThread.setUncaughtExceptionHandler(this.ueHandler);
        }

        try {
            // A HandlerThread can be started only once, so the start is tracked separately from
            // the object's existence.
            if (!this.threadStarted) {
                this.workThread.start();
                this.threadStarted = true;
            }
            if (this.workHandler == null || this.workHandler.getLooper() != this.workThread.getLooper()) {
                // getLooper() blocks until the started thread has prepared its looper. That is why
                // it is called after start().
                Looper looper = this.workThread.getLooper();
                this.workHandler = new Handler(looper);
            }

            // Without a telephony feature the worker thread still runs, but no listener is
            // registered.
            if (!this.hasTelephony) {
                this.running = true;
                this.starting = false;
                return true;
            }

            final RadioLogic self = this;
            this.workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The subscription is resolved before listening, so listen() is called on the
                    // manager for the current data subscription.
                    RadioLogic.this.updateDataSubscription(false);

                    int networkType = 0;

                    try {
                        networkType = RadioLogic.this.activeTelephony.getNetworkType();
                    } catch (Exception e) {
                        Logger.warning(LOG_TAG, e.toString());
                    }

                    RadioLogic.this.storeNetworkType(networkType);
                    try {
                        RadioLogic.this.activeTelephony.listen(self, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        // running becomes true only after listen() succeeds on the worker thread.
                        // A failure leaves running false, so the periodic tick calls start()
                        // again.
                        RadioLogic.this.starting = false;
                        RadioLogic.this.running = true;
                    } catch (Exception e) {
                        Logger.warning(LOG_TAG, e.toString());
                        RadioLogic.this.starting = false;
                        RadioLogic.this.running = false;
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.warning(LOG_TAG, e.toString());
            this.starting = false;
            this.running = false;
            return true;
        }
    }

    @Override
    public void stop() {
        this.mainHandler.removeCallbacks(this.periodicTask);
        stopListening(true);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isCallActive() {
        return false;
    }

    private void stopListening(final boolean shutdown) {
        if (!this.running) {
            return;
        }
        try {
            if (this.hasTelephony && this.workHandler != null) {
                final RadioLogic self = this;
                this.workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RadioLogic.this.activeTelephony.listen(self, PhoneStateListener.LISTEN_NONE);
                    }
                });
            }
            // quitSafely still runs messages that are already queued, so the unregister posted
            // just above executes before the looper stops.
            if (shutdown && this.workThread != null) {
                this.workThread.quitSafely();
                // A quit HandlerThread can't be started again: start() makes a new one.
                this.workThread = null;
                this.threadStarted = false;
            }
        } catch (Exception e) {
            Logger.warning(LOG_TAG, e.toString());
        }
        this.running = false;
    }

    /**
     * A single reusable task carries the latest SignalStrength to the worker thread. Each queued
     * run reads whatever strength was set last, so a burst of callbacks scans with the newest
     * value rather than each callback's own value.
     */
    private class SignalStrengthTask implements Runnable {
        private RadioLogic owner;
        private SignalStrength strength;

        SignalStrengthTask(RadioLogic logic) {
            this.owner = logic;
        }

        void setStrength(SignalStrength next) {
            this.strength = next;
        }

        @Override
        public void run() {
            this.owner.refreshSubscription();
            this.owner.updateOperator();
            this.owner.scanCellInfos(this.strength);
        }
    }
}
