package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the conversation screen shows: read-only or not, and the campaign it starts from.
 */
public class ConversationViewParams implements Parcelable {
    private final boolean readOnlyMode;
    private CampaignInfo campaignInfo;

    public ConversationViewParams(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    protected ConversationViewParams(Parcel in) {
        readOnlyMode = in.readByte() != 0;
        campaignInfo = in.readParcelable(CampaignInfo.class.getClassLoader());
    }

    public ConversationViewParams setCampaignInfo(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;
        return this;
    }

    public CampaignInfo getCampaignInfo() { return campaignInfo; }
    public boolean isReadOnlyMode() { return readOnlyMode; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (readOnlyMode ? 1 : 0));
        dest.writeParcelable(campaignInfo, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ConversationViewParams> CREATOR = new Creator<ConversationViewParams>() {
        @Override public ConversationViewParams createFromParcel(Parcel in) { return new ConversationViewParams(in); }
        @Override public ConversationViewParams[] newArray(int size) { return new ConversationViewParams[size]; }
    };
}
