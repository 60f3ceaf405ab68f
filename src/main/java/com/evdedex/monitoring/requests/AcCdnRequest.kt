/*
 * Fetches one engagement's configuration from the account CDN and stores its language code in
 * LocaleUtils. execute builds the URL from the params cache and the campaign, engagement and
 * revision ids, sends a GET, and on success hands the body to parseAcCdnResponse. Failures are
 * only logged: there is no retry and no callback to the caller.
 */
package com.evdedex.monitoring.requests

import androidx.annotation.VisibleForTesting
import com.evdedex.infra.ICallback
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.request.HttpGetRequest
import com.evdedex.infra.network.http.request.HttpRequest
import com.evdedex.infra.utils.LocaleUtils
import com.evdedex.monitoring.Command
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.monitoring.model.ModelKeyNames
import org.json.JSONObject

class AcCdnRequest(
    val campaignId: String?,
    val engagementId: String?,
    val engagementRevision: String?
) : Command {

    companion object {
        private const val TAG = "ACCDNRequest"
        /**
         * Five positional slots are filled in order: CDN domain, brand id, campaign id, engagement
         * id, revision.
         */
        private const val ACCDN_URL = "https://%1\$s/api/account/%2\$s/configuration/le-campaigns/campaigns/%3\$s/engagements/%4\$s/revision/%5\$s/?v=3.0"
    }

    /**
     * Taken from the monitoring instance when the request is created; setParamsCache can replace
     * it before execute runs.
     */
    private var mParamsCache: MonitoringParamsCache? = MonitoringFactory.monitoring.paramsCache

    override fun execute() {


        val acCdnUrl = getRequestUrl()
        LPLog.d(TAG,"acCdn request url: $acCdnUrl")
        val request: HttpRequest = HttpGetRequest(acCdnUrl)
        request.setCallback(object : ICallback<String, Exception> {
            override fun onError(exception: Exception) {
                LPLog.e(TAG,ErrorCode.ERR_00000050,"Failed to get engagement language.", exception)
            }

            override fun onSuccess(response: String) {
                LPLog.d(TAG, "AcCdn response: " + response)
                parseAcCdnResponse(response)
            }
        })

        HttpHandler.execute(request)
    }

    fun getRequestUrl(): String {
        // String.format renders a null argument as the text null, so a missing cache, domain or id
        // ends up inside the URL instead of failing here.
        return String.format(ACCDN_URL, mParamsCache?.acCdnDomain, mParamsCache?.brandId, campaignId, engagementId, engagementRevision)

    }

    fun parseAcCdnResponse(acCdnResponse: String) {

        // Malformed JSON or a missing language key is caught and logged, and in that case
        // setEngagementLanguageCode is not called.
        try {
            val root = JSONObject(acCdnResponse)
            val language = root.getString(ModelKeyNames.LANGUAGE)
            LocaleUtils.getInstance().setEngagementLanguageCode(language)

        } catch (e: Exception) {
            LPLog.e(TAG,ErrorCode.ERR_00000051,"Failed to parse engagement language.", e)
        }
    }


    @VisibleForTesting
    fun setParamsCache(paramsCache: MonitoringParamsCache) {
        mParamsCache = paramsCache
    }

}
