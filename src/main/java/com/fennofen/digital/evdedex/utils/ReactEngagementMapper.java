/*
 * Flattens an engagement response into a React bridge map for JavaScript. Each engagement detail
 * becomes a map of seven string fields inside an engagementDetails array, and the page, session
 * and visitor IDs are added at the top level.
 */
package com.fennofen.digital.evdedex.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.evdedex.monitoring.model.EngagementDetails;
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;

public class ReactEngagementMapper {
  public static WritableMap toWritableMap(LPEngagementResponse engagementResponse) {
    WritableMap writableMap = Arguments.createMap();

    // When the details list is null the engagementDetails key is left out entirely, while an empty
    // list yields an empty array.
    if (engagementResponse.getEngagementDetailsList() != null) {
      WritableArray engagementDetail = Arguments.createArray();
      for (EngagementDetails details : engagementResponse.getEngagementDetailsList()) {
        WritableMap detail = Arguments.createMap();
        detail.putString("campaignId", details.getCampaignId());
        detail.putString("connectorId", details.getConnectorId());
        detail.putString("contextId", details.getContextId());
        detail.putString("conversationId", details.getConversationId());
        detail.putString("engagementId", details.getEngagementId());
        detail.putString("engagementRevision", details.getEngagementRevision());
        detail.putString("status", details.getStatus());

        engagementDetail.pushMap(detail);
      }

      writableMap.putArray("engagementDetails", engagementDetail);
    }

    // These three keys are written whether or not the details list is present.
    writableMap.putString("pageId", engagementResponse.getPageId());
    writableMap.putString("sessionId", engagementResponse.getSessionId());
    writableMap.putString("visitorId", engagementResponse.getVisitorId());

    return writableMap;
  }
}
