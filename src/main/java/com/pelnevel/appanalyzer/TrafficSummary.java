/*
 * Carries a traffic summary between Android components as a Parcelable. The constructor sets eight
 * private values, two setters later fill the cell and Wi-Fi byte and packet counters, and toString
 * renders everything as labelled lines. writeToParcel and the Parcel constructor move the same
 * sixteen values in one fixed order, and CREATOR lets the framework rebuild an instance from that
 * stream.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficSummary implements Parcelable {
    /**
     * Public and mutable, unlike the private fields below; all eight counters stay 0 until
     * setCellCounters or setWifiCounters is called.
     */
    public long cellDlBytes;
    public long cellDlPackets;
    public long cellUlBytes;
    public long cellUlPackets;

    public long wifiDlBytes;
    public long wifiDlPackets;
    public long wifiUlBytes;
    public long wifiUlPackets;

    /**
     * Read only by toString and the parcel code; no getter exposes these.
     */
    private int constraintType;
    private double averageUlSpeed;
    private double averageDlSpeed;
    private int ulMeasurementCount;
    private int dlMeasurementCount;
    private int installationNumber;
    private int radioCount;
    private int sessionCount;


    /**
     * sessionCount comes before radioCount here, the reverse of the field declarations, so callers
     * passing positional arguments must follow this signature.
     */
    public TrafficSummary(int constraintType,
                          double averageUlSpeed,
                          double averageDlSpeed,
                          int ulMeasurementCount,
                          int dlMeasurementCount,
                          int installationNumber,
                          int sessionCount,
                          int radioCount
    ) {


        this.constraintType = constraintType;
        this.averageUlSpeed = averageUlSpeed;
        this.averageDlSpeed = averageDlSpeed;
        this.ulMeasurementCount = ulMeasurementCount;
        this.dlMeasurementCount = dlMeasurementCount;
        this.installationNumber = installationNumber;
        this.radioCount = radioCount;
        this.sessionCount = sessionCount;
    }

    public void setCellCounters(long cellDlBytes, long cellDlPackets, long cellUlBytes, long cellUlPackets) {
        this.cellDlBytes = cellDlBytes;
        this.cellDlPackets = cellDlPackets;
        this.cellUlBytes = cellUlBytes;
        this.cellUlPackets = cellUlPackets;
    }

    public void setWifiCounters(long wifiDlBytes, long wifiDlPackets, long wifiUlBytes, long wifiUlPackets) {
        this.wifiDlBytes = wifiDlBytes;
        this.wifiDlPackets = wifiDlPackets;
        this.wifiUlBytes = wifiUlBytes;
        this.wifiUlPackets = wifiUlPackets;
    }

    @Override
    public String toString() {
        String type = "";
        // Only 0 and 1 get a label; any other value prints as an empty type.
        if (constraintType == 0) {
            type = "UNCONSTRAINED";
        } else if (constraintType == 1) {
            type = "CONSTRAINED";
        }
        return "installationNumber: " + installationNumber
                + "\ntype: " + type
                + "\naverageDlSpeed: " + averageDlSpeed
                + "\ndlMeasurementCount: " + dlMeasurementCount
                + "\naverageUlSpeed: " + averageUlSpeed
                + "\nulMeasurementCount: " + ulMeasurementCount
                + "\nsessionCount: " + sessionCount
                + "\nradioCount: " + radioCount
                + "\ncellDlBytes: " + cellDlBytes
                + "\ncellDlPackets: " + cellDlPackets
                + "\ncellUlBytes: " + cellUlBytes
                + "\ncellUlPackets: " + cellUlPackets
                + "\nwifiDlBytes: " + wifiDlBytes
                + "\nwifiDlPackets: " + wifiDlPackets
                + "\nwifiUlBytes: " + wifiUlBytes
                + "\nwifiUlPackets: " + wifiUlPackets;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format: each value must be read back in the same position by the
        // Parcel constructor, so a new field has to be added at the same position in both methods.
        out.writeInt(constraintType);
        out.writeDouble(averageUlSpeed);
        out.writeDouble(averageDlSpeed);
        out.writeInt(ulMeasurementCount);
        out.writeInt(dlMeasurementCount);
        out.writeInt(installationNumber);
        out.writeInt(sessionCount);
        out.writeInt(radioCount);
        out.writeLong(cellDlBytes);
        out.writeLong(cellDlPackets);
        out.writeLong(cellUlBytes);
        out.writeLong(cellUlPackets);
        out.writeLong(wifiDlBytes);
        out.writeLong(wifiDlPackets);
        out.writeLong(wifiUlBytes);
        out.writeLong(wifiUlPackets);
    }

    /**
     * Reads the values in exactly writeToParcel's order; a mismatch would shift every later value
     * into the wrong field.
     */
    protected TrafficSummary(Parcel in) {
        constraintType = in.readInt();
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
     * The framework looks up this static CREATOR field by name to unparcel instances; newArray
     * supplies typed arrays for collections of them.
     */
    public static final Parcelable.Creator<TrafficSummary> CREATOR = new Parcelable.Creator<TrafficSummary>() {
        @Override
        public TrafficSummary createFromParcel(Parcel in) {
            return new TrafficSummary(in);
        }

        @Override
        public TrafficSummary[] newArray(int size) {
            return new TrafficSummary[size];
        }
    };
}
