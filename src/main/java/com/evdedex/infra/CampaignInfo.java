package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The campaign and engagement that a conversation starts from, with its skill.
 */
public class CampaignInfo implements Parcelable {
    private final Long campaignId;
    private final Long engagementId;
    private final String sessionId;
    private final String visitorId;
    private final String skillName;
    private final String skillId;

    public CampaignInfo(Long campaignId, Long engagementId, String sessionId, String visitorId,
                        String skillName, String skillId) throws BadArgumentException {
        if (campaignId == null || engagementId == null) {
            throw new BadArgumentException("campaignId and engagementId must be set");
        }
        this.campaignId = campaignId;
        this.engagementId = engagementId;
        this.sessionId = sessionId;
        this.visitorId = visitorId;
        this.skillName = skillName;
        this.skillId = skillId;
    }

    protected CampaignInfo(Parcel in) {
        campaignId = in.readLong();
        engagementId = in.readLong();
        sessionId = in.readString();
        visitorId = in.readString();
        skillName = in.readString();
        skillId = in.readString();
    }

    public Long getCampaignId() { return campaignId; }
    public Long getEngagementId() { return engagementId; }
    public String getSkillId() { return skillId; }
    public String getSkillName() { return skillName; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(campaignId);
        dest.writeLong(engagementId);
        dest.writeString(sessionId);
        dest.writeString(visitorId);
        dest.writeString(skillName);
        dest.writeString(skillId);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CampaignInfo> CREATOR = new Creator<CampaignInfo>() {
        @Override public CampaignInfo createFromParcel(Parcel in) { return new CampaignInfo(in); }
        @Override public CampaignInfo[] newArray(int size) { return new CampaignInfo[size]; }
    };
}
