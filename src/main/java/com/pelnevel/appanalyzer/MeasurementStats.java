/*
 * Carries aggregated measurement figures as a Parcelable. These are the connection type, upload
 * and download average speeds with their sample counts, installation, session and radio counts,
 * and cellular and Wi-Fi byte and packet counters. The public constructor sets the first eight
 * values. The traffic counters start at zero until setCellStats and setWifiStats fill them. The
 * Parcel constructor and writeToParcel must keep the same field order, and toString prints each
 * field on its own line.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasurementStats implements Parcelable {

    private int connectionType;
    private double averageUlSpeed;
    private double averageDlSpeed;
    private int ulMeasurementCount;
    private int dlMeasurementCount;
    private int installationNumber;
    private int sessionCount;
    private int radioCount;
    /**
     * These counters are public and are also set in groups of four by the two setters, so callers
     * can write them either way.
     */
    public long cellDlPackets;
    public long cellUlPackets;
    public long cellDlBytes;
    public long cellUlBytes;
    public long wifiDlPackets;
    public long wifiUlPackets;
    public long wifiDlBytes;
    public long wifiUlBytes;

    public MeasurementStats(int connectionType, double averageUlSpeed, double averageDlSpeed, int ulMeasurementCount, int dlMeasurementCount, int installationNumber, int sessionCount, int radioCount) {
        this.connectionType = connectionType;
        this.averageUlSpeed = averageUlSpeed;
        this.averageDlSpeed = averageDlSpeed;
        this.ulMeasurementCount = ulMeasurementCount;
        this.dlMeasurementCount = dlMeasurementCount;
        this.installationNumber = installationNumber;
        this.sessionCount = sessionCount;
        this.radioCount = radioCount;
    }

    /**
     * Parcel layout: one int, then two doubles with upload before download, then five ints, then
     * eight longs. The longs come cellular first, then Wi-Fi, and each group runs download bytes,
     * download packets, upload bytes, upload packets. This differs from the declaration order of
     * the public fields, so follow writeToParcel, not the field list, when adding a value.
     */
    protected MeasurementStats(Parcel in) {
        connectionType = in.readInt();
        averageUlSpeed = in.readDouble();
        averageDlSpeed = in.readDouble();
        ulMeasurementCount = in.readInt();
        dlMeasurementCount = in.readInt();
        installationNumber = in.readInt();
        sessionCount = in.readInt();
        radioCount = in.readInt();
        cellDlBytes = in.readLong();
        cellDlPackets = in.readLong();
        cellUlBytes = in.readLong();
        cellUlPackets = in.readLong();
        wifiDlBytes = in.readLong();
        wifiDlPackets = in.readLong();
        wifiUlBytes = in.readLong();
        wifiUlPackets = in.readLong();
    }

    /**
     * The arguments put bytes before packets, matching the parcel order rather than the field
     * declaration order.
     */
    public void setCellStats(long cellDlBytes, long cellDlPackets, long cellUlBytes, long cellUlPackets) {
        this.cellDlBytes = cellDlBytes;
        this.cellDlPackets = cellDlPackets;
        this.cellUlBytes = cellUlBytes;
        this.cellUlPackets = cellUlPackets;
    }

    public void setWifiStats(long wifiDlBytes, long wifiDlPackets, long wifiUlBytes, long wifiUlPackets) {
        this.wifiDlBytes = wifiDlBytes;
        this.wifiDlPackets = wifiDlPackets;
        this.wifiUlBytes = wifiUlBytes;
        this.wifiUlPackets = wifiUlPackets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A connectionType of 1 prints CONSTRAINED and 0 prints UNCONSTRAINED. Any other value
        // leaves type empty, so that line reads "type: " with nothing after it.
        String type = "";
        if (connectionType == 1) {
            type = "CONSTRAINED";
        }
        if (connectionType == 0) {
            type = "UNCONSTRAINED";
        }
        return "installationNumber: " + installationNumber + "\n" +
                "type: " + type + "\n" +
                "averageDlSpeed: " + averageDlSpeed + "\n" +
                "dlMeasurementCount: " + dlMeasurementCount + "\n" +
                "averageUlSpeed: " + averageUlSpeed + "\n" +
                "ulMeasurementCount: " + ulMeasurementCount + "\n" +
                "sessionCount: " + sessionCount + "\n" +
                "radioCount: " + radioCount + "\n" +
                "cellDlBytes: " + cellDlBytes + "\n" +
                "cellDlPackets: " + cellDlPackets + "\n" +
                "cellUlBytes: " + cellUlBytes + "\n" +
                "cellUlPackets: " + cellUlPackets + "\n" +
                "wifiDlBytes: " + wifiDlBytes + "\n" +
                "wifiDlPackets: " + wifiDlPackets + "\n" +
                "wifiUlBytes: " + wifiUlBytes + "\n" +
                "wifiUlPackets: " + wifiUlPackets;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This mirrors the Parcel constructor: any value added or moved here must be read at the
        // same position there.
        dest.writeInt(connectionType);
        dest.writeDouble(averageUlSpeed);
        dest.writeDouble(averageDlSpeed);
        dest.writeInt(ulMeasurementCount);
        dest.writeInt(dlMeasurementCount);
        dest.writeInt(installationNumber);
        dest.writeInt(sessionCount);
        dest.writeInt(radioCount);
        dest.writeLong(cellDlBytes);
        dest.writeLong(cellDlPackets);
        dest.writeLong(cellUlBytes);
        dest.writeLong(cellUlPackets);
        dest.writeLong(wifiDlBytes);
        dest.writeLong(wifiDlPackets);
        dest.writeLong(wifiUlBytes);
        dest.writeLong(wifiUlPackets);

    }

    public static final Creator<MeasurementStats> CREATOR = new Creator<MeasurementStats>() {
        @Override
        public MeasurementStats createFromParcel(Parcel in) {
            return new MeasurementStats(in);
        }

        @Override
        public MeasurementStats[] newArray(int size) {
            return new MeasurementStats[size];
        }
    };
}
