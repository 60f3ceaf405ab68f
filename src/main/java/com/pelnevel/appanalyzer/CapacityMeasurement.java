package com.pelnevel.appanalyzer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A measurement is composed of:
 * 1. Location of the phone when it was taken (geo latitude & longitude)
 * 2. Location accuracy for (1.)
 * 3. Bytes downloaded
 * 4. The duration of the probe
 * 5. The net type
 * 6. The total byte count
 * 7. Time (timestamp)
 */
public class CapacityMeasurement implements Parcelable {
    /**
     *  Geo longitude & latitude and location accuracy measurement location
     */
    public double longitude, latitude, accuracy;

    /**
     * Bytes downloaded during probe
     */
    public int bytes;

    /**
     * The duration of the probe
     */
    public int duration;

    /**
     * Net type of the measurement
     */
    public int netType;

    /**
     * Total byte counts during the measurement
     */
    public long totalBytes;

    /**
     * The time of measurement
     */
    public long timestamp;

    /**
     * A boolean flag, which specifies whether the measurement is already persisted or not
     */
    boolean saved = false;

    /**
     * Builds and initialize the measurement objects. Note that the measurement is not saved when
     * it is created.
     * @param latitude     Geo latitude of the measurement
     * @param longitude    Geo longitude of the measurement
     * @param accuracy     Latitude & longitude accuracy
     * @param bytes        Bytes downloaded during the measurement
     * @param duration     Duration of the measurement
     * @param netType      Net type of the measurement
     * @param totalBytes    Total byte counts
     * @param timestamp    The time of the measurement
     */
    @SuppressWarnings("WeakerAccess")
    public CapacityMeasurement(double latitude,
                               double longitude,
                               double accuracy,
                               int bytes,
                               int duration,
                               int netType,
                               long totalBytes,
                               long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.bytes = bytes;
        this.duration = duration;
        this.netType = netType;
        this.totalBytes = totalBytes;
        this.timestamp = timestamp;
    }

    /**
     * Implementation of this is tightly coupled with writeFields()!!
     * Skips the fields written before the timestamp and reads the timestamp.
     * @param in    The input file stream
     * @return      The time stamp of the capacity measurement to be recovered
     * @throws IOException When reading from the input stream failed
     */
    public static long readTimestamp(DataInput in) throws IOException {
        // 44 bytes are the three doubles (24), three ints (12) and totalBytes (8), so the next
        // long is the timestamp.
        in.skipBytes(44);
        return in.readLong();
    }

    /**
     * Writes all measurement related field values to the output stream (binary format). Note
     * it must be symmetric with the readFields function.
     * @param out Output stream
     * @throws IOException When the output failed because of the output stream failed
     */
    void writeFields(DataOutput out) throws IOException {
        // This order defines the file layout of 52 bytes per record. readFields and readTimestamp
        // depend on it exactly.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeDouble(accuracy);
        out.writeInt(bytes);
        out.writeInt(duration);
        out.writeInt(netType);
        out.writeLong(totalBytes);
        out.writeLong(timestamp);
    }

    /**
     * Reads all measurement related field values to from the input stream (binary format). Note
     * it must be symmetric with the writeFields function.
     * @param in The input stream
     * @throws IOException When the input failed because of the input stream failed
     */
    public void readFields(DataInput in) throws IOException {
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readDouble();
        bytes = in.readInt();
        duration = in.readInt();
        netType = in.readInt();
        totalBytes = in.readLong();
        timestamp = in.readLong();
    }

    /**
     * Parcelable needs this field to be named CREATOR.
     */
    public static final Parcelable.Creator<CapacityMeasurement> CREATOR
            = new Parcelable.Creator<CapacityMeasurement>() {
        @Override
        public CapacityMeasurement createFromParcel(Parcel in) {
            return new CapacityMeasurement(in);
        }

        @Override
        public CapacityMeasurement[] newArray(int size) {
            return new CapacityMeasurement[size];
        }
    };

    /**
     * Saves the measurement to the given file specified by the fileName
     * @param context   Application context used to access file system
     * @param fileName  Name of the file the measurement is saved to
     * @return  True if the measurement was successfully saved, false otherwise.
     */
    public boolean saveToFile(Context context, String fileName) {
        // Only records with positive bytes are written, and each object is written once; saved
        // blocks a second append. On an exception saved stays false, so a later call may try
        // again.
        if ((bytes > 0) && !saved) {
            try {
                // MODE_APPEND concatenates fixed-size records in one file, which readTimestamp
                // relies on.
                FileOutputStream fs = context.openFileOutput(fileName, Context.MODE_APPEND);
                DataOutputStream stream = new DataOutputStream(fs);
                try {
                    writeFields(stream);
                    stream.flush();
                } finally {
                    stream.close();
                    fs.close();
                }
                saved = true;
                return true;
            } catch (Exception e) {
                Logger.error("CapacityMeasurement", e.toString());
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Standard toString() - function to dump the measurement to a string.
     * @return  String containing a human readable representation of the measurement
     */
    @Override
    public String toString() {
        return "Latitude: " + latitude + "\n" +
                "Longitude: " + longitude + "\n" +
                "Location accuracy: " + accuracy + "\n" +
                "Bytes: " + bytes + "\n" +
                "Duration: " + duration + "\n" +
                "Net type: " + netType + "\n" +
                "Total bytes " + totalBytes + "\n" +
                "Timestamp: " + timestamp;
    }

    /**
     * All fields are zero; the usual next step is readFields.
     */
    public CapacityMeasurement() {
        longitude = 0;
        latitude = 0;
        accuracy = 0;
        netType = 0;
        bytes = 0;
        duration = 0;
        totalBytes = 0;
        timestamp = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in CapacityMeasurement(Parcel).
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(accuracy);
        dest.writeInt(bytes);
        dest.writeInt(duration);
        dest.writeInt(netType);
        dest.writeLong(totalBytes);
        dest.writeLong(timestamp);
    }

    /**
     * The reads below overwrite every zero set first.
     */
    public CapacityMeasurement(Parcel in) {
        longitude = 0;
        latitude = 0;
        accuracy = 0;
        netType = 0;
        bytes = 0;
        duration = 0;
        totalBytes = 0;
        timestamp = 0;

        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readDouble();
        bytes = in.readInt();
        duration = in.readInt();
        netType = in.readInt();
        totalBytes = in.readLong();
        timestamp = in.readLong();
    }
}
