/*
 * Builds and handles the POST request that fetches an engagement, adding a clientProperties object
 * describing the device and app to the body the base class builds. When a response arrives,
 * handleResponse parses it into an EngagementWithSession and stores the session, visitor and
 * connector ids in the shared paramsCache. It then posts onSuccess to the callback and finally
 * reparses the raw JSON to start an AcCdnRequest for the first engagement. Errors reach the
 * callback through the same posting path as success.
 */
package com.evdedex.monitoring.requests

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.network.http.request.HttpPostRequest
import com.evdedex.infra.network.http.request.HttpRequest
import com.evdedex.lp_monitoring_sdk.R
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.model.EngagementWithSession
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.model.ModelKeyNames
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse
import org.json.JSONObject

internal class GetEngagementRequest(context: Context,
                                    identities: List<LPMonitoringIdentity>?,
                                    params: MonitoringParams?,
                                    val callback: EngagementCallback
) : BaseMonitoringRequest(context, identities, params) {

    /**
     * JSON keys and fixed values used only by buildClientProperties.
     */
    companion object {
        private const val TAG = "GetEngagementRequest"
        private const val KEY_CLIENT_PROPERTIES = "clientProperties"
        private const val KEY_OS = "os"
        private const val KEY_OS_VERSION = "osVersion"
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_DEVICE_FAMILY = "deviceFamily"
        private const val OS_ANDROID = "ANDROID"
        private const val DEVICE_FAMILY_MOBILE = "MOBILE"
    }

    override fun getRequestUrl(): String {
        return context.resources.getString(R.string.get_engagement_url)
    }

    override fun getRequest(): HttpRequest {
        return HttpPostRequest(buildRequestUrl())
    }

    override fun buildRequestBody(identities: List<LPMonitoringIdentity>?,
                                  params: MonitoringParams?): JSONObject {

        // Extends the base body instead of replacing it, so identities and params are still
        // serialized by the base class and clientProperties is one extra top-level key.
        return super.buildRequestBody(identities, params).apply {
            put(KEY_CLIENT_PROPERTIES, buildClientProperties())
        }
    }

    private fun buildClientProperties(): JSONObject {
        return JSONObject().apply {
            put(KEY_OS, OS_ANDROID)
            put(KEY_OS_VERSION, Build.VERSION.RELEASE)
            // Sent as-is when getPackageInfo throws NameNotFoundException or versionName is null;
            // flag 0 asks for no extra package details.
            var version = "Unavailable"
            try {
                val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                version = packageInfo.versionName ?: version
            } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
                // ignore
            }
            put(KEY_APP_VERSION, version)
            put(KEY_DEVICE_FAMILY, DEVICE_FAMILY_MOBILE)
        }
    }

    /**
     * Routes onError through MonitoringFactory.monitoring.postOnMainThread rather than calling it
     * on the current thread, matching how onSuccess is delivered.
     */
    override fun callErrorCallback(type: MonitoringErrorType, exception: Exception?) {
        MonitoringFactory.monitoring.postOnMainThread(Runnable { callback.onError(type, exception) })
    }

    override fun handleResponse(response: String) {
        val engagement = EngagementWithSession(response)

        // Session and visitor ids are cached before the connector check, so they are kept even
        // when the response is then rejected for missing engagement details.
        paramsCache?.sessionId = engagement.sessionId
        paramsCache?.visitorId = engagement.visitorId
        // The two !! operators turn both a null list and an empty list into a
        // NullPointerException. For example, "engagementDetails": [] makes getOrNull(0) return
        // null, which leads to a PARAMETER_MISSING error, no onSuccess and no AcCdnRequest. Only
        // the first element's connectorId is cached.
        try {
            val details = engagement.engagementDetailsList!!.getOrNull(0)!!
            paramsCache?.connectorId = details.connectorId
        } catch (e: NullPointerException) {
            callErrorCallback(MonitoringErrorType.PARAMETER_MISSING,
                IllegalArgumentException("No connectorId because EngagementDetails is null"))
            return
        }

        // Success is posted before the language lookup starts, so a failure in
        // getEngagementLanguage never changes what the callback receives.
        MonitoringFactory.monitoring.postOnMainThread(Runnable {
            callback.onSuccess(LPEngagementResponse(engagement))
        })

        getEngagementLanguage(response)
    }

    /**
     * Reads campaign id, engagement id and revision as strings from the first engagementDetails
     * element of the raw response. Any parse failure is only logged, and the callback is not
     * notified.
     */
    private fun getEngagementLanguage(response: String) {
        val campaignId: String
        val engagementId: String
        val engagementRevision: String
        try {
            val originJsonArray = JSONObject(response).getJSONArray(ModelKeyNames.ENGAGEMENT_DETAILS)
            val innerJsonObject = JSONObject(originJsonArray.get(0).toString())
            campaignId = innerJsonObject.getString(ModelKeyNames.CAMPAIGN_ID)
            engagementId = innerJsonObject.getString(ModelKeyNames.ENGAGEMENT_ID)
            engagementRevision = innerJsonObject.getString(ModelKeyNames.ENGAGEMENT_REVISION)
        } catch (e: Exception) {
            LPLog.e(
                TAG,
                ErrorCode.ERR_00000053,
                "Failed to parse engagement details.",
                e
            )
            return
        }

        // Uses the three ids from the same first element whose connectorId was cached in
        // handleResponse.
        AcCdnRequest(campaignId, engagementId, engagementRevision).execute()
    }
}
