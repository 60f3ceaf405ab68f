/*
 * Sends a PUT request to the SDE URL from resources, with the base body plus an optional pageId.
 * On a response it caches the returned session and visitor ids in paramsCache and posts an
 * LPSdeResponse to the callback. Unlike the engagement request, it does not require engagement
 * details, so any parsable response counts as success.
 */
package com.evdedex.monitoring.requests

import android.content.Context
import android.text.TextUtils
import com.evdedex.infra.network.http.request.HttpPutRequest
import com.evdedex.infra.network.http.request.HttpRequest
import com.evdedex.lp_monitoring_sdk.R
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.model.EngagementWithSession
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.callbacks.SdeCallback
import com.evdedex.monitoring.sdk.responses.LPSdeResponse
import org.json.JSONObject

internal class SendSdeRequest(context: Context,
                              identities: List<LPMonitoringIdentity>?,
                              params: MonitoringParams?,
                              val callback: SdeCallback) : BaseMonitoringRequest(context, identities, params) {

    companion object {
        private const val KEY_PAGE_ID = "pageId"
    }

    override fun getRequestUrl(): String {
        return context.resources.getString(R.string.send_sde_url)
    }

    override fun getRequest(): HttpRequest {
        return HttpPutRequest(buildRequestUrl())
    }

    override fun buildRequestBody(identities: List<LPMonitoringIdentity>?,
                                  params: MonitoringParams?): JSONObject {
        return super.buildRequestBody(identities, params).apply {
            // takeIf drops both null and empty pageId, so "" leaves the pageId key out entirely
            // instead of sending an empty value.
            params?.pageId?.takeIf { TextUtils.isEmpty(it) == false }?.let {
                put(KEY_PAGE_ID, params.pageId)
            }
        }
    }

    /**
     * Delivered through postOnMainThread, the same path handleResponse uses for onSuccess.
     */
    override fun callErrorCallback(type: MonitoringErrorType, exception: Exception?) {
        MonitoringFactory.monitoring.postOnMainThread(Runnable { callback.onError(type, exception) })
    }

    override fun handleResponse(response: String) {
        val engagement = EngagementWithSession(response)

        // Only session and visitor ids are refreshed here; connectorId in paramsCache is left as
        // it was.
        paramsCache?.sessionId = engagement.sessionId
        paramsCache?.visitorId = engagement.visitorId

        MonitoringFactory.monitoring.postOnMainThread(Runnable {
            callback.onSuccess(LPSdeResponse(engagement))
        })
    }
}
