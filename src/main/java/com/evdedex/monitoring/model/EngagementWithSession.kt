/*
 * Parses a monitoring response string into the session, visitor and page identifiers plus an
 * optional list of engagement details. Each array element is handed to the JSONObject factory of
 * EngagementDetails.
 */
package com.evdedex.monitoring.model

import org.json.JSONArray
import org.json.JSONObject

class EngagementWithSession
    (
    val sessionId: String,
    val visitorId: String,
    val pageId: String,
    var engagementDetailsList: List<EngagementDetails>?) {

    companion object {
        operator fun invoke(engagementJson: String) : EngagementWithSession {
            val root = JSONObject(engagementJson)
            // getString throws JSONException when any of these three keys is missing, so the whole
            // parse fails rather than returning partial identifiers.
            val sessionId = root.getString(ModelKeyNames.SESSION_ID)
            val visitorId = root.getString(ModelKeyNames.VISITOR_ID)
            val pageId = root.getString(ModelKeyNames.PAGE_ID)
            val pageEngagementDetails: JSONArray? = root.optJSONArray(ModelKeyNames.ENGAGEMENT_DETAILS)
            // When the engagement array is absent the list stays null rather than empty; each
            // element must be a JSON object or getJSONObject throws.
            val engagementDetailsList = pageEngagementDetails?.let { jsonArray ->
                val list: ArrayList<EngagementDetails> = ArrayList(jsonArray.length())
                for (i in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(i)
                    list.add(EngagementDetails(item))
                }
                list
            }

            return EngagementWithSession(sessionId, visitorId, pageId, engagementDetailsList)
        }
    }
}
