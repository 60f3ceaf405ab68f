package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.LabelText;

/**
 * A greeting message of the roaming screen: a LabelText with an icon.
 */
public class Notice extends LabelText implements Parcelable {

    private String icon;

    /**
     * LabelText reads its fields first, then the icon follows, matching writeToParcel.
     */
    protected Notice(Parcel in) {
        super(in);
        icon = in.readString();
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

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
        dest.writeString(icon);
    }
}
