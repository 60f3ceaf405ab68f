/*
 * Converts monitoring records into CSV rows and appends them to one report file per record type
 * under the app's private files directory. Each write method builds String[] rows with a matching
 * cell builder. It then hands them to writeRow or writeRows, which take the type's lock from
 * lockFor, open the versioned file in append mode, write and close. Some interface methods write
 * nothing. Radio records are routed by their getType string to per-technology builders that share
 * their first 18 columns through commonCells. Sentinel values such as -1, Integer.MAX_VALUE or
 * negative infinity become empty cells. Fixed-decimal numbers go through formatDouble or
 * formatFloat, using dot-separator formats built in the constructor.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.os.Build;
import android.util.LongSparseArray;

import androidx.annotation.RequiresApi;

import com.opencsv.CSVWriter;
import com.opencsv.ICSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements TableSchema by writing to CSV only; the lock fields returned by lockFor are interface
 * fields, so every instance and every caller of lockFor shares the same lock objects.
 */
class CsvReportManager implements TableSchema {
    /**
     * Only used to find the app's files directory when reportFile builds a path.
     */
    Context context;
    /**
     * Built once by initFormats and shared by every row builder; each format is named by its
     * minimum fraction digits and allows one more optional digit, which formatDouble relies on
     * when it maps a requested count to a format.
     */
    DecimalFormat oneDecimalFormat;
    DecimalFormat twoDecimalFormat;
    DecimalFormat threeDecimalFormat;
    DecimalFormat fourDecimalFormat;
    DecimalFormat fiveDecimalFormat;

    CsvReportManager(Context context, InternalSettings settings) {
        this.context = context;
        // Has to run before any write, because every builder that calls formatDouble or
        // formatFloat dereferences these fields.
        initFormats();
    }

    @Override
    public void writeHostApplication(HostApplication sample) {
        // The record's own getType picks both the lock and the file; a type that lockFor does not
        // know drops the row without logging.
        writeRow(hostApplicationCells(sample), sample.getType());
    }

    @Override
    public void writeAppUsageTotals(List<AppUsageTotal> samples) {
        // Not written to CSV
    }

    @Override
    public void writeEchoSamples(List<EchoSample> samples) {
        // Not written to CSV
    }

    @Override
    public void writeAppRecords(List<AppRecord> apps) {
        // A literal type is used because the list may be empty; an empty list still opens and
        // closes the active_app file, creating it when its directory exists, but adds no rows.
        writeRows(activeAppRows(apps), "active_app");
    }

