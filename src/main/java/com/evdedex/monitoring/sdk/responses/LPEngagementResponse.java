package com.evdedex.monitoring.sdk.responses;

import com.evdedex.monitoring.model.EngagementDetails;
import com.evdedex.monitoring.model.EngagementWithSession;

import java.util.List;

/**
 * The engagements the monitoring service offers for a page, with the session they belong to.
 */
public class LPEngagementResponse {
    private final EngagementWithSession engagement;

    public LPEngagementResponse(EngagementWithSession engagement) {
        this.engagement = engagement;
    }

    public List<EngagementDetails> getEngagementDetailsList() { return engagement.getEngagementDetailsList(); }
    public String getPageId() { return engagement.getPageId(); }
    public String getSessionId() { return engagement.getSessionId(); }
    public String getVisitorId() { return engagement.getVisitorId(); }
}
