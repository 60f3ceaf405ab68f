/*
 * Holds the identifiers of one engagement and builds them from a JSON object.
 * EngagementWithSession uses it to turn each element of its engagement array into one instance,
 * and toString prints every field for logging.
 */
package com.evdedex.monitoring.model

import org.json.JSONObject

class EngagementDetails
    (
    val campaignId: String,
    val engagementId: String,
    val engagementRevision: String,
    val contextId: String,
    var conversationId: String? = null,
    var status: String? = null,
    var connectorId: String) {

    companion object {
        /**
         * Every key is read with optString, which yields an empty string for a missing key instead
         * of throwing, so conversationId and status come out non-null even though the fields allow
         * null.
         */
        operator fun invoke(engagementDetailsJson: JSONObject) : EngagementDetails {
            val campId = engagementDetailsJson.optString(ModelKeyNames.CAMPAIGN_ID)
            val engId = engagementDetailsJson.optString(ModelKeyNames.ENGAGEMENT_ID)
            val engRev = engagementDetailsJson.optString(ModelKeyNames.ENGAGEMENT_REVISION)
            val contextId = engagementDetailsJson.optString(ModelKeyNames.CONTEXT_ID)
            val conversationId = engagementDetailsJson.optString(ModelKeyNames.CONVERSATION_ID)
            val status = engagementDetailsJson.optString(ModelKeyNames.STATUS)
            val connectorId = engagementDetailsJson.optString(ModelKeyNames.CONNECTOR_ID)

            return EngagementDetails(campId, engId, engRev, contextId, conversationId, status, connectorId)
        }
    }

    override fun toString(): String {
        return "{campaignId=$campaignId, engagementId=$engagementId, engagementRevision=$engagementRevision, contextId=$contextId," +
                " conversationId=$conversationId, status=$status, connectorId=$connectorId}"
    }
}
