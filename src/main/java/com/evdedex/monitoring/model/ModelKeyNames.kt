package com.evdedex.monitoring.model

/**
 * The JSON keys of the monitoring service's engagement answers.
 */
object ModelKeyNames {
    const val SESSION_ID = "sessionId"
    const val VISITOR_ID = "visitorId"
    const val PAGE_ID = "pageId"
    const val ENGAGEMENT_DETAILS = "engagementDetails"
    const val CAMPAIGN_ID = "campaignId"
    const val ENGAGEMENT_ID = "engagementId"
    const val ENGAGEMENT_REVISION = "engagementRevision"
    const val CONTEXT_ID = "contextId"
    const val CONVERSATION_ID = "conversationId"
    const val STATUS = "status"
    const val CONNECTOR_ID = "connectorId"
    const val LANGUAGE = "language"
}
