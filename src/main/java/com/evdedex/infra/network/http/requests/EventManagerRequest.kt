/*
 * Uploads a batch of JSON event objects to an event manager endpoint in one POST, authorized with
 * a bearer token. execute packs the messages into a JSON array body, applies the certificate
 * pinning keys and hands the request to HttpHandler. The outcome is forwarded to the optional
 * caller callback.
 */
package com.evdedex.infra.network.http.requests

import com.evdedex.infra.Command
import com.evdedex.infra.ICallback
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.body.LPJSONArrayBody
import com.evdedex.infra.network.http.request.HttpPostRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends events to the event manager server
 */
class EventManagerRequest(
    val domain: String?,
    val accountId: String,
    val token: String,
    val messages: List<JSONObject>?,
    val certificates: List<String>?, // Certificate pinning keys
    val callback: ICallback<String, Exception>?
) : Command {

    override fun execute() {
        // Only messages is checked here; when it is null or empty, nothing is sent and the
        // callback is never invoked.
        if (messages.isNullOrEmpty()) {
            LPLog.w(TAG, "Domain or Message is empty. Did not send log to event manager.")
        } else {
            val jsonArray = JSONArray()
            messages.forEach { message ->
                LPLog.d(TAG, "sending event: $message")
                jsonArray.put(message)
            }

            val eventManagerUrl = String.format(EVENT_MANAGER_URL, domain, accountId)

            val post = HttpPostRequest(eventManagerUrl).apply {
                    addHeader("Authorization", "Bearer $token")
                    setBody(LPJSONArrayBody(jsonArray))
                    setCertificatePinningKeys(certificates)
                    setCallback(object : ICallback<String, Exception> {
                        override fun onError(exception: Exception?) {
                            LPLog.i(TAG, "Error uploading report to event manager.", exception)
                            // The qualified reference points at the constructor's callback, not at
                            // this anonymous object, so results go to the caller.
                            this@EventManagerRequest.callback?.onError(exception)
                        }

                        override fun onSuccess(result: String?) {
                            LPLog.i(TAG, "Successfully uploaded report to event manager.")
                            this@EventManagerRequest.callback?.onSuccess(result)
                        }
                    })
                }

            // Executes the HTTP request
            HttpHandler.execute(post)
        }
    }

    companion object {
        private const val TAG = "EventManagerRequest"

        private const val EVENT_MANAGER_URL = "https://%s/api/account/%s/events"
    }
}
