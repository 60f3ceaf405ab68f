/*
 * Carries four roaming alert flags read from capitalised JSON keys and passes them between
 * components as a Parcelable, storing each boolean as one byte. The private Parcel constructor is
 * the only explicit constructor, so instances come from CREATOR or from Gson. Its four reads must
 * stay in the order writeToParcel writes them.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataLimitAlert implements Parcelable {
    @SerializedName("DisableRoaming")
    private boolean disableRoaming;
    @SerializedName("AutoBar")
    private boolean autoBar;
    @SerializedName("ShowAutoNetworkLock")
    private boolean showAutoNetworkLock;
    @SerializedName("AutoNetworkLock")
    private boolean autoNetworkLock;

    /**
     * Only a byte equal to 1 restores true; any other byte reads as false. The order is
     * disableRoaming, autoBar, showAutoNetworkLock, autoNetworkLock, matching writeToParcel.
     */
    private DataLimitAlert(Parcel in) {
        disableRoaming = in.readByte() == 1;
        autoBar = in.readByte() == 1;
        showAutoNetworkLock = in.readByte() == 1;
        autoNetworkLock = in.readByte() == 1;
    }

    public boolean isDisableRoaming() {
        return disableRoaming;
    }

    public void setDisableRoaming(boolean disableRoaming) {
        this.disableRoaming = disableRoaming;
    }

    public boolean isAutoBar() {
        return autoBar;
    }

    public void setAutoBar(boolean autoBar) {
        this.autoBar = autoBar;
    }

    public boolean isShowAutoNetworkLock() {
        return showAutoNetworkLock;
    }

    public void setShowAutoNetworkLock(boolean showAutoNetworkLock) {
        this.showAutoNetworkLock = showAutoNetworkLock;
    }

    public boolean isAutoNetworkLock() {
        return autoNetworkLock;
    }

    public void setAutoNetworkLock(boolean autoNetworkLock) {
        this.autoNetworkLock = autoNetworkLock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 1 for true and 0 for false; for example, autoBar true with the rest false gives the
     * bytes 0, 1, 0, 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (disableRoaming ? 1 : 0));
        dest.writeByte((byte) (autoBar ? 1 : 0));
        dest.writeByte((byte) (showAutoNetworkLock ? 1 : 0));
        dest.writeByte((byte) (autoNetworkLock ? 1 : 0));
    }

    public static final Creator<DataLimitAlert> CREATOR = new Creator<DataLimitAlert>() {
        @Override
        public DataLimitAlert createFromParcel(Parcel in) {
            return new DataLimitAlert(in);
        }

        @Override
        public DataLimitAlert[] newArray(int size) {
            return new DataLimitAlert[size];
        }
    };
}
