package com.fennofen.mysingtel.domain.more.appointment.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LabelText;

/**
 * A recontract voucher: a LabelText with a footer and an icon.
 */
public class Voucher extends LabelText implements Parcelable {

    private String footer;
    private String icon;

    /**
     * LabelText reads its fields first, then footer and icon follow, matching writeToParcel.
     */
    protected Voucher(Parcel in) {
        super(in);
        footer = in.readString();
        icon = in.readString();
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(footer);
        dest.writeString(icon);
    }
}
