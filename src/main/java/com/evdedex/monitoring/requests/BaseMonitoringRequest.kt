/*
 * Shared flow for monitoring requests: subclasses supply the HttpRequest, URL template, response
 * handling and error callback. execute attaches a JSON body built from the identities and
 * MonitoringParams, logs it masked, and sends it through HttpHandler. A failed request is re-sent
 * with a growing delay. An error whose message carries internalCode 20 first copies the visitor id
 * from that message into the shared params cache and rebuilds the URL, so the retry carries it.
 * The retry counter lives on the instance and is never reset, so a second execute on the same
 * instance starts with its retries already used.
 */
package com.evdedex.monitoring.requests

import android.content.Context
import android.text.TextUtils
import com.evdedex.infra.ICallback
import com.evdedex.infra.Infra
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.model.Consumer
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.body.LPJSONObjectBody
import com.evdedex.infra.network.http.request.HttpRequest
import com.evdedex.monitoring.Command
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal abstract class BaseMonitoringRequest constructor(val context: Context,
                                                          private val identities: List<LPMonitoringIdentity>?,
                                                          private val monitoringParams: MonitoringParams?) : Command {

    companion object {
        const val ISSUER = "iss"
        const val SUB = "sub"
        const val ACR = "acr"

        const val DEFAULT_AUTH_ACR = "loa1"
        const val DEFAULT_UNAUTH_ACR = "0"

        private const val KEY_IDENTITIES = "identities"
        private const val KEY_ENTRY_POINTS = "entryPoints"
        private const val KEY_ENGAGEMENT_ATTRIBUTES = "engagementAttributes"
        private const val KEY_CONSUMER_ID = "consumerId"

        protected const val NUM_OF_RETRIES = 4
        private const val TAG = "BaseMonitoringRequest"
    }

    protected val paramsCache: MonitoringParamsCache? = MonitoringFactory.monitoring.paramsCache
    /**
     * Starts at 1 and only grows; handleError compares it to NUM_OF_RETRIES and also derives the
     * retry delay from it.
     */
    private var retryCounter : Int = 1
    private val baseSessionVisitorString = "&vid=%s&sid=%s"

    private fun getIDPAnonymousUrl(): String {
        return "https://" + paramsCache?.idpDomain
    }

    private fun getOriginalConsumerId(brandId :String?) : String?{
        var originalId : String? = null

        if(Infra.instance.consumerManager.hasActiveConsumer()) {
            val activeConsumer: Consumer? = Infra.instance.consumerManager.activeConsumer
            if (activeConsumer != null) {
                originalId = activeConsumer.originalConsumerId
            }
        }
        return originalId
    }

    @Throws(JSONException::class)
    protected open fun buildRequestBody(identities: List<LPMonitoringIdentity>?, params: MonitoringParams?): JSONObject {
        val root = JSONObject()
        val idnArray = JSONArray()

        identities?.forEach { identity: LPMonitoringIdentity ->
            val idn = JSONObject()
            // A non-empty consumerId marks an authenticated identity: acr is loa1, sub is the
            // consumer id, and iss is written only when an issuer was given.
            if (!TextUtils.isEmpty(identity.consumerId)) {
                if(!TextUtils.isEmpty(identity.issuer)){
                    idn.put(ISSUER, identity.issuer)
                }
                idn.put(ACR, DEFAULT_AUTH_ACR)
                idn.put(SUB, identity.consumerId)
            } else {
                idn.put(ACR, DEFAULT_UNAUTH_ACR)
                val brandId = paramsCache?.brandId
                idn.put(ISSUER, getIDPAnonymousUrl())
                val originalConsumerId = getOriginalConsumerId(brandId)
                if (!originalConsumerId.isNullOrBlank()) {
                    idn.put(SUB, originalConsumerId)
                }
            }
            idnArray.put(idn)
        }

        // A null identities list still produces an empty identities array.
        root.put(KEY_IDENTITIES, idnArray)

        // If there are optional entry points
        if (params != null) {
            val entryPoints = params.entryPoints
            if (entryPoints != null) {
                root.put(KEY_ENTRY_POINTS, entryPoints)
            }
        }

        // If there are optional engagement attributes
        if (params != null) {
            val engagementAttributes = params.engagementAttributes
            if (engagementAttributes != null) {
                root.put(KEY_ENGAGEMENT_ATTRIBUTES, engagementAttributes)
            }
        }

        return root
    }

    /**
     * Fills the subclass template's three slots with shark domain, brand id and app install id,
     * then appends vid and sid when either is set. Because they are joined with an ampersand, the
     * template must already contain a query part. onError calls this again after learning a
     * visitor id, so the retry URL reflects the updated cache.
     */
    protected open fun buildRequestUrl(): String {
        //Create request URL and add dynamic params (domain, brandId, appInstallId)
        var requestUrl =  String.format(getRequestUrl(), paramsCache?.sharkDomain, paramsCache?.brandId, paramsCache?.appInstallId)

        //In case the sessionId or visitorId exists add them as request params
        if(paramsCache?.sessionId != null || paramsCache?.visitorId != null ){
            LPLog.d(TAG,"SessionId and VisitorId exist. Add them as request params (SessionId=${paramsCache!!.sessionId}, VisitorId=${paramsCache!!.visitorId})")
            requestUrl += String.format(baseSessionVisitorString, paramsCache!!.visitorId,paramsCache!!.sessionId)
        }

        return requestUrl
    }

    protected abstract fun getRequest(): HttpRequest
    protected abstract fun getRequestUrl(): String
    protected abstract fun handleResponse(response: String)
    protected abstract fun callErrorCallback(errorType: MonitoringErrorType, exception: Exception?)

    override fun execute() {

        val request: HttpRequest = getRequest()

        // The body is built once here; retries re-send this same request and body, and only the
        // URL can change.
        val body = buildRequestBody(identities, monitoringParams)
        request.setBody(LPJSONObjectBody(body))

        val textToLog = body.toString(4) // indentation=4
        LPLog.d(TAG, "Sending body: " + LPLog.mask(textToLog))

        request.setCallback(object : ICallback<String, Exception> {
            override fun onSuccess(response: String?) {
                if (response != null) {
                    // Parsing here only feeds the pretty-printed log; handleResponse gets the raw
                    // string even when it is not valid JSON.
                    try {
                        val json = JSONObject(response)
                        LPLog.d(TAG, "Response: " + LPLog.mask(json.toString(4))) // indentation=4
                    } catch (e: JSONException) {
                        LPLog.w(TAG, "Error parsing response: " + LPLog.mask(response), e)
                    }

                    handleResponse(response)
                } else {
                    // A null response is only logged: neither handleResponse nor the error
                    // callback runs.
                    LPLog.w(TAG, "Error parsing response: value is null.")
                }
            }

            override fun onError(e: Exception?) {

                // isRetry only decides whether the failure is logged as a warning; handleError
                // below runs in every case and applies the same retry budget.
                val isRetry = e?.message?.let {
                    if (it.contains("internalCode\":20")) {
                        try {
                            // If the vid cannot be read, the failure is logged and the URL is
                            // still rebuilt from the current cache.
                            extractAndSetVid(it)
                        } catch (je: JSONException) {
                            LPLog.w(TAG, "Could not read vid from error message.", je)
                        }
                        request.url = buildRequestUrl()
                        LPLog.d(TAG, "Account is not loaded yet. Retry...")
                        return@let true
                    }
                    return@let false
                }
                if (isRetry != true) {
                    if(e != null) LPLog.w(TAG, "Request error.", e)
                }
                handleError(e, request)
            }
        })

        HttpHandler.execute(request)
    }

    /**
     * Example: a message ending in body:{"message":"... vid: abc"} sets visitorId to abc.
     * substringAfter returns the whole string when its marker is missing, and JSONObject throws
     * JSONException when the rest is not JSON; the caller catches that exception.
     */
    protected fun extractAndSetVid(message: String?){
        if (message != null) {
            val body =  message.substringAfter("body:")
            val json = JSONObject(body)
            val message =  json.getString("message")
            val vidMessage = message.substringAfter("vid: ")
            paramsCache?.visitorId = vidMessage
        }
    }

    protected open fun handleError(e: Exception?, httpRequest: HttpRequest) {
        // With NUM_OF_RETRIES at 4, the counter runs from 1 to 5. The post-increment happens
        // before the delay is computed, so retries are sent after 2, 3, 4 and 5 seconds. The fifth
        // failure reaches callErrorCallback with REQUEST_ERROR.
        if (retryCounter > NUM_OF_RETRIES) {
            LPLog.d(TAG, "Done with retries (retry number $retryCounter).")
            if(e != null) LPLog.e(TAG,ErrorCode.ERR_00000052,"Error: ",e)
            callErrorCallback(MonitoringErrorType.REQUEST_ERROR, e)
        } else {
            LPLog.d(TAG, "Retry No. " + retryCounter++)
            HttpHandler.executeDelayed(httpRequest, retryCounter * 1000)
        }
    }
}
