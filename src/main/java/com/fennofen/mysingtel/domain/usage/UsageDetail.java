/*
 * Describes one usage period: a description, start and end period strings, and two LabelText
 * messages. Gson fills these from capitalised keys such as UsageStartPeriod, and Parcel passes the
 * object between components. The public no-arg constructor leaves every field null for Gson or
 * callers to set. The protected Parcel constructor rebuilds a copy from what writeToParcel wrote.
 * Both Parcel methods use the order description, additionalInfo, exceededMessage, usageEndPeriod,
 * usageStartPeriod, which differs from the declaration order, so a new field must go at the same
 * position in both.
 */
package com.fennofen.mysingtel.domain.usage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fennofen.mysingtel.domain.LabelText;

public class UsageDetail implements Parcelable {
    @SerializedName("AdditionalInfo")
    private LabelText additionalInfo;
    @SerializedName("Description")
    private String description;
    @SerializedName("ExceededMessage")
    private LabelText exceededMessage;
    @SerializedName("UsageEndPeriod")
    private String usageEndPeriod;
    @SerializedName("UsageStartPeriod")
    private String usageStartPeriod;

    /**
     * Nested LabelText values are read with LabelText's class loader so the Parcel can locate its
     * CREATOR. A null written by writeParcelable reads back as null.
     */
    protected UsageDetail(Parcel in) {
        description = in.readString();
        additionalInfo = in.readParcelable(LabelText.class.getClassLoader());
        exceededMessage = in.readParcelable(LabelText.class.getClassLoader());
        usageEndPeriod = in.readString();
        usageStartPeriod = in.readString();
    }

    public UsageDetail() {

    }

    public static final Creator<UsageDetail> CREATOR = new Creator<UsageDetail>() {
        @Override
        public UsageDetail createFromParcel(Parcel in) {
            return new UsageDetail(in);
        }

        @Override
        public UsageDetail[] newArray(int size) {
            return new UsageDetail[size];
        }
    };

    public LabelText getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(LabelText additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LabelText getExceededMessage() {
        return exceededMessage;
    }

    public void setExceededMessage(LabelText exceededMessage) {
        this.exceededMessage = exceededMessage;
    }

    public String getUsageEndPeriod() {
        return usageEndPeriod;
    }

    public void setUsageEndPeriod(String usageEndPeriod) {
        this.usageEndPeriod = usageEndPeriod;
    }

    public String getUsageStartPeriod() {
        return usageStartPeriod;
    }

    public void setUsageStartPeriod(String usageStartPeriod) {
        this.usageStartPeriod = usageStartPeriod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are passed on to the nested LabelText writes so they see the same write context as
     * this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeParcelable(additionalInfo, flags);
        dest.writeParcelable(exceededMessage, flags);
        dest.writeString(usageEndPeriod);
        dest.writeString(usageStartPeriod);
    }
}
