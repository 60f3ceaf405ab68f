/*
 * A Parcelable holder for a Wi-Fi connection's throughput, goodput, link speed, gateway address,
 * network name, frequency and signal strength. The no-argument constructor leaves numbers at zero
 * and strings null, for callers to fill through the public fields. The Parcel constructor and
 * writeToParcel carry the values across components in a shared order.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiConnectionInfo implements Parcelable {

    public double throughput, goodput, linkSpeed;
    public String gatewayIp, ssid;
    public int frequency, signalStrength;

    public WifiConnectionInfo() {
    }

    /**
     * Doubles and strings are interleaved (throughput, goodput, gatewayIp, linkSpeed, ssid) before
     * the two ints. Reordering one side alone would misread every later field. A null string
     * written by writeToParcel reads back as null.
     */
    protected WifiConnectionInfo(Parcel in) {
        throughput = in.readDouble();
        goodput = in.readDouble();
        gatewayIp = in.readString();
        linkSpeed = in.readDouble();
        ssid = in.readString();
        frequency = in.readInt();
        signalStrength = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WifiConnectionInfo{" +
                "throughput=" + throughput +
                ", goodput=" + goodput +
                ", gatewayIp='" + gatewayIp + '\'' +
                ", linkSpeed=" + linkSpeed +
                ", SSID='" + ssid + '\'' +
                ", frequency=" + frequency +
                ", signalStrength=" + signalStrength +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(throughput);
        dest.writeDouble(goodput);
        dest.writeString(gatewayIp);
        dest.writeDouble(linkSpeed);
        dest.writeString(ssid);
        dest.writeInt(frequency);
        dest.writeInt(signalStrength);
    }

    public static final Creator<WifiConnectionInfo> CREATOR = new Creator<WifiConnectionInfo>() {
        @Override
        public WifiConnectionInfo createFromParcel(Parcel in) {
            return new WifiConnectionInfo(in);
        }

        @Override
        public WifiConnectionInfo[] newArray(int size) {
            return new WifiConnectionInfo[size];
        }
    };
}
