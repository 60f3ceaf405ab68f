/*
 * Parcelable snapshot of one network reading: signal values, ARFCN, network type and name, MCC and
 * MNC, area code, cell ID and a failed flag. Values enter only through the parcel constructor,
 * since no setters are shown, and toString prints them all. writeToParcel and the parcel
 * constructor must keep the same field order, or the fields read back shifted.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkStatus implements Parcelable {

    private int signalStrength;
    private int RSRQ;
    private int RSRP;
    private int arfcn;
    private String networkType;
    private String networkName;
    private String mcc;
    private String mnc;
    private int locationAreaCode;
    private int cellId;
    private boolean failed;

    public NetworkStatus() {
    }


    @Override
    public String toString() {
        return "NetworkStatus{" +
                "signalStrength=" + signalStrength +
                ", RSRQ=" + RSRQ +
                ", RSRP=" + RSRP +
                ", arfcn=" + arfcn +
                ", networkType='" + networkType + '\'' +
                ", networkName='" + networkName + '\'' +
                ", mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", locationAreaCode=" + locationAreaCode +
                ", cellId=" + cellId +
                ", failed=" + failed +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: four ints, two strings, the failed byte, two strings, two ints. The Parcel
        // constructor reads in exactly this order.
        dest.writeInt(signalStrength);
        dest.writeInt(RSRQ);
        dest.writeInt(RSRP);
        dest.writeInt(arfcn);
        dest.writeString(networkType);
        dest.writeString(networkName);
        dest.writeByte((byte) (failed ? 1 : 0));
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeInt(locationAreaCode);
        dest.writeInt(cellId);
    }

    public static final Parcelable.Creator<NetworkStatus> CREATOR = new Parcelable.Creator<NetworkStatus>() {
        public NetworkStatus createFromParcel(Parcel in) {
            return new NetworkStatus(in);
        }

        public NetworkStatus[] newArray(int size) {
            return new NetworkStatus[size];
        }
    };

    public NetworkStatus(Parcel in) {
        signalStrength = in.readInt();
        RSRQ = in.readInt();
        RSRP = in.readInt();
        arfcn = in.readInt();
        networkType = in.readString();
        networkName = in.readString();
        // failed travels as a single byte, 1 for true, and any other value reads back as false.
        byte bool = in.readByte();
        mcc = in.readString();
        mnc = in.readString();
        locationAreaCode = in.readInt();
        cellId = in.readInt();
        failed = bool == 1;
    }
}