    @Override
    public void writeConnections(List<ConnectionRecord> connections) {
        // Each connection becomes one row, in list order, appended to the v4 active_app_connection
        // file.
        writeRows(activeAppConnectionRows(connections), "active_app_connection");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void writeProbeSamples(LongSparseArray<ProbeSample> echoSamples) {
        // Not written to CSV
    }

    @Override
    public void writeGnssRecord(GnssRecord activity) {
        // Not written to CSV
    }

    @Override
    public void writeDeviceInfo(DeviceInfo device) {
        writeRow(deviceCells(device), device.getType());
    }

    @Override
    public void writeTrafficCounter(TrafficCounter event) {
        writeRow(trafficCounterCells(event), event.getType());
    }

    @Override
    public void writeTrafficSamples(List<TrafficSample> usage) {
        // Not written to CSV
    }

    @Override
    public void writeSession(Session session) {
        writeRow(sessionCells(session), session.getType());
    }

    @Override
    public void writeSimCard(SimCardInfo simCardInfo) {
        writeRow(simCardCells(simCardInfo), simCardInfo.getType());
    }

    @Override
    public void writeWifiRecord(RadioWifiRecord record) {
        writeRow(wifiCells(record), record.getType());
    }

    @Override
    public void writeCellRecord(BaseCellRecord radio) {
        // Unlike the array writers, this path does not check the reported flag, so the record is
        // written whatever that flag says. Its columns and its file both follow the record's own
        // type. A failing cast in radioCells happens before writeRow is called, so it reaches the
        // caller instead of being logged.
        writeRow(radioCells(radio), radio.getType());
    }

    @Override
    public void writeGsmRecords(RadioGsmCell[] radios) {
        // radios[0] is read before anything else, so an empty array throws
        // ArrayIndexOutOfBoundsException out of this method instead of being logged. rowsOf drops
        // records whose reported flag is set, but the first element still picks the file even when
        // it is itself dropped.
        writeRows(rowsOf(radios), radios[0].getType());
    }

    @Override
    public void writeLteRecords(RadioLte[] lteRadios) {
        // Same rules as writeGsmRecords: the array must be non-empty, and the file is chosen by the
        // first element's type.
        writeRows(rowsOf(lteRadios), lteRadios[0].getType());
    }

    @Override
    public void writeWcdmaRecords(WcdmaRadioRecord[] wcdmaRadios) {
        // Same rules as writeGsmRecords: the array must be non-empty, and the file is chosen by the
        // first element's type.
        writeRows(rowsOf(wcdmaRadios), wcdmaRadios[0].getType());
    }

    @Override
    public void writeNrRecords(NrRadio[] nrRadios) {
        // Same rules as writeGsmRecords: the array must be non-empty, and the file is chosen by the
        // first element's type.
        writeRows(rowsOf(nrRadios), nrRadios[0].getType());
    }


    /**
     * Writes all rows of one type in a single open, append and close while holding that type's
     * lock. A type that lockFor does not know yields null, and nothing is written or logged.
     * Write failures are logged and swallowed, so those rows are lost and the caller never sees an
     * error.
     */
    private void writeRows(List<String[]> cells, String cellType) {
        ExclusiveLock cellTypeLock = lockFor(cellType);
        if (cellTypeLock != null) {
            try {
                // The lock is held across open, write and close, so two writers of the same type
                // never interleave rows in one file, while different types can write at the same
                // time.
                cellTypeLock.acquire();
                ICSVWriter csvWriter = openWriter(cellType);
                // false asks opencsv to quote only values that need it, those holding the
                // separator, a quote, an escape or a line break, instead of quoting every field.
                csvWriter.writeAll(cells, false);
                // Closing flushes the buffered rows; no handle is kept between calls, so the next
                // write reopens the file.
                csvWriter.close();
            } catch (Exception e) {
                Logger.error("CSVReportManager", e.toString());
            } finally {
                // Runs on success and on failure, so a failed write does not leave the type locked
                // for later callers.
                cellTypeLock.release();
            }
        }
    }

    /**
     * Single-row counterpart of writeRows with the same lock, append and error handling; each call
     * opens and closes the file once, so writing many rows this way costs one open per row.
     */
    private void writeRow(String[] cells, String cellType) {
        ExclusiveLock cellTypeLock = lockFor(cellType);
        if (cellTypeLock != null) {
            try {
                cellTypeLock.acquire();
                ICSVWriter csvWriter = openWriter(cellType);
                csvWriter.writeNext(cells, false);
                csvWriter.close();
            } catch (Exception e) {
                Logger.error("CSVReportManager", e.toString());
            } finally {
                cellTypeLock.release();
            }
        }
    }


    private CSVWriter openWriter(String cellType) throws IOException {
        File csvFile = reportFile(cellType);
        // Appending keeps earlier rows. No header row is written here, so the column order in the
        // builders is the only schema the file has.
        boolean append = true;
        return new CSVWriter(new FileWriter(csvFile, append));
    }

    /**
     * Builds <filesDir>/pelnevel_qoe_monitor/reports/<type>/<version>-<type>.csv. For example, a
     * session row goes to .../reports/session/v8-session.csv. FileWriter fails if the type's
     * directory does not exist; the caller logs that and drops the rows.
     */
    private File reportFile(String cellType) {
        String pathname = context.getFilesDir() + "/pelnevel_qoe_monitor/reports/" + cellType + '/' + reportVersion(cellType) + '-' + cellType + ".csv";
        Logger.debug("CSVReportManager", "Writing CSV file " + pathname);
        return new File(pathname);
    }

    /**
     * Types without a case, such as radio_nr, fall through to v1. Changing a version here changes
     * the file name, so later rows start a new file next to the old one instead of joining it.
     */
    private String reportVersion(String cellType) {
        switch (cellType) {
            case "radio_lte":
                return "v4";
            case "radio_wcdma":
                return "v2";
            case "radio_gsm":
                return "v3";
            case "radio_wifi":
                return "v2";
            case "session":
                return "v8";
            case "active_app":
                return "v3";
            case "active_app_connection":
                return "v4";
        }
        return "v1";
    }

    /**
     * Eight columns in fixed order; ids are printed as plain decimal integers and the string
     * getters are passed through unchanged.
     */
    private String[] hostApplicationCells(HostApplication hostApplication) {
        return new String[]{
                Integer.toString(hostApplication.getInstallationNumber()),
                Integer.toString(hostApplication.getHostApplicationId()),
                hostApplication.getVersion(), hostApplication.getPackageName(),
                hostApplication.getAppName(), hostApplication.getLicenseKey(),
                hostApplication.getCoreSdkVersion(),
                PelnevelUtil.formatTimestamp(hostApplication.getTimeStamp())
        };
    }

    private String[] deviceCells(DeviceInfo device) {
        return new String[]{
                Integer.toString(device.getInstallationNumber()),
                Integer.toString(device.getDeviceId()),
                Integer.toString(device.getAndroidSdkVersion()),
                device.getVendor(),
                device.getModel(),
                device.getOsVersion(),
                device.getPlatform(),
                device.getLocale(),
                PelnevelUtil.formatTimestamp(device.getTimeStamp())
        };
    }

    private String[] simCardCells(SimCardInfo cardInfo) {
        return new String[]{
                Integer.toString(cardInfo.installationNumber),
                Integer.toString(cardInfo.simCardId),
                cardInfo.simCardName,
                cardInfo.subscriberMcc,
                cardInfo.subscriberMnc,
                PelnevelUtil.formatTimestamp(cardInfo.timestamp)
        };
    }

    /**
     * Seven columns; only the event timestamp goes through formatTimestamp, while the start and
     * end times are written as raw long numbers.
     */
    private String[] trafficCounterCells(TrafficCounter counter) {
        return new String[]{
                Integer.toString(counter.getEventCode()),
                PelnevelUtil.formatTimestamp(counter.getTimestamp()),
                counter.getDetail(),
                Long.toString(counter.getStartTime()),
                Long.toString(counter.getEndTime()),
                Long.toString(counter.getRxBytes()),
                Long.toString(counter.getTxBytes())
        };
    }

    private String[] sessionCells(Session session) {
        // Booleans are spelled out so these columns always hold the literal true or false.
        String isActive = session.isHostApplicationActive() ? "true" : "false";
        String isScreenOn = session.isScreenOn() ? "true" : "false";
        String isSimChanged = session.isSimChanged() ? "true" : "false";
        String isJobService = session.isJobService() ? "true" : "false";
        // multiSim and isRoaming are tri-state ints: 1 gives false, 2 gives true, and any other
        // value, such as 0, leaves the cell empty.
        String isMultiSim = "";
        if (session.multiSim == 1) {
            isMultiSim = "false";
        } else if (session.multiSim == 2) {
            isMultiSim = "true";
        }
        String isRoaming = "";
        if (session.isRoaming == 1) {
            isRoaming = "false";
        } else if (session.isRoaming == 2) {
            isRoaming = "true";
        }
        // Column position is the only schema, so every column must keep its place. Location
        // columns are filled only when hasLocation is set. Sentinels become empty cells: -1 for
        // speed and accuracy, NEGATIVE_INFINITY for altitude, and zero or less for throughput,
        // durations and byte counts. So a download speed of 0 is empty, while a latency of 0 and
        // unguarded average speeds print as 0.0. formatDouble(x, 2) turns 3.14159 into 3.14 and 3
        // into 3.0. signalStrength is checked only against Integer.MAX_VALUE, so negative readings
        // are kept.
        return new String[]{
                Integer.toString(session.getInstallationNumber()),
                Integer.toString(session.getSessionNumber()),
                Integer.toString(session.getUserSession()),
                session.hasLocation ? Double.toString(session.getLatitude()) : "",
                session.hasLocation ? Double.toString(session.getLongitude()) : "",
                session.hasLocation ? session.getLocationSource() : "",
                session.hasLocation ? PelnevelUtil.formatTimestamp(session.getLocationTime()) : "",
                session.hasLocation && session.getLocationSpeed() > -1 ? Float.toString(session.getLocationSpeed()) : "",
                session.hasLocation && session.getLocationAccuracy() > -1 ? Float.toString(session.getLocationAccuracy()) : "",
                session.hasLocation && session.getAltitude() > Double.NEGATIVE_INFINITY ? Double.toString(session.getAltitude()) : "",
                session.hasLocation && session.getAltitudeAccuracy() > -1 ? Float.toString(session.getAltitudeAccuracy()) : "",
                session.hasLocation ? Long.toString(session.getTileId()) : "",
                Long.toString(session.getDuration()),
                Long.toString(session.getStartedMonotonic()),
                PelnevelUtil.formatTimestamp(session.getStartedWallclock()),
                session.getDownloadConstrainedSpeed() > 0 ? formatDouble(session.getDownloadConstrainedSpeed(), 2) : "",
                session.getDownloadConstrainedDuration() > 0 ? Long.toString(session.getDownloadConstrainedDuration()) : "",
                session.getDownloadUnconstrainedSpeed() > 0 ? formatDouble(session.getDownloadUnconstrainedSpeed(), 2) : "",
                session.getDownloadUnconstrainedDuration() > 0 ? Long.toString(session.getDownloadUnconstrainedDuration()) : "",
                session.getDownloadTotalBytes() > 0 ? Long.toString(session.getDownloadTotalBytes()) : "",
                session.getUploadConstrainedSpeed() > 0 ? formatDouble(session.getUploadConstrainedSpeed(), 2) : "",
                session.getUploadConstrainedDuration() > 0 ? Long.toString(session.getUploadConstrainedDuration()) : "",
                session.getUploadUnconstrainedSpeed() > 0 ? formatDouble(session.getUploadUnconstrainedSpeed(), 2) : "",
                session.getUploadUnconstrainedDuration() > 0 ? Long.toString(session.getUploadUnconstrainedDuration()) : "",
                session.getUploadTotalBytes() > 0 ? Long.toString(session.getUploadTotalBytes()) : "",
                session.getLatency() > -1 ? formatDouble(session.getLatency(), 2) : "",
                session.getLatencyAverageDeviation() > -1 ? formatDouble(session.getLatencyAverageDeviation(), 2) : "",
                session.getLatencyMax() > -1 ? Long.toString(session.getLatencyMax()) : "",
                session.getIpAddress(),
                session.getNetworkOperatorName(),
                Double.toString(session.getBatteryLevel()),
                session.getTechType(),
                Integer.toString(session.getCellTech()),
                session.getSsid(),
                session.getBssid(),
                isActive,
                isScreenOn,
                Integer.toString(session.getDeviceId()),
                Integer.toString(session.getHostApplicationId()),
                session.simCardId > -1 ? Integer.toString(session.simCardId) : "",
                isSimChanged,
                isJobService,
                "", // always empty
                isRoaming,
                isMultiSim,
                session.networkMCC,
                session.networkMNC,
                session.optional1,
                session.optional2,
                session.optional3,
                isValidLong(session.cellId) ? Long.toString(session.cellId) : "",
                session.areaCode > -1 && session.areaCode < Integer.MAX_VALUE ? Integer.toString(session.areaCode) : "",
                session.arfcn > -1 && session.arfcn < Integer.MAX_VALUE ? Integer.toString(session.arfcn) : "",
                session.signalStrength < Integer.MAX_VALUE ? Integer.toString(session.signalStrength) : "",
                session.deviceModel,
                session.deviceOsVersion,
                session.deviceVendor,
                session.hostApplicationName,
                session.hostApplicationPackageName,
                session.hostApplicationVersion,
                session.sdkVersion,
                session.licenceKey,
                session.downloadTotalPackets > 0 ? Long.toString(session.downloadTotalPackets) : "",
                session.uploadTotalPackets > 0 ? Long.toString(session.uploadTotalPackets) : "",
                Integer.toString(session.probesReceived),
                Integer.toString(session.probesLost),
                Integer.toString(session.echosSent),
                Integer.toString(session.echosReceived),
                formatDouble(session.downloadAverageSpeed, 2),
                formatDouble(session.uploadAverageSpeed, 2),
                session.nrState,
                session.hasLocation && session.locationRequestTime > 0 ? PelnevelUtil.formatTimestamp(session.locationRequestTime) : "",
                session.subscriberMCC,
                session.subscriberMNC,
                session.simCardName,
                Long.toString(session.serviceUptime),
                Long.toString(session.serviceStartedOn)
        };
    }

    /**
     * Fills columns 0 to 17 of an array of cellCount slots; the caller must fill slot 18 onward,
     * because an unset slot stays null. Latitude and longitude use six decimals, so 52.1 becomes
     * 52.10000 and 13.4049821 becomes 13.404982; accuracy, speed and altitude use two.
     */
    private String[] commonCells(int cellCount, BaseCellRecord radioCell) {
        String[] cells = new String[cellCount];
        // Columns 0-17 are shared by all radio cell types
        cells[0] = Integer.toString(radioCell.installationNumber);
        // A sessionNumber below zero means the record has no session, and the cell is left empty.
        cells[1] = radioCell.sessionNumber > -1 ? Integer.toString(radioCell.sessionNumber) : "";
        cells[2] = PelnevelUtil.formatTimestamp(radioCell.timeStamp);
        // Ids count only in the range 0 to Integer.MAX_VALUE minus one; both -1 and
        // Integer.MAX_VALUE are treated as unknown.
        cells[3] = radioCell.baseStationId > -1 && radioCell.baseStationId < Integer.MAX_VALUE ? Integer.toString(radioCell.baseStationId) : "";
        cells[4] = radioCell.cellId > -1 && radioCell.cellId < Integer.MAX_VALUE ? Integer.toString(radioCell.cellId) : "";
        cells[5] = radioCell.areaCode > -1 && radioCell.areaCode < Integer.MAX_VALUE ? Integer.toString(radioCell.areaCode) : "";
        cells[6] = radioCell.netType > -1 ? Integer.toString(radioCell.netType) : "";
        // Unlike in sessionCells, a negative signal strength is also blanked here.
        cells[7] = radioCell.signalStrength > -1 && radioCell.signalStrength < Integer.MAX_VALUE ? Integer.toString(radioCell.signalStrength) : "";
        cells[8] = radioCell.networkMCC;
        cells[9] = radioCell.networkMNC;
        // The eight location columns are filled only when hasLocation is set; otherwise they stay
        // empty even if the fields hold values.
        cells[10] = radioCell.hasLocation ? formatDouble(radioCell.latitude, 6) : "";
        cells[11] = radioCell.hasLocation ? formatDouble(radioCell.longitude, 6) : "";
        cells[12] = radioCell.hasLocation && radioCell.locationAccuracy > -1 ? formatFloat(radioCell.locationAccuracy, 2) : "";
        cells[13] = radioCell.hasLocation ? PelnevelUtil.formatTimestamp(radioCell.locationTime) : "";
        cells[14] = radioCell.hasLocation && radioCell.locationSpeed > -1 ? formatFloat(radioCell.locationSpeed, 2) : "";
        cells[15] = radioCell.hasLocation && radioCell.altitude > Double.NEGATIVE_INFINITY ? formatDouble(radioCell.altitude, 2) : "";
        cells[16] = radioCell.hasLocation && radioCell.altitudeAccuracy > -1 ? formatFloat(radioCell.altitudeAccuracy, 2) : "";
        cells[17] = radioCell.hasLocation ? Long.toString(radioCell.tileId) : "";
        return cells;
    }

    private String[] gsmCells(RadioGsmCell radioCell) {
        // GSM rows have 24 columns: the 18 shared ones plus six GSM fields.
        String[] cells = commonCells(24, radioCell);
        // Only Integer.MAX_VALUE marks an unavailable reading; any other value, negatives
        // included, is written.
        cells[18] = radioCell.rssi < Integer.MAX_VALUE ? Integer.toString(radioCell.rssi) : "";
        cells[19] = radioCell.ber < Integer.MAX_VALUE ? Integer.toString(radioCell.ber) : "";
        cells[20] = radioCell.receivePower < Integer.MAX_VALUE ? Integer.toString(radioCell.receivePower) : "";
        cells[21] = radioCell.arfcn < Integer.MAX_VALUE ? Integer.toString(radioCell.arfcn) : "";
        cells[22] = radioCell.asu < Integer.MAX_VALUE ? Integer.toString(radioCell.asu) : "";
        cells[23] = radioCell.hasLocation && radioCell.locationRequestTime > 0 ? PelnevelUtil.formatTimestamp(radioCell.locationRequestTime) : "";
        return cells;
    }

    private String[] lteCells(RadioLte radioCell) {
        // LTE rows have 32 columns: the 18 shared ones plus 14 LTE fields.
        String[] cells = commonCells(32, radioCell);
        cells[18] = radioCell.asu2 < Integer.MAX_VALUE ? Integer.toString(radioCell.asu2) : "";
        cells[19] = radioCell.rsrq < Integer.MAX_VALUE ? Integer.toString(radioCell.rsrq) : "";
        cells[20] = radioCell.rsrp < Integer.MAX_VALUE ? Integer.toString(radioCell.rsrp) : "";
        cells[21] = radioCell.cqi < Integer.MAX_VALUE ? Integer.toString(radioCell.cqi) : "";
        cells[22] = radioCell.rssnr < Integer.MAX_VALUE ? Integer.toString(radioCell.rssnr) : "";
        cells[23] = radioCell.dbm < Integer.MAX_VALUE ? Integer.toString(radioCell.dbm) : "";
        cells[24] = radioCell.earfcn < Integer.MAX_VALUE ? Integer.toString(radioCell.earfcn) : "";
        // carrierAggregation, endcAvailable and nrAvailable are tri-state: 0 gives false, 1 gives
        // true, and anything else gives an empty cell.
        switch (radioCell.carrierAggregation) {
            case 0:
                cells[25] = "false";
                break;
            case 1:
                cells[25] = "true";
                break;
            default:
                cells[25] = "";
                break;
        }
        cells[26] = radioCell.hasLocation && radioCell.locationRequestTime > 0 ? PelnevelUtil.formatTimestamp(radioCell.locationRequestTime) : "";
        cells[27] = radioCell.timingAdvance < Integer.MAX_VALUE ? Integer.toString(radioCell.timingAdvance) : "";
        switch (radioCell.endcAvailable) {
            case 0:
                cells[28] = "false";
                break;
            case 1:
                cells[28] = "true";
                break;
            default:
                cells[28] = "";
                break;
        }
        switch (radioCell.nrAvailable) {
            case 0:
                cells[29] = "false";
                break;
            case 1:
                cells[29] = "true";
                break;
            default:
                cells[29] = "";
                break;
        }
        // nrState is copied unchanged, with no sentinel check.
        cells[30] = radioCell.nrState;
        cells[31] = radioCell.sectorId < Integer.MAX_VALUE ? Integer.toString(radioCell.sectorId) : "";
        return cells;
    }

    private String[] nrCells(NrRadio radioCell) {
        // NR rows have 29 columns: the 18 shared ones plus 11 NR fields.
        String[] cells = commonCells(29, radioCell);
        // nci is a long, so its unknown marker is Long.MAX_VALUE rather than Integer.MAX_VALUE.
        cells[18] = radioCell.nci < Long.MAX_VALUE ? Long.toString(radioCell.nci) : "";
        cells[19] = radioCell.asu < Integer.MAX_VALUE ? Integer.toString(radioCell.asu) : "";
        cells[20] = radioCell.csiRsrp < Integer.MAX_VALUE ? Integer.toString(radioCell.csiRsrp) : "";
        cells[21] = radioCell.csiRsrq < Integer.MAX_VALUE ? Integer.toString(radioCell.csiRsrq) : "";
        cells[22] = radioCell.csiSinr < Integer.MAX_VALUE ? Integer.toString(radioCell.csiSinr) : "";
        cells[23] = radioCell.ssRsrp < Integer.MAX_VALUE ? Integer.toString(radioCell.ssRsrp) : "";
        cells[24] = radioCell.ssRsrq < Integer.MAX_VALUE ? Integer.toString(radioCell.ssRsrq) : "";
        cells[25] = radioCell.ssSinr < Integer.MAX_VALUE ? Integer.toString(radioCell.ssSinr) : "";
        cells[26] = radioCell.dbm < Integer.MAX_VALUE ? Integer.toString(radioCell.dbm) : "";
        cells[27] = radioCell.nrarfcn < Integer.MAX_VALUE ? Integer.toString(radioCell.nrarfcn) : "";
        cells[28] = radioCell.hasLocation && radioCell.locationRequestTime > 0 ? PelnevelUtil.formatTimestamp(radioCell.locationRequestTime) : "";

        return cells;
    }

    private String[] wcdmaCells(WcdmaRadioRecord radioCell) {
        // WCDMA rows have 22 columns: the 18 shared ones plus four WCDMA fields.
        String[] cells = commonCells(22, radioCell);
        cells[18] = radioCell.asu3 < Integer.MAX_VALUE ? Integer.toString(radioCell.asu3) : "";
        cells[19] = radioCell.receivePower < Integer.MAX_VALUE ? Integer.toString(radioCell.receivePower) : "";
        cells[20] = radioCell.uarfcn < Integer.MAX_VALUE ? Integer.toString(radioCell.uarfcn) : "";
        cells[21] = radioCell.hasLocation && radioCell.locationRequestTime > 0 ? PelnevelUtil.formatTimestamp(radioCell.locationRequestTime) : "";
        return cells;
    }

    private String[] emptyCells(NoCellReport radioCell) {
        // Records that reach the default branch of radioCells produce a row with no fields.
        return new String[]{};
    }

    private String[] wifiCells(RadioWifiRecord radioCell) {
        // Wi-Fi rows do not use commonCells. They have 17 columns and lack the id, area code and
        // network code columns, so from index 3 on their positions differ from the cell rows.
        String[] cells = new String[17];
        cells[0] = Integer.toString(radioCell.installationNumber);
        cells[1] = radioCell.sessionNumber > -1 ? Integer.toString(radioCell.sessionNumber) : "";
        cells[2] = PelnevelUtil.formatTimestamp(radioCell.timeStamp);
        // Location columns depend on hasSample rather than hasLocation, and are printed with
        // Double.toString at full precision instead of a fixed decimal count.
        cells[3] = radioCell.hasSample ? Double.toString(radioCell.latitude) : "";
        cells[4] = radioCell.hasSample ? Double.toString(radioCell.longitude) : "";
        cells[5] = radioCell.hasSample && radioCell.locationAccuracy > -1 ? Double.toString(radioCell.locationAccuracy) : "";
        cells[6] = radioCell.hasSample ? PelnevelUtil.formatTimestamp(radioCell.locationTime) : "";
        cells[7] = radioCell.hasSample && radioCell.locationSpeed > -1 ? Float.toString(radioCell.locationSpeed) : "";
        cells[8] = radioCell.hasSample && radioCell.altitude > Double.NEGATIVE_INFINITY ? Double.toString(radioCell.altitude) : "";
        cells[9] = radioCell.hasSample && radioCell.altitudeAccuracy > -1 ? Double.toString(radioCell.altitudeAccuracy) : "";
        cells[10] = radioCell.hasSample ? Long.toString(radioCell.tileId) : "";
        // Only Integer.MAX_VALUE blanks signal strength here, so negative readings are written.
        cells[11] = radioCell.signalStrength < Integer.MAX_VALUE ? Integer.toString(radioCell.signalStrength) : "";
        cells[12] = radioCell.ssid;
        cells[13] = radioCell.bssid;
        cells[14] = radioCell.linkSpeed < Integer.MAX_VALUE ? Integer.toString(radioCell.linkSpeed) : "";
        cells[15] = radioCell.frequency < Integer.MAX_VALUE ? Integer.toString(radioCell.frequency) : "";
        cells[16] = radioCell.hasSample && radioCell.locationRequestTime > 0 ? PelnevelUtil.formatTimestamp(radioCell.locationRequestTime) : "";
        return cells;
    }

    /**
     * Skips records whose reported flag is set and leaves the flag unchanged; if every record is
     * skipped the list is empty, and writeRows still opens and closes the file.
     */
    private List<String[]> rowsOf(BaseCellRecord[] cells) {
        List<String[]> output = new ArrayList<>();
        for (BaseCellRecord record : cells) {
            if (!record.reported) {
                output.add(radioCells(record));
            }
        }
        return output;
    }

    private String[] radioCells(BaseCellRecord record) {
        // The type string picks both the builder and the cast, so a record must be the class that
        // matches its type. Any type not listed goes to the NoCellReport cast and throws
        // ClassCastException unless the record is a NoCellReport.
        switch (record.getType()) {
            case "radio_gsm":
                return gsmCells((RadioGsmCell) record);
            case "radio_lte":
                return lteCells((RadioLte) record);
            case "radio_wcdma":
                return wcdmaCells((WcdmaRadioRecord) record);
            case "radio_nr":
                return nrCells((NrRadio) record);
            default:
                return emptyCells((NoCellReport) record);
        }
    }

    /**
     * Clamps decimalCount to the range 2 to 6 and treats it as the maximum number of fraction
     * digits: the chosen format shows at least decimalCount minus one digits. For example
     * formatDouble(2.5, 2) gives 2.5, formatDouble(2, 4) gives 2.000, and a count of 9 is handled
     * as 6.
     */
    private String formatDouble(double value, int decimalCount) {
        if (decimalCount < 2) {
            decimalCount = 2;
        }
        if (decimalCount > 6) {
            decimalCount = 6;
        }
        switch (decimalCount) {
            case 6:
                return fiveDecimalFormat.format(value);
            case 5:
                return fourDecimalFormat.format(value);
            case 4:
                return threeDecimalFormat.format(value);
            case 3:
                return twoDecimalFormat.format(value);
            case 2:
                return oneDecimalFormat.format(value);
            // Unreachable once the clamping above has run.
            default:
                return "";
        }
    }

    /**
     * Same mapping as formatDouble; the float is widened to double first, so 0.1f, stored as
     * slightly more than 0.1, still prints as 0.1 at two digits.
     */
    private String formatFloat(float value, int decimalCount) {
        if (decimalCount < 2) {
            decimalCount = 2;
        }
        if (decimalCount > 6) {
            decimalCount = 6;
        }
        switch (decimalCount) {
            case 6:
                return fiveDecimalFormat.format(value);
            case 5:
                return fourDecimalFormat.format(value);
            case 4:
                return threeDecimalFormat.format(value);
            case 3:
                return twoDecimalFormat.format(value);
            case 2:
                return oneDecimalFormat.format(value);
            default:
                return "";
        }
    }

    private void initFormats() {
        // US symbols keep the decimal separator a dot whatever the device locale, so a comma never
        // appears inside a number alongside the CSV's comma separators.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        // The patterns have no grouping, so 12345.6 prints as 12345.6 with no thousands separator.
        oneDecimalFormat = new DecimalFormat("0.0#", otherSymbols);
        twoDecimalFormat = new DecimalFormat("0.00#", otherSymbols);
        threeDecimalFormat = new DecimalFormat("0.000#", otherSymbols);
        fourDecimalFormat = new DecimalFormat("0.0000#", otherSymbols);
        fiveDecimalFormat = new DecimalFormat("0.00000#", otherSymbols);
    }

    /**
     * Twelve columns. The two booleans are written as true or as an empty cell, never as false;
     * null names become empty strings, and an importance of zero or less is blanked.
     */
    private String[] activeAppCells(AppRecord record) {
        return new String[]{
                Integer.toString(record.uid),
                Integer.toString(record.pid),
                record.importance > 0 ? Integer.toString(record.importance) : "",
                record.appName != null ? record.appName : "",
                record.packageName != null ? record.packageName : "",
                Integer.toString(record.txBytes),
                record.foreground ? "true" : "",
                Integer.toString(record.rxBytes),
                Integer.toString(record.txPackets),
                record.cellular ? "true" : "",
                Integer.toString(record.rxPackets),
                PelnevelUtil.formatTimestamp(record.timestamp)
        };
    }

    /**
     * Keeps the input order; an empty list yields an empty list.
     */
    private List<String[]> activeAppRows(List<AppRecord> records) {
        List<String[]> output = new ArrayList<>();
        for (AppRecord record : records) {
            output.add(activeAppCells(record));
        }
        return output;
    }

    /**
     * Sixteen columns; rtt, ttl and idleSeconds treat values below zero as unknown, while the
     * address and state strings are passed through unchanged.
     */
    private String[] activeAppConnectionCells(ConnectionRecord record) {
        return new String[]{
                Integer.toString(record.uid),
                Integer.toString(record.pid),
                Integer.toString(record.protocol),
                record.localAddress,
                record.remoteAddress,
                Integer.toString(record.localPort),
                record.state,
                Integer.toString(record.remotePort),
                Integer.toString(record.txQueue),
                Integer.toString(record.rxQueue),
                Integer.toString(record.retransmits),
                record.rtt > -1 ? Integer.toString(record.rtt) : "",
                record.ttl > -1 ? Integer.toString(record.ttl) : "",
                record.idleSeconds > -1 ? Integer.toString(record.idleSeconds) : "",
                PelnevelUtil.formatTimestamp(record.timestamp),
                Integer.toString(record.connectionNumber)
        };
    }

    private List<String[]> activeAppConnectionRows(List<ConnectionRecord> records) {
        List<String[]> output = new ArrayList<>();
        for (ConnectionRecord record : records) {
            output.add(activeAppConnectionCells(record));
        }
        return output;
    }

    /**
     * Static, so it needs no instance. A null return tells writeRow and writeRows to skip the
     * write entirely, so a record type without a case here is never written.
     */
    static ExclusiveLock lockFor(String type) {
        switch (type) {
            case "traffic_sample":
                return TableSchema.trafficSampleLock;
            case "active_app_connection":
                return TableSchema.activeAppConnectionLock;
            case "applications":
                return TableSchema.applicationsLock;
            case "probe_sample":
                return TableSchema.probeSampleLock;
            case "active_app":
                return TableSchema.activeAppLock;
            case "missing_coverage":
                return TableSchema.missingCoverageLock;
            case "data_usage":
                return TableSchema.dataUsageLock;
            case "app_usage_total":
                return TableSchema.appUsageTotalLock;
            case "app_usage":
                return TableSchema.appUsageLock;
            case "echo_sample":
                return TableSchema.echoSampleLock;
            case "host_activity":
                return TableSchema.hostActivityLock;
            case "host_application":
                return TableSchema.hostApplicationLock;
            case "device":
                return TableSchema.deviceLock;
            case "event":
                return TableSchema.eventLock;
            case "status":
                return TableSchema.statusLock;
            case "session":
                return TableSchema.sessionLock;
            case "sim_card":
                return TableSchema.simCardLock;
            case "radio_gsm":
                return TableSchema.radioGsmLock;
            case "radio_lte":
                return TableSchema.radioLteLock;
            case "radio_wcdma":
                return TableSchema.radioWcdmaLock;
            case "radio_nr":
                return TableSchema.radioNrLock;
            case "radio_wifi":
                return TableSchema.radioWifiLock;
            case "gnss":
                return TableSchema.gnssLock;
            case "radio_unknown":
                return TableSchema.radioUnknownLock;
            default:
                return null;
        }
    }

    /**
     * Rejects negatives, Integer.MAX_VALUE and Long.MAX_VALUE, which act as unknown markers; 0 and
     * 12345 pass, while -1 and 2147483647 produce an empty cell.
     */
    private boolean isValidLong(long value) {
        return value > -1 && value != Integer.MAX_VALUE && value != Long.MAX_VALUE;
    }
}
