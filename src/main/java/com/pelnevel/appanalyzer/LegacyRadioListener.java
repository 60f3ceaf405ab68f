/*
 * Collects serving-cell radio measurements from the Android telephony stack and turns them into
 * location-stamped cell and Wi-Fi records for a TrafficReportSubmitter. Signal-strength callbacks
 * feed onSignal. On newer platforms it reads the registered CellInfo, and on older ones it falls
 * back to GsmCellLocation plus reflection on SignalStrength. Either path rewrites the shared
 * current record, stamps it with the latest location through report, and during a session copies
 * it into fixed 20-slot buffers, one per technology. A self-rescheduling pollTask starts listening
 * if needed and, outside sessions, submits the current cell record and a Wi-Fi sample.
 * onSessionStart and onSessionEnd bracket a session, and several fields are static, so the current
 * record, last location, provider and sink are shared by every instance.
 */
package com.pelnevel.appanalyzer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

class LegacyRadioListener
extends PhoneStateListener
implements Analyzer
{
  /**
   * Tile key computed for lastLocation; report reuses it while a new fix has the same latitude and
   * longitude, so the tile is not recomputed.
   */
  private static long lastTileKey;
  private static Location lastLocation;
  private static LocationProvider locationProvider;
  private static TrafficReportSubmitter dataSink;
  /**
   * The live cell record. The add*Measurement methods update it in place when the technology is
   * unchanged and replace it otherwise, and it becomes a NoCellReport when no usable cell is
   * found.
   */
  private static BaseCellRecord current;
  /**
   * Wi-Fi sample, created on the first fillGeoSample call made while Wi-Fi is connected and reused
   * afterwards.
   */
  private static RadioWifiRecord geoSample;
  private static NetInfo deviceState;
  /**
   * When true, the poll uses the rapid-sending interval and also submits NoCellReport records.
   */
  private static boolean cacheEnabled;
  /**
   * Guards start against re-entry while it is running.
   */
  private boolean starting;
  /**
   * Set by onSessionStart when Wi-Fi was connected; while true the session is reported as a Wi-Fi
   * sample and bufferMeasurement keeps nothing.
   */
  private boolean pending = false;
  /**
   * Tracks whether telephony.listen last succeeded; pollTask retries startListening while it is
   * false.
   */
  private boolean listening;
  private Context context;

  private TelephonyManager telephony;
  private int listenEvents;
  private Handler handler;
  private Handler workHandler;
  private SimCardTracker simCardTracker;
  private boolean started;
  private long pollInterval;
  /**
   * Number of filled slots in gsmBuffer, from 0 to 20; the wcdma and lte count and buffer pairs
   * below work the same way.
   */
  private int gsmCount;
  private RadioGsmCell[] gsmBuffer;
  private int wcdmaCount;
  private WcdmaRadioRecord[] wcdmaBuffer;
  private int lteCount;
  private RadioLte[] lteBuffer;
  /**
   * Session number from onSessionStart, or -1 when no session is open.
   */
  private int sessionId = -1;

  /**
   * First time each technology was seen, 0 when never. Each is loaded from and persisted to the
   * radio-info preferences, and stampTimes copies the matching formatted string onto records.
   */
  private long gsmTime = 0L;
  private String gsmTimeString;
  private long wcdmaTime = 0L;
  private String wcdmaTimeString;
  private long lteTime = 0L;
  private String lteTimeString;

  LegacyRadioListener(Context context, InternalSettings settings,
                      TrafficReportSubmitter dataSink, LocationProvider locationProvider, NetInfo networkInfo,
                      AppConfig config, Handler workHandler)
  {
    UUID.randomUUID().toString();
    this.starting = false;
    initBuffers();
    this.context = context;

    telephony = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    NetInfo.setTelephonyManager(telephony);
    this.deviceState = networkInfo;

    simCardTracker = new SimCardTracker(context, this.deviceState, dataSink);
    simCardTracker.checkSim(telephony);

    // The event flags are distinct bits, so summing them gives the same mask as OR-ing them;
    // cell-info events are added only from JELLY_BEAN_MR2 on.
    listenEvents = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
    listenEvents += PhoneStateListener.LISTEN_SERVICE_STATE;
    listenEvents += PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      listenEvents += PhoneStateListener.LISTEN_CELL_INFO;
    }

    // Bound to the constructing thread's Looper, so pollTask runs on that thread; the work handler
    // only runs location requests.
    this.handler = new android.os.Handler();
    this.workHandler = workHandler;
    settings.isReportAllRadios();
    this.cacheEnabled = settings.isRapidSending();
    this.locationProvider = locationProvider;
    this.dataSink = dataSink;
    // Starts with a no-cell record so pollTask and report have a non-null current before the first
    // signal callback.
    current = new NoCellReport(NetInfo.isWifiConnected());
    if (cacheEnabled) {
      this.pollInterval = settings.getRapidSendingInterval();
    } else {
      this.pollInterval = 5000L;
    }
    // Loaded before the first poll so stampTimes sees first-seen times stored by earlier runs.
    loadTimestamps(context);
    // Starts the poll chain here already; start later removes and reposts pollTask so only one
    // chain runs.
    schedulePoll();
  }

  /**
   * Returns the first cell the modem lists as registered. It returns null when coarse location is
   * not granted on M and later, when the list is null or empty, or when no listed cell is
   * registered.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private CellInfo findRegisteredCell()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return null;
    }
    List<CellInfo> list = telephony.getAllCellInfo();

    if ((list == null) || (list.size() == 0)) {
      return null;
    }
    for (CellInfo i : list) {
      if (i.isRegistered())
      {

        return i;
      }
    }

    return null;
  }

  private void schedulePoll()
  {
    // Every poll, like every report without a location, queues locationProvider.requestLocationUpdate()
    // on the work handler.
    postLocationUpdate();
    handler.postDelayed(pollTask, pollInterval);
  }

  /**
   * Each buffer holds 20 preallocated records marked reported, so onSessionEnd submits nothing for a
   * type until bufferMeasurement has filled slot 0.
   */
  private void initBuffers()
  {
    gsmCount = 0;
    gsmBuffer = new RadioGsmCell[20];
    for (int i = 0; i < 20; i++) {
      gsmBuffer[i] = new RadioGsmCell();
      gsmBuffer[i].reported = true;
    }

    wcdmaCount = 0;
    wcdmaBuffer = new WcdmaRadioRecord[20];
    for (int i = 0; i < 20; i++) {
      wcdmaBuffer[i] = new WcdmaRadioRecord();
      wcdmaBuffer[i].reported = true;
    }

    lteCount = 0;
    lteBuffer = new RadioLte[20];
    for (int i = 0; i < 20; i++) {
      lteBuffer[i] = new RadioLte();
      lteBuffer[i].reported = true;
    }
  }

  /**
   * Location requests go through the work handler so they run on its thread rather than the
   * caller's.
   */
  private void postLocationUpdate()
  {
    workHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        locationProvider.requestLocationUpdate();
      }
    });
  }

  /**
   * Runs on handler every pollInterval and reposts itself at the end, so the chain continues until
   * stop or start removes it.
   */
  private Runnable pollTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (!listening)
      {
        startListening();
      }

      // Periodic submission happens only outside a session (sessionId -1). Between onSessionStart and
      // onSessionEnd, measurements go to the buffers instead.
      if ((started) && (sessionId == -1)) {
        // Stamps current and geoSample with the latest location before submission; without a
        // location both are reset instead.
        reportCurrent();
        TimeUtil.elapsedMillis();
        // A NoCellReport is submitted only when rapid sending is on; real cell records are
        // submitted on every poll.
        if ((cacheEnabled) || (!(current instanceof NoCellReport))) {
          current.sessionNumber = -1;
          dataSink.submitCellRecord(current);
        }

        boolean wifiTick = fillGeoSample();
        if (wifiTick) {
          dataSink.submitWifiRecord(geoSample);
        }

      }

      schedulePoll();
    }
  };

  private void reportCurrent()
  {
    report(current, geoSample);
  }

  /**
   * Pushes the current network and SIM operator codes into NetInfo; called on start and on each
   * signal and data-connection change.
   */
  private void updateOperators()
  {
    NetInfo.setOperatorCode(telephony.getNetworkOperator());
    NetInfo.setSecondOperator(telephony.getSimOperator());
  }

  /**
   * Fills geoSample from NetInfo's Wi-Fi state and returns true only when Wi-Fi is connected;
   * otherwise geoSample is left untouched and may still be null.
   */
  private boolean fillGeoSample()
  {
    if (NetInfo.isWifiConnected()) {
      if (geoSample == null) {
        geoSample = new RadioWifiRecord();
      }

      geoSample.sessionNumber = -1;
      geoSample.timeStamp = TimeUtil.bootMicros();

      geoSample.bssid = NetInfo.getBssid();
      geoSample.ssid = NetInfo.getSsid();
      geoSample.linkSpeed = NetInfo.getLinkSpeed();
      geoSample.signalStrength = NetInfo.getRssi();
      geoSample.frequency = NetInfo.getFrequency();
      geoSample.latitude = 0.0D;
      geoSample.longitude = 0.0D;
      geoSample.locationAccuracy = -1.0F;
      NetInfo.onTick(TimeUtil.bootMillis());
      return true;
    }
    return false;
  }

  /**
   * Records the radio network type in NetInfo after refreshing device state, storing -1 instead
   * whenever Wi-Fi is connected.
   */
  private void applyNetworkType(int networkType)
  {
    deviceState.refresh(false);
    if (NetInfo.isWifiConnected()) {
      networkType = -1;
    }
    NetInfo.setLastNetworkType(networkType);
  }

  /**
   * Updates current in place if it is already an LTE record, else replaces it, then records the
   * first LTE time once and copies all first-seen strings onto it. The GSM and WCDMA variants
   * below follow the same pattern, except that the GSM one does not set cellInfoTimestamp.
   */
  private void addLteMeasurement(int signalLevel, int asuLevel, int rsrq, int rsrp, int cqi, int rssnr, int signalStrength, long timeStamp, long cellInfoTimestamp)
  {
    if ((current instanceof RadioLte)) {
      ((RadioLte)current).setSignal(signalLevel, asuLevel, rsrq, rsrp, cqi, rssnr, signalStrength);
    } else {
      current = new RadioLte(signalLevel, asuLevel, rsrq, rsrp, cqi, rssnr, signalStrength);
    }

    current.timeStamp = timeStamp;
    current.cellInfoTimestamp = cellInfoTimestamp;

    // Only the first LTE measurement ever sets lteTime; it is persisted, so later runs keep it
    // through loadTimestamps.
    if (lteTime == 0L) {
      lteTime = TimeUtil.bootMicros();
      lteTimeString = PelnevelUtil.formatDate(lteTime);
      PelnevelUtil.putRadioInfoLong("LTE", lteTime);
    }

    stampTimes(current);
  }

  private void addGsmMeasurement(int signalLevel, int bsic, int cid, int lac, String mcc, String mnc, String mccSim, String mncSim, String mccNet, String mncNet, int arfcn, int timingAdvance, int ber, int dbm, int netType, int asu, long timeStamp)
  {
    if ((current instanceof RadioGsmCell)) {
      ((RadioGsmCell)current).setValues(signalLevel, arfcn, timingAdvance, ber, dbm, asu);
      current.setCellInfo(bsic, cid, lac, mcc, mnc, mccSim, mncSim, mccNet, mncNet, netType);
    } else {
      current = new RadioGsmCell(signalLevel, bsic, cid, lac, mcc, mnc, mccSim, mncSim, mccNet, mncNet, arfcn, timingAdvance, ber, dbm, netType, asu);
    }

    if (gsmTime == 0L) {
      gsmTime = TimeUtil.bootMicros();
      gsmTimeString = PelnevelUtil.formatDate(gsmTime);
      PelnevelUtil.putRadioInfoLong("GSM", gsmTime);
    }

    current.timeStamp = timeStamp;

    stampTimes(current);
  }

  private void addWcdmaMeasurement(int signalLevel, int psc, int cid, int lac, String mcc, String mnc, String mccSim, String mncSim, String mccNet, String mncNet, int asu, int dbm, int uarfcn, int netType, long timeStamp, long cellInfoTimestamp)
  {
    if ((current instanceof WcdmaRadioRecord)) {
      ((WcdmaRadioRecord)current).setValues(signalLevel, asu, dbm, uarfcn);
      current.setCellInfo(psc, cid, lac, mcc, mnc, mccSim, mncSim, mccNet, mncNet, netType);
    } else {
      current = new WcdmaRadioRecord(signalLevel, psc, cid, lac, mcc, mnc, mccSim, mncSim, mccNet, mncNet, asu, dbm, uarfcn, netType);
    }

    if (wcdmaTime == 0L) {
      wcdmaTime = TimeUtil.bootMicros();
      wcdmaTimeString = PelnevelUtil.formatDate(wcdmaTime);
      PelnevelUtil.putRadioInfoLong("WCDMA", wcdmaTime);
    }

    current.timeStamp = timeStamp;
    current.cellInfoTimestamp = cellInfoTimestamp;

    stampTimes(current);
  }

  /**
   * Reads stored first-seen times. A missing key gives 0 and a null string, which stampTimes never
   * copies because it checks the time first.
   */
  private void loadTimestamps(Context context)
  {
    SharedPreferences prefs = PelnevelUtil.getRadioInfoPrefs(context);
    gsmTime = prefs.getLong("GSM", 0L);
    wcdmaTime = prefs.getLong("WCDMA", 0L);
    lteTime = prefs.getLong("LTE", 0L);
    gsmTimeString = gsmTime > 0L ? PelnevelUtil.formatDate(gsmTime) : null;
    wcdmaTimeString = wcdmaTime > 0L ? PelnevelUtil.formatDate(wcdmaTime) : null;
    lteTimeString = lteTime > 0L ? PelnevelUtil.formatDate(lteTime) : null;
  }

  /**
   * Copies current into the next free slot of its technology's buffer, tagged with sessionId.
   * Nothing is kept outside a session, during a Wi-Fi session, or once a buffer holds 20 entries,
   * so later measurements of that type in the session are dropped. Copying keeps buffered values
   * fixed while current keeps being mutated.
   */
  private void bufferMeasurement(BaseCellRecord current)
  {
    if ((sessionId < 0) || (pending)) {
      return;
    }

    if (((current instanceof RadioGsmCell)) && (gsmCount < 20)) {
      RadioGsmCell r = gsmBuffer[gsmCount];
      r.copyFrom((RadioGsmCell)current);
      r.sessionNumber = sessionId;
      r.reported = false;

      gsmCount += 1;
    } else if (((current instanceof WcdmaRadioRecord)) && (wcdmaCount < 20)) {
      WcdmaRadioRecord r = wcdmaBuffer[wcdmaCount];
      r.copyFrom((WcdmaRadioRecord)current);
      r.reported = false;
      r.sessionNumber = sessionId;

      wcdmaCount += 1;
    } else if (((current instanceof RadioLte)) && (lteCount < 20)) {
      RadioLte r = lteBuffer[lteCount];
      r.copyFrom((RadioLte)current);
      r.reported = false;
      r.sessionNumber = sessionId;

      lteCount += 1;
    }
  }

  /**
   * Applies the provider's current location to the given records. Either argument may be null,
   * since reportGeo and reportMeasurement each pass only one.
   */
  private void report(BaseCellRecord current, RadioWifiRecord geoSample)
  {
    Location location = locationProvider.getCurrentLocation();
    // With no fix, nothing is stamped and a new location request is queued, so a later report can
    // try again.
    if (location == null)
    {
      // Without a location the shared records are reset, not the passed ones
      if (LegacyRadioListener.current != null) {
        LegacyRadioListener.current.reset();
      }

      if (LegacyRadioListener.geoSample != null) {
        LegacyRadioListener.geoSample.reset();
      }

      postLocationUpdate();
      return;
    }

    long locationRequestTime = locationProvider.getLocationRequestTime();

    double latitude = location.getLatitude();
    double longitude = location.getLongitude();
    // Missing optional fix values get sentinels: -1 for accuracy, speed and vertical accuracy, and
    // negative infinity for altitude.
    float accuracy;
    if (location.hasAccuracy())
      accuracy = location.getAccuracy();
    else {
      accuracy = -1.0F;
    }
    // Converts the fix time to microseconds; for example, 250 ms becomes 250000.
    long fixTime = TimeUtil.fixTimeMillis(location) * 1000;
    float speed;
    if (location.hasSpeed())
      speed = location.getSpeed();
    else {
      speed = -1.0F;
    }
    double altitude;
    if (location.hasAltitude())
      altitude = location.getAltitude();
    else {
      altitude = Double.NEGATIVE_INFINITY;
    }
    float altitudeAccuracy;
    // Vertical accuracy is read only when the fix has an altitude and the platform is O or later.
    if ((location.hasAltitude()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
      altitudeAccuracy = location.getVerticalAccuracyMeters();
    else {
      altitudeAccuracy = -1.0F;
    }

    long tileKey;
    // Recomputes the tile key only when the coordinates differ from the last fix; for example, two
    // polls with the same fix compute it once and the second reuses lastTileKey.
    if ((lastLocation == null) || (lastLocation.getLatitude() != latitude) || (lastLocation.getLongitude() != longitude)) {
      tileKey = WebMercatorTile.tileKeyAtZoom(latitude, longitude, 17.5D);
      lastTileKey = tileKey;
    } else {
      tileKey = lastTileKey;
    }

    // Stored after the comparison so the next call compares against this fix.
    lastLocation = location;

    if (current != null) {
      current.setLocation(latitude, longitude, accuracy, fixTime, speed, altitude, altitudeAccuracy, locationRequestTime, tileKey);
    }

    if (geoSample != null)
      geoSample.setSample(latitude, longitude, accuracy, fixTime, speed, altitude, altitudeAccuracy, locationRequestTime, tileKey);
  }

  private void reportGeo(RadioWifiRecord geoSample)
  {
    report(null, geoSample);
  }

  /**
   * Reads LTE signal values from a CellInfoLte, rejecting it when asu lies outside 0 to 97. On O
   * and later the public getters supply rsrp, rsrq, cqi and rssnr, while older releases read
   * private fields by reflection. A false result lets handleCellInfo fall back to handleLteSignal;
   * on true, current is a RadioLte.
   */
  @SuppressLint({"SoonBlockedPrivateApi"})
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private boolean handleLteCell(CellInfo cellInfo, long timeStamp)
  {
    CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
    CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
    int asuLevel = cellSignalStrengthLte.getAsuLevel();
    int signalStrength = cellSignalStrengthLte.getDbm();
    if ((asuLevel < 0) || (asuLevel > 97)) {
      return false;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int rsrp = cellSignalStrengthLte.getRsrp();
      int rsrq = cellSignalStrengthLte.getRsrq();
      int cqi = cellSignalStrengthLte.getCqi();
      int rssnr = cellSignalStrengthLte.getRssnr();
      int signalLevel = cellSignalStrengthLte.getLevel();

      addLteMeasurement(signalLevel, asuLevel, rsrq, rsrp, cqi, rssnr, signalStrength, timeStamp, TimeUtil.cellTimeMicros(cellInfoLte));
    }
    else {
      try {
        // A missing field or denied access is caught below, logged and turned into a false result.
        Field f_Rsrp = cellSignalStrengthLte.getClass().getDeclaredField("mRsrp");
        Field f_rsrq = cellSignalStrengthLte.getClass().getDeclaredField("mRsrq");
        Field f_cqi = cellSignalStrengthLte.getClass().getDeclaredField("mCqi");
        Field f_rssnr = cellSignalStrengthLte.getClass().getDeclaredField("mRssnr");

        f_Rsrp.setAccessible(true);
        f_rsrq.setAccessible(true);
        f_cqi.setAccessible(true);
        f_rssnr.setAccessible(true);

        Integer rsrq = Integer.valueOf(f_rsrq.getInt(cellSignalStrengthLte));
        Integer Rsrp = Integer.valueOf(f_Rsrp.getInt(cellSignalStrengthLte));
        Integer cqi = Integer.valueOf(f_cqi.getInt(cellSignalStrengthLte));
        Integer rssnr = Integer.valueOf(f_rssnr.getInt(cellSignalStrengthLte));
        int signalLevel = cellSignalStrengthLte.getLevel();

        addLteMeasurement(signalLevel, asuLevel, rsrq.intValue(), Rsrp.intValue(), cqi.intValue(), rssnr.intValue(), signalStrength, timeStamp, TimeUtil.cellTimeMicros(cellInfoLte));
      }
      catch (NoSuchFieldException e) {
        Logger.error("RadioLogicLegacy", e.toString());

        return false;
      } catch (IllegalAccessException e) {
        Logger.error("RadioLogicLegacy", e.toString());

        return false;
      }
    }

    return true;
  }

  /**
   * Extracts LTE values from a SignalStrength through hidden methods and fields; used as a
   * fallback in handleCellInfo and always on pre-JELLY_BEAN_MR1 devices. A missing getLteDbm only
   * leaves dbm at Integer.MAX_VALUE, while any other missing member, access failure or invocation
   * failure logs and returns false. On true, current holds a RadioLte.
   */
  private boolean handleLteSignal(SignalStrength signalStrength, long timeStamp, long cellinfoTime)
  {
    try
    {
      Method getLteAsuLevel = signalStrength.getClass().getDeclaredMethod("getLteAsuLevel", new Class[0]);
      getLteAsuLevel.setAccessible(true);
      Integer asuLevel = (Integer)getLteAsuLevel.invoke(signalStrength, new Object[0]);
      // Stays at Integer.MAX_VALUE below M, since getLevel is only called from M on.
      int signalLevel = Integer.MAX_VALUE;
      Integer dbm = Integer.valueOf(Integer.MAX_VALUE);
      try
      {
        Method m = signalStrength.getClass().getDeclaredMethod("getLteDbm", new Class[0]);
        m.setAccessible(true);
        dbm = (Integer)m.invoke(signalStrength, new Object[0]);
      } catch (NoSuchMethodException e) {
        Logger.error("RadioLogicLegacy", e.toString());
      }

      if ((asuLevel.intValue() < 0) || (asuLevel.intValue() > 97)) {
        return false;
      }
      Field f_LteSignal = signalStrength.getClass().getDeclaredField("mLteSignalStrength");
      Field f_Rsrp = signalStrength.getClass().getDeclaredField("mLteRsrp");
      Field f_rsrq = signalStrength.getClass().getDeclaredField("mLteRsrq");
      Field f_cqi = signalStrength.getClass().getDeclaredField("mLteCqi");
      Field f_rssnr = signalStrength.getClass().getDeclaredField("mLteRssnr");
      f_LteSignal.setAccessible(true);
      f_Rsrp.setAccessible(true);
      f_rsrq.setAccessible(true);
      f_cqi.setAccessible(true);
      f_rssnr.setAccessible(true);

      Integer lteSignalStrength = Integer.valueOf(f_LteSignal.getInt(signalStrength));
      Integer Rsrp = Integer.valueOf(f_Rsrp.getInt(signalStrength));
      Integer rsrq = Integer.valueOf(f_rsrq.getInt(signalStrength));
      Integer cqi = Integer.valueOf(f_cqi.getInt(signalStrength));
      Integer rssnr = Integer.valueOf(f_rssnr.getInt(signalStrength));

      // Rejects readings whose signal, rsrp, rsrq and cqi fields are all -1 or all
      // Integer.MAX_VALUE, or whose signal field is 99; rssnr takes no part in the check.
      if (((lteSignalStrength.intValue() == -1) && (Rsrp.intValue() == -1) && (rsrq.intValue() == -1) && (cqi.intValue() == -1)) || ((lteSignalStrength.intValue() == Integer.MAX_VALUE) && (Rsrp.intValue() == Integer.MAX_VALUE) && (rsrq.intValue() == Integer.MAX_VALUE) && (cqi.intValue() == Integer.MAX_VALUE)) || (lteSignalStrength.intValue() == 99))
      {
        return false;
      }if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        signalLevel = signalStrength.getLevel();
      }
      addLteMeasurement(signalLevel, asuLevel.intValue(), rsrq.intValue(), Rsrp.intValue(), cqi.intValue(), rssnr.intValue(), dbm.intValue(), timeStamp, cellinfoTime);
    }
    catch (NoSuchMethodException e)
    {
      Logger.error("RadioLogicLegacy", e.toString());

      return false;
    } catch (NoSuchFieldException e) {
      Logger.error("RadioLogicLegacy", e.toString());

      return false;
    } catch (IllegalAccessException e) {
      Logger.error("RadioLogicLegacy", e.toString());

      return false;
    } catch (InvocationTargetException e) {
      Logger.error("RadioLogicLegacy", e.toString());

      return false;
    }

    return true;
  }

  /**
   * Picks the record type from the first registered CellInfo, fills it, stamps the location and
   * buffers it. No registered cell, a failed LTE read, a CDMA cell or any other type replaces
   * current with a NoCellReport and clears NetInfo's serving cell. A GSM or WCDMA reading above 31
   * returns early and leaves current and NetInfo unchanged.
   */
  @SuppressLint("MissingPermission")
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private void handleCellInfo(SignalStrength signalStrength, long timeStamp) {
    int sdk = Build.VERSION.SDK_INT;
    Logger.debug("RadioLogicLegacy", "Reporting on SDK level " + sdk);

    CellInfo cellInfo = findRegisteredCell();
    int netType = telephony.getNetworkType();

    if (cellInfo == null) {
      current = new NoCellReport(InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI);
      NetInfo.setServingCell(-1, -1L, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
      return;
    }

    if ((cellInfo instanceof CellInfoLte)) {
      Logger.debug("RadioLogicLegacy", "Lte");
      boolean success = handleLteCell(cellInfo, timeStamp);

      // When the CellInfoLte values are unusable, the cell's timestamp is kept and the values come
      // from SignalStrength instead.
      if (!success)
      {
        success = handleLteSignal(signalStrength, timeStamp, TimeUtil.cellTimeMicros(cellInfo));
      }

      if (success) {
        if (lteTime == 0L) {
          lteTime = timeStamp;
          lteTimeString = PelnevelUtil.formatDate(lteTime);
          PelnevelUtil.putRadioInfoLong("LTE", timeStamp);
        }

        CellIdentityLte ident = ((CellInfoLte)cellInfo).getCellIdentity();

        int earfcn = Integer.MAX_VALUE;
        if (sdk >= Build.VERSION_CODES.N) {
          earfcn = ident.getEarfcn();
        }

        // Network MCC and MNC come from the cell identity. The operator strings are split after
        // three characters, so "310260" gives "310" and "260", and both parts are null when the
        // string is null or empty.
        String networkMcc = Integer.toString(ident.getMcc());
        String networkMnc = Integer.toString(ident.getMnc());
        String operator = telephony.getNetworkOperator();
        String deviceMcc;
        String deviceMnc;
        if ((operator != null) && (!operator.isEmpty())) {
          deviceMcc = operator.substring(0, 3);
          deviceMnc = operator.substring(3);
        } else {
          deviceMcc = null;
          deviceMnc = null;
        }

        String simOperator = telephony.getSimOperator();
        String simMcc;
        String simMnc;
        if ((simOperator != null) && (!simOperator.isEmpty())) {
          simMcc = simOperator.substring(0, 3);
          simMnc = simOperator.substring(3);
        } else {
          simMcc = null;
          simMnc = null;
        }

        // Splits the cell identity into eNodeB and local cell parts; for example, 74565 (0x12345)
        // gives enb 291 and lcid 69. An identity of Integer.MAX_VALUE, which Android reports when
        // the identity is unavailable, is kept in both parts.
        int cid = ident.getCi();
        int enb;
        int lcid;
        if (cid < Integer.MAX_VALUE){
          enb = cid >> 8;
          lcid = cid & 0xFF;
        }
        else{
          enb = Integer.MAX_VALUE;
          lcid = Integer.MAX_VALUE;
        }

        ((RadioLte) current).setDetails(enb, lcid, cid, ident.getTac(), networkMcc, networkMnc, simMcc, simMnc, deviceMcc, deviceMnc, netType);

        // Stamping before buffering lets the buffered copy carry the location.
        reportMeasurement(current);
        bufferMeasurement(current);

        NetInfo.setServingCell(current.areaCode, current.cellId, current.netType, earfcn, current.asu, networkMcc, networkMnc);
      } else {
        current = new NoCellReport(InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI);
        NetInfo.setServingCell(-1, -1L, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
      }
    }
    else
    {
      int signalLevel;
      int dbm;
      int gsmBitErrorRate;
      if ((cellInfo instanceof CellInfoGsm)) {
        // Returns before touching current when the SignalStrength GSM value exceeds 31.
        if (signalStrength.getGsmSignalStrength() > 31) return;
        // Sets gsmTime from the callback timestamp here, so the first-seen check inside
        // addGsmMeasurement does not fire on this path.
        if (gsmTime == 0L) {
          gsmTime = timeStamp;
          gsmTimeString = PelnevelUtil.formatDate(gsmTime);
          PelnevelUtil.putRadioInfoLong("GSM", timeStamp);
        }

        CellInfoGsm cellInfoGsm = (CellInfoGsm)cellInfo;
        CellIdentityGsm identity = cellInfoGsm.getCellIdentity();
        CellSignalStrengthGsm signalStrengthGsm = cellInfoGsm.getCellSignalStrength();

        // BSIC and ARFCN are read only from N on; before that they stay -1 and Integer.MAX_VALUE.
        int bsic = -1;
        if (sdk >= Build.VERSION_CODES.N) {
          bsic = identity.getBsic();
        }
        int cid = identity.getCid();
        int lac = identity.getLac();
        gsmBitErrorRate = signalStrength.getGsmBitErrorRate();
        dbm = signalStrengthGsm.getDbm();
        int asu = signalStrengthGsm.getAsuLevel();

        String networkMcc = Integer.toString(identity.getMcc());
        String networkMnc = Integer.toString(identity.getMnc());

        String operator = telephony.getNetworkOperator();
        String deviceMcc;
        String deviceMnc;
        if ((operator != null) && (!operator.isEmpty())) {
          deviceMcc = operator.substring(0, 3);
          deviceMnc = operator.substring(3);
        } else {
          deviceMcc = null;
          deviceMnc = null;
        }

        String simOperator = telephony.getSimOperator();
        String simMcc;
        String simMnc;
        if ((simOperator != null) && (!simOperator.isEmpty())) {
          simMcc = simOperator.substring(0, 3);
          simMnc = simOperator.substring(3);
        } else {
          simMcc = null;
          simMnc = null;
        }

        int channel = Integer.MAX_VALUE;
        if (sdk >= Build.VERSION_CODES.N) {
          channel = identity.getArfcn();
        }

        signalLevel = Integer.MAX_VALUE;
        if (sdk >= Build.VERSION_CODES.M) {
          signalLevel = signalStrength.getLevel();
        }
        // Timing advance is not available here and is passed as Integer.MAX_VALUE.
        addGsmMeasurement(signalLevel, bsic, cid, lac, networkMcc, networkMnc, simMcc, simMnc, deviceMcc, deviceMnc, channel, Integer.MAX_VALUE, gsmBitErrorRate, dbm, netType, asu, timeStamp);

        NetInfo.setServingCell(current.areaCode, current.cellId, current.netType, channel, current.asu, networkMcc, networkMnc);

        reportMeasurement(current);
        bufferMeasurement(current);
      }
      else if ((sdk >= Build.VERSION_CODES.JELLY_BEAN_MR2) && ((cellInfo instanceof CellInfoWcdma))) {
        // WCDMA is measured only from JELLY_BEAN_MR2 on; on older releases such a cell falls
        // through to the final NoCellReport branch.
        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma)cellInfo;
        CellSignalStrengthWcdma signalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();

        int asu = signalStrengthWcdma.getAsuLevel();
        // An asu above 31 returns early with current unchanged.
        if (asu > 31) return;
        dbm = signalStrengthWcdma.getDbm();
        signalLevel = signalStrengthWcdma.getLevel();

        CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();

        int channel = Integer.MAX_VALUE;
        if (sdk >= Build.VERSION_CODES.N) {
          channel = cellIdentityWcdma.getUarfcn();
        }
        int cid = cellIdentityWcdma.getCid();
        int lac = cellIdentityWcdma.getLac();

        String networkMcc = Integer.toString(cellIdentityWcdma.getMcc());
        String networkMnc = Integer.toString(cellIdentityWcdma.getMnc());

        String operator = telephony.getNetworkOperator();
        String deviceMcc;
        String deviceMnc;
        if ((operator != null) && (!operator.isEmpty())) {
          deviceMcc = operator.substring(0, 3);
          deviceMnc = operator.substring(3);
        } else {
          deviceMcc = null;
          deviceMnc = null;
        }

        String simOperator = telephony.getSimOperator();
        String simMcc = null;
        String simMnc = null;
        if ((simOperator != null) && (!simOperator.isEmpty())) {
          simMcc = simOperator.substring(0, 3);
          simMnc = simOperator.substring(3);
        }

        // PSC is passed as -1 because it is not read here.
        addWcdmaMeasurement(signalLevel, -1, cid, lac, networkMcc, networkMnc, simMcc, simMnc, deviceMcc, deviceMnc, asu, dbm, channel, netType, timeStamp, TimeUtil.cellTimeMicros(cellInfo));

        NetInfo.setServingCell(current.areaCode, current.cellId, current.netType, channel, current.asu, networkMcc, networkMnc);
        reportMeasurement(current);
        bufferMeasurement(current);
      } else if ((cellInfo instanceof CellInfoCdma)) {
        // CDMA cells are not measured and are reported as no cell, like unknown types.
        current = new NoCellReport(InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI);
        NetInfo.setServingCell(-1, -1L, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
      } else {
        current = new NoCellReport(InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI);
        NetInfo.setServingCell(-1, -1L, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
      }
    }
  }

  /**
   * Copies the formatted first-seen times onto a record, skipping technologies never seen, so
   * those fields keep whatever the record already had.
   */
  private void stampTimes(BaseCellRecord record)
  {
    if (gsmTime > 0L) {
      record.first2G = gsmTimeString;
    }
    if (wcdmaTime > 0L) {
      record.first3G = wcdmaTimeString;
    }
    if (lteTime > 0L)
      record.first4G = lteTimeString;
  }

  /**
   * Stamps only the cell record; geoSample is left alone.
   */
  private void reportMeasurement(BaseCellRecord current)
  {
    report(current, null);
  }

  /**
   * Registers for listenEvents. A failure from telephony.listen is logged and returned as false,
   * so pollTask retries on its next run.
   */
  boolean startListening()
  {
    try {
      telephony.listen(this, listenEvents);
      listening = true;
      return true;
    } catch (Exception e) {
      listening = false;
      Logger.error("RadioLogicLegacy", e.toString());
    }return false;
  }

  @Override
  public void onSessionEnd(boolean report)
  {
    // A Wi-Fi session submits the geo sample with a refreshed location. Otherwise each buffer is
    // submitted only if slot 0 was filled, and all 20 slots are passed, with the unused ones still
    // marked reported.
    if (report) {
      if (pending) {
        // geoSample is non-null here because pending only becomes true after fillGeoSample has
        // created it.
        geoSample.sessionNumber = sessionId;
        reportGeo(geoSample);
        dataSink.submitWifiRecord(geoSample);
      }
      else {
        if (!wcdmaBuffer[0].reported) {
          dataSink.submitWcdmaRecords(wcdmaBuffer);
        }

        if (!lteBuffer[0].reported) {
          dataSink.submitLteCells(lteBuffer);
        }

        if (!gsmBuffer[0].reported)
          dataSink.submitGsmCells(gsmBuffer);
      }
    }
    // All slots are marked reported even without a report, so buffered data from a cancelled session
    // is discarded.
    for (WcdmaRadioRecord r: wcdmaBuffer) {
      r.reported = true;
    }
    for (RadioLte r: lteBuffer) {
      r.reported = true;
    }
    for (RadioGsmCell r: gsmBuffer) {
      r.reported = true;
    }

    pending = false;
    // Clearing sessionId last returns pollTask to periodic submission.
    wcdmaCount = (lteCount = gsmCount = 0);
    sessionId = -1;
  }

  @Override
  public void onSessionStart(int sessionNumber) {
    // Setting the session number lets bufferMeasurement start keeping measurements, unless Wi-Fi
    // makes pending true below.
    sessionId = sessionNumber;
    deviceState.refresh(false);
    // reportGeo runs after fillGeoSample, so the location it sets is not overwritten by
    // fillGeoSample's zeroed coordinates.
    pending = fillGeoSample();
    if (pending)
      reportGeo(geoSample);
  }

  @Override
  public SimCardTracker getSimCardTracker() {
    return simCardTracker;
  }

  @SuppressLint({"WrongConstant", "MissingPermission"})
  void onSignal(SignalStrength signalStrength, long timeStamp) {
    int sdk = Build.VERSION.SDK_INT;
    Logger.debug("RadioLogicLegacy", sdk + "");

    TimeUtil.elapsedMillis();
    // Captured once so the LTE first-seen time below uses the time of this call.
    long nowMicros = TimeUtil.bootMicros();

    if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      handleCellInfo(signalStrength, timeStamp);
    } else {
      String msg = "Reporting on " + sdk + ", TELEPHONY_SERVICE: " + context.getPackageManager().hasSystemFeature("phone");
      Logger.debug("RadioLogicLegacy", msg);

      try
      {
        GsmCellLocation gsmCellLocation = (GsmCellLocation)telephony.getCellLocation();

        // A null cell location returns with current unchanged.
        if (gsmCellLocation == null) {
          return;
        }
        int cid = gsmCellLocation.getCid();
        int lac = gsmCellLocation.getLac();
        int netType = telephony.getNetworkType();

        String operator = telephony.getNetworkOperator();
        String deviceMcc;
        String deviceMnc;
        if ((operator != null) && (!operator.isEmpty())) {
          deviceMcc = operator.substring(0, 3);
          deviceMnc = operator.substring(3);
        } else {
          deviceMcc = null;
          deviceMnc = null;
        }

        String simOperator = telephony.getSimOperator();
        String simMcc;
        String simMnc;
        if ((simOperator != null) && (!simOperator.isEmpty())) {
          simMcc = simOperator.substring(0, 3);
          simMnc = simOperator.substring(3);
        } else {
          simMcc = null;
          simMnc = null;
        }

        // Runs on every call; if it succeeds but the network is not LTE, the RadioLte it left in
        // current is replaced below.
        boolean success = handleLteSignal(signalStrength, timeStamp, -1L);

        // check LTE
        if ((netType != TelephonyManager.NETWORK_TYPE_LTE) || (!success)) {
          // Requires a GSM value of at most 31 and a 2G generation; the 3G branch uses the same
          // value and dBm formula.
          if ((signalStrength.getGsmSignalStrength() <= 31) && (PelnevelUtil.networkGeneration(netType).equals("2G"))) {
            int asu = signalStrength.getGsmSignalStrength();
            int ber = signalStrength.getGsmBitErrorRate();
            // The dBm is derived from asu as -113 + 2 * asu; for example, asu 10 gives -93.
            int signalStrengthDbm = -113 + 2 * asu;
            int signalLevel = Integer.MAX_VALUE;
            if (sdk >= Build.VERSION_CODES.M)
              signalLevel = signalStrength.getLevel();
            addGsmMeasurement( signalLevel, -1, cid, lac, "", "", simMcc, simMnc, deviceMcc, deviceMnc, Integer.MAX_VALUE, Integer.MAX_VALUE, ber, signalStrengthDbm, netType, asu, timeStamp);

            reportMeasurement(current);
            NetInfo.setServingCell(current.areaCode, current.cellId, current.netType, Integer.MAX_VALUE, asu, "", "");

            bufferMeasurement(current);
          } else if ((signalStrength.getGsmSignalStrength() <= 31) && (PelnevelUtil.networkGeneration(netType).equals("3G"))) {
            int asu = signalStrength.getGsmSignalStrength();
            int signalStrengthDbm = -113 + 2 * asu;
            // Signal level, channel and cell-info time are not read here and are passed as
            // Integer.MAX_VALUE, Integer.MAX_VALUE and -1.
            addWcdmaMeasurement( Integer.MAX_VALUE, -1, cid, lac, "", "", simMcc, simMnc, deviceMcc, deviceMnc, asu, signalStrengthDbm, Integer.MAX_VALUE, netType, timeStamp, -1L);
            NetInfo.setServingCell(current.areaCode, current.cellId, current.netType, Integer.MAX_VALUE, asu, "", "");

            reportMeasurement(current);
            bufferMeasurement(current);
          } else {
            current = new NoCellReport(InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI);
            NetInfo.setServingCell(-1, -1L, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
          }
        }
        else {
          // Same split as in handleCellInfo; on this path lac is passed as the tracking area code.
          int enb = Integer.MAX_VALUE;
          int lcid = Integer.MAX_VALUE;
          if (cid < Integer.MAX_VALUE){
            enb = cid >> 8;
            lcid = cid & 0xFF;
          }else{
            enb = Integer.MAX_VALUE;
            lcid = Integer.MAX_VALUE;
          }

          if (lteTime == 0L) {
            lteTime = nowMicros;
            lteTimeString = PelnevelUtil.formatDate(lteTime);
            PelnevelUtil.putRadioInfoLong("LTE", (nowMicros));
          }

          ((RadioLte) current).setDetails(enb, lcid, cid, lac, "", "", simMcc, simMnc, deviceMcc, deviceMnc, netType);
          // Unlike the other paths, NetInfo gets the record's earfcn and signalStrength rather
          // than a channel and asu read here.
          NetInfo.setServingCell(lac, cid, netType, ((RadioLte)current).earfcn, current.signalStrength, "", "");

          reportMeasurement(current);
          bufferMeasurement(current);
        }

      }
      catch (SecurityException e)
      {
        current = new NoCellReport(InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI);
        NetInfo.setServingCell(-1, -1L, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
      } catch (Exception e) {
        current = new NoCellReport(InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI);
        NetInfo.setServingCell(-1, -1L, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
      }
    }
  }

  /**
   * Only forwards to the base class; cell info is read on demand in handleCellInfo.
   */
  @Override
  @SuppressLint({"MissingPermission"})
  public void onCellInfoChanged(List<CellInfo> cellInfo) {
    super.onCellInfoChanged(cellInfo);
  }

  /**
   * Keeps NetInfo's network type and operators current and rechecks the SIM on each data
   * connection change.
   */
  @Override
  public void onDataConnectionStateChanged(int state, int networkType)
  {
    super.onDataConnectionStateChanged(state, networkType);

    applyNetworkType(networkType);
    updateOperators();
    simCardTracker.checkSim(telephony);
  }

  @Override
  public void onServiceStateChanged(ServiceState serviceState) {
    super.onServiceStateChanged(serviceState);
    // The no-cell record is replaced only once, but its Wi-Fi flag is refreshed on every such state.
    if ((serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE) || (serviceState.getState() == ServiceState.STATE_POWER_OFF))
    {
      if (!(current instanceof NoCellReport)) {
        current = new NoCellReport(NetInfo.isWifiConnected());
        TimeUtil.elapsedMillis();
      }
      current.wifi = NetInfo.isWifiConnected();
    }
  }

  /**
   * Refreshes NetInfo's operator codes, then measures using TimeUtil.bootMicros() as the
   * timestamp.
   */
  @Override
  public void onSignalStrengthsChanged(SignalStrength signalStrength)
  {
    super.onSignalStrengthsChanged(signalStrength);
    updateOperators();
    onSignal(signalStrength, TimeUtil.bootMicros());
  }

  /**
   * Returns true at once if already started or starting. Otherwise it refreshes operators and
   * network type and registers the listener. It then replaces any queued pollTask, including the
   * one the constructor posted, with a single delayed run, and returns whether listening
   * succeeded.
   */
  @Override
  @SuppressLint("MissingPermission")
  public boolean start()
  {
    if ((started) || (starting)) {
      return true;
    }

    starting = true;
    updateOperators();
    applyNetworkType(telephony.getNetworkType());
    started = startListening();
    handler.removeCallbacks(pollTask);
    handler.postDelayed(pollTask, pollInterval);
    starting = false;

    return started;
  }

  /**
   * Unregisters and cancels the queued poll; location requests already posted to the work handler
   * still run.
   */
  @Override
  public void stop()
  {
    // Listening with LISTEN_NONE unregisters all events; the listening flag is left as it was.
    telephony.listen(this, PhoneStateListener.LISTEN_NONE);
    handler.removeCallbacks(pollTask);
    started = false;
  }

  /**
   * Always reports no active call.
   */
  @Override
  public boolean isCallActive()
  {
    return false;
  }
}
