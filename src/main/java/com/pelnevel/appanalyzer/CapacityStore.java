/*
 * Stores download and upload throughput measurements and reads them back. Live samples enter
 * through update, which drops empty or short ones and turns each remaining one into a measurement
 * with position, network type, a byte counter and a boot-clock timestamp; recordSample then passes
 * it to the database helper and to the config object's reportCapacity. Reads go through readStats,
 * which scans one binary file per direction in app storage. It can seek past minTime and filter by
 * distance, then either averages the matching records into a ValueHolder or copies them into a
 * list. backfill writes random records straight into those files, static per-direction locks wrap
 * each read, and networkType is the shared state that update sets before recording.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class CapacityStore {

    /**
     * These two names select the direction everywhere: isDownFile compares against the download
     * name, so any other name, the upload one included, is handled as upload.
     */
    private static final String DOWN_CAPACITY_FILE = "CapacityDownStats_v1.bin";
    private static final String UP_CAPACITY_FILE = "CapacityUpStats_v1.bin";

    /**
     * Volatile because update writes it and recordSample reads it into each measurement; it holds
     * the last netType passed to update and starts as unknown.
     */
    private volatile int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;

    private Context context;
    private DataUsageMonitor dataUsageMonitor;
    private LocationProvider locationSource;
    private AppConfig uploader;
    private DatabaseHelper statsDatabase;
    /**
     * Byte ceiling for each random download record in backfill, and the step by which backfilled
     * counters grow: 60L*1024*1024/8 = 7,864,320; the upload value below is 12L*1024*1024/8 =
     * 1,572,864.
     */
    private static long downCapacityLimit = 60L * 1024 * 1024 / 8;
    private static long upCapacityLimit = 12L * 1024 * 1024 / 8;

    CapacityStore(Context context, DataUsageMonitor dataUsageMonitor, LocationProvider locationSource,
                  AppConfig uploader, DatabaseHelper statsDatabase) {
        this.context = context;
        this.locationSource = locationSource;
        this.dataUsageMonitor = dataUsageMonitor;
        this.uploader = uploader;
        this.statsDatabase = statsDatabase;
    }

    /**
     * The holder starts at 0.0, so that is the result when the file doesn't exist. readStats sets
     * totalBytes*8 over total duration divided by 1e6; for example 1,000,000 bytes over 2,000,000
     * gives 8,000,000 / 2.0 = 4,000,000.
     */
    private double averageSpeed(String capacityFile, double latitude, double longitude, int distance, long minTime) {
        ValueHolder<Double> out = new ValueHolder<>(0.0);
        readStats(capacityFile, latitude, longitude, distance, minTime, out, null);
        return out.get();
    }

    /**
     * Latitude falls in [60.5, 64.5), longitude in [24.5, 28.5) and bytes in [0, byteRange);
     * accuracy is 10, duration 1,000,000, and the network type is HSPA+ or LTE with equal odds;
     * cellCounter becomes the traffic counter and now the timestamp.
     */
    private CapacityMeasurement createRandomRecord(long byteRange, long now, long cellCounter) {
        double longitude = 24.5 + Math.random() * 2 * 2;
        double latitude = 60.5 + Math.random() * 2 * 2;
        int bytes = (int) (byteRange * Math.random());
        int networkType = Math.random() < 0.5 ? TelephonyManager.NETWORK_TYPE_HSPAP : TelephonyManager.NETWORK_TYPE_LTE;
        return new CapacityMeasurement(
                latitude,
                longitude,
                10,
                bytes,
                1000000,
                networkType,
                cellCounter,
                now);
    }

    private void recordDownSample(int bytes, int microseconds) {
        recordSample(DOWN_CAPACITY_FILE, bytes, microseconds);
    }

    // Binary search over the fixed-size records for the position of minTime.
    private void seekToTime(RandomAccessFile reader, long minTime) throws IOException {
        reader.length();
        int low = 0;
        // The cast applies to the length before the division by 52. An empty file gives high = -1,
        // so the loop is skipped and the seek lands at 0.
        int high = (int) reader.length() / 52 - 1;
        while (low < high) {
            int mid = low + (high - low) / 2;
            reader.seek(mid * 52);
            long timestamp = CapacityMeasurement.readTimestamp(reader);
            if (minTime < timestamp)
                high = mid - 1;
            else if (minTime > timestamp)
                low = mid + 1;
            else {
                low = mid;
                break;
            }
        }
        // After this seek readStats still drops every record whose timestamp is at or before
        // minTime, so an earlier record reached from here is filtered out.
        reader.seek(low * 52);
    }

    private void recordSample(String capacityFile, int bytes, int microseconds) {
        // Without a location, latitude and longitude stay 0 and accuracy stays -1.
        double locationAccuracy = -1;
        double latitude = 0, longitude = 0;
        Location location = locationSource.getCurrentLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationAccuracy = location.getAccuracy();
        }
        boolean isDown = isDownFile(capacityFile);
        // The counter read is the device-wide received total for download and the transmitted
        // total for upload, taken at the moment of recording.
        long cellularTraffic = isDown ? dataUsageMonitor.getTotalRxBytes() : dataUsageMonitor.getTotalTxBytes();
        CapacityMeasurement measurement = new CapacityMeasurement(
                latitude,
                longitude,
                locationAccuracy,
                bytes,
                microseconds,
                networkType,
                cellularTraffic,
                TimeUtil.bootMillis());
        boolean isUp = !isDown;
        // The flag is 1 for upload and 0 for download; the same measurement then goes to
        // reportCapacity with event type 101 for download or 102 for upload.
        statsDatabase.writeCapacity(measurement, (short)(isUp ? 1 : 0));
        int eventType = isDown ? 101 : 102;
        uploader.reportCapacity(measurement, eventType);
    }

    private void readStats(String capacityFile, Double userLatitude, Double userLongitude,
                           Integer distance, long minTime, ValueHolder<Double> out, List<CapacityMeasurement> list) {
        // readFields refills this one instance on every pass, which is why the list gets a fresh
        // copy of each record rather than this object.
        CapacityMeasurement measurement = new CapacityMeasurement();
        long totalBytes = 0;
        long totalTime = 0;
        // Each direction has its own static lock, chosen from the file name.
        Lock lock = isDownFile(capacityFile) ? downLock : upLock;
        lock.lock();
        RandomAccessFile reader = null;
        try {
            File f = context.getFileStreamPath(capacityFile);
            reader = new RandomAccessFile(f, "r");
            if (minTime > 0) {
                seekToTime(reader, minTime);
            }
            while (true) {
                try {
                    measurement.readFields(reader);
                } catch (EOFException ignored) {
                    break;
                }
                // Records at or before minTime are skipped here, whether or not a seek was done.
                if (measurement.timestamp <= minTime) {
                    continue;
                }
                // Distance filtering applies only when both coordinates are given; the all-records
                // getters pass nulls and skip it.
                if (userLatitude != null && userLongitude != null && !PelnevelUtil.isWithinDistance(userLatitude, userLongitude, measurement.latitude, measurement.longitude, distance)) {
                    continue;
                }
                totalBytes += measurement.bytes;
                totalTime += measurement.duration;

                if (list != null) {
                    list.add(new CapacityMeasurement(measurement.latitude, measurement.longitude, measurement.accuracy, measurement.bytes, measurement.duration, measurement.netType, measurement.totalBytes, measurement.timestamp));
                }
            }
            reader.close();
            if (out != null) {
                // This line is reached only when the scan completes, so a missing file or another
                // exception leaves the holder at its prior value.
                out.set(totalBytes * 8 / (totalTime / 1e6));
            }
        } catch (FileNotFoundException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            // Unlocking in finally keeps an exception during the scan from leaving the direction's
            // lock held.
            lock.unlock();
        }
    }

    private void recordUpSample(int bytes, int microseconds) {
        recordSample(UP_CAPACITY_FILE, bytes, microseconds);
    }

    double getDownAverage(double latitude, double longitude, int distance, long minTime) {
        return averageSpeed(DOWN_CAPACITY_FILE, latitude, longitude, distance, minTime);
    }

    ArrayList<CapacityMeasurement> getAllDownRecords() {
        // Null coordinates and minTime 0 turn off both filters and the seek, so every download
        // record comes back in file order.
        return getDownRecords(null, null, null, 0);
    }

    ArrayList<CapacityMeasurement> getDownRecords(Double userLatitude, Double userLongitude,
                                                  Integer distance, long minTime) {
        ArrayList<CapacityMeasurement> list = new ArrayList<CapacityMeasurement>();
        readStats(DOWN_CAPACITY_FILE, userLatitude, userLongitude, distance, minTime, null, list);
        return list;
    }

    /**
     * Nothing is recorded unless one direction moved bytes; each direction then needs bytes > 0
     * and at least 20,000 microseconds on its own, so a short upload can be dropped while its
     * download is kept.
     */
    void update(int downBytes, int downMicros, int upBytes, int upMicros, int netType) {
        Logger.log("BandwidthStatistics", "processing updates");
        // Set before recording, so samples from this call carry the new type.
        networkType = netType;
        if (downBytes > 0 || upBytes > 0) {
            maybeRecordDownSample(downBytes, downMicros);
            maybeRecordUpSample(upBytes, upMicros);
        }
    }

    // Writes count random records, spread evenly from minTime to now, to both files.
    void backfill(int count, long minTime) {
        // Timestamps use the same boot clock as live samples, so seekToTime and minTime compare
        // values on one scale.
        long now = TimeUtil.bootMillis();
        long downCellularTraffic = dataUsageMonitor.getCellularRxBytes();
        long upCellularTraffic = dataUsageMonitor.getCellularTxBytes();
        for (int i = 0; i < count; i++) {
            // The step is divided first: minTime 0, now 1000 and count 4 give a step of 250 and
            // positions 0, 250, 500, 750, so now itself is never reached.
            long timePosition = minTime + i * ((now - minTime) / count);

            // Counters rise by one limit per record and end one limit below the current counter:
            // with count 4, record 0 gets current − 4×limit and record 3 gets current − limit.
            long downUsage = downCapacityLimit * (count - i);
            long downDeviceTraffic = downCellularTraffic - downUsage;
            CapacityMeasurement downRecord = createRandomRecord(
                    downCapacityLimit,
                    timePosition,
                    downDeviceTraffic
            );
            // Records go into the same binary files that readStats scans, in ascending time order
            // for this call.
            downRecord.saveToFile(context, DOWN_CAPACITY_FILE);

            long upUsage = upCapacityLimit * (count - i);
            long upDeviceTraffic = upCellularTraffic - upUsage;
            CapacityMeasurement upRecord = createRandomRecord(
                    upCapacityLimit,
                    timePosition,
                    upDeviceTraffic
            );
            upRecord.saveToFile(context, UP_CAPACITY_FILE);
        }
    }

    boolean isDownFile(String capacityFile) {
        return capacityFile.equals(DOWN_CAPACITY_FILE);
    }

    double getUpAverage(double latitude, double longitude, int distance, long minTime) {
        return averageSpeed(UP_CAPACITY_FILE, latitude, longitude, distance, minTime);
    }

    ArrayList<CapacityMeasurement> getAllUpRecords() {
        return getUpRecords(null, null, null, 0);
    }

    ArrayList<CapacityMeasurement> getUpRecords(Double userLatitude, Double userLongitude,
                                                Integer distance, long minTime) {
        ArrayList<CapacityMeasurement> list = new ArrayList<CapacityMeasurement>();
        readStats(UP_CAPACITY_FILE, userLatitude, userLongitude, distance, minTime, null, list);
        return list;
    }

    protected void maybeRecordDownSample(int bytes, int microseconds) {
        if (bytes > 0 && microseconds >= 20000) {
            recordDownSample(bytes, microseconds);
        }
    }

    void clearUpStats() {
        // Deletes the upload file under this instance's monitor; the boolean result of delete is
        // ignored, so a missing file raises no error.
        synchronized (this) {
            File capacityFile = context.getFileStreamPath(UP_CAPACITY_FILE);
            capacityFile.delete();
        }
    }

    protected void maybeRecordUpSample(int bytes, int microseconds) {
        if (bytes > 0 && microseconds >= 20000) {
            recordUpSample(bytes, microseconds);
        }
    }

    /**
     * A mutable box that lets readStats hand the average back through a parameter.
     */
    static class ValueHolder<T> {
        ValueHolder(T value) {
            this.value = value;
        }

        T value;

        T get() {
            return value;
        }

        void set(T value) {
            this.value = value;
        }
    }

    /**
     * Static, so every CapacityStore instance shares this pair. Each is the read lock of its own
     * ReentrantReadWriteLock, so two readers of the same file don't exclude each other.
     */
    private static final Lock downLock;
    private static final Lock upLock;

    // Only the read locks are kept; the write locks are requested but unused.
    static {
        ReentrantReadWriteLock reentrantReadWriteLock;
        reentrantReadWriteLock = new ReentrantReadWriteLock();
        downLock = reentrantReadWriteLock.readLock();
        reentrantReadWriteLock.writeLock();
        reentrantReadWriteLock = new ReentrantReadWriteLock();
        upLock = reentrantReadWriteLock.readLock();
        reentrantReadWriteLock.writeLock();
    }
}
