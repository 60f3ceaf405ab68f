/*
 * Asks the pusher service whether this device is registered for a brand and app, and answers true
 * only if the service also returns this device token. execute checks the appId, creates a
 * PusherHelper and waits for a network connection if none is available. It then runs an
 * authentication-gated step that reads the domain, consumer id, token and pinning keys from the
 * helper and sends an authorized GET. The result is stored per brand in preferences and passed to
 * the callback. Setup failures go through notifyError on the main thread, while HTTP and parsing
 * failures reach the callback directly.
 */
package com.evdedex.messaging.commands.pusher

import com.evdedex.infra.Command
import com.evdedex.infra.ICallback
import com.evdedex.infra.Infra
import com.evdedex.infra.InternetConnectionService
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.request.HttpGetRequest
import com.evdedex.messaging.LpError
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.TaskType
import com.evdedex.messaging.model.SynchronizedAuthenticationCompletedCallback
import com.evdedex.messaging.model.SynchronizedInternetConnectionCallback
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONObject

/**
 * This class will try to see if the pusher is registered for the given brand and if the same device token same as the registered device token.
 * JSON structure:
 *{
 *    "isRegistered": Boolean,
 *    "deviceToken": String
 *}
 */
internal class GetIsPusherRegisteredCommand(
    private val controller: Messaging,
    private val brandId: String,
    private val deviceToken: String,
    private val appId: String,
    private val authenticationParams: LPAuthenticationParams?,
    private val callback: ICallback<Boolean, Exception>,
) : Command {
    companion object {
        private const val TAG = "GetIsPusherRegisteredCommand"
        /**
         * The four placeholders are filled in order: pusher domain, brandId, appId, consumerId.
         */
        private const val URL = "https://%s/api/account/%s/device/isRegistered?appId=%s&consumerId=%s"
    }

    /**
     * Set in execute before any network work starts, so the later safe calls find it on the normal
     * path.
     */
    private var pusherHelper: PusherHelper? = null

    /**
     * Wraps the request in an authentication callback for the brand. When executeWithReturnValue
     * returns false, the brand is connected with the stored authentication params instead, and
     * this method sends nothing itself.
     */
    private fun authorizeAndSendRequest() {
        val authCompletedCallback =
            SynchronizedAuthenticationCompletedCallback(
                controller.mAccountsController,
                brandId,
                object : ICallback<Void?, Exception?> {
                    override fun onSuccess(result: Void?) {
                        try {
                            val pusherDomain = pusherHelper?.getPusherDomain()

                            // The domain and the consumer id must both be non-empty, because each
                            // fills part of the URL. If either is missing, the command ends with
                            // an error.
                            if (pusherDomain.isNullOrEmpty()) {
                                notifyError(Exception("Error: Missing Domain"))
                                return
                            }

                            val consumerId = pusherHelper?.getConsumerId()

                            if (consumerId.isNullOrEmpty()) {
                                notifyError(Exception("Error: Missing consumerID"))
                                return
                            }

                            sendRequest(
                                String.format(
                                    URL,
                                    pusherDomain,
                                    brandId,
                                    appId,
                                    consumerId,
                                ),
                                pusherHelper?.getAuthToken(),
                            )
                        } catch (ex: Exception) {
                            // Anything thrown while reading helper values or building the request
                            // is logged and routed through notifyError, so the caller still gets
                            // onError.
                            LPLog.e(
                                TAG,
                                ErrorCode.ERR_00000054,
                                "sendRequest: Failed to obtain domain/consumerId/token to make request ",
                                ex,
                            )
                            notifyError(ex)
                        }
                    }

                    override fun onError(e: Exception?) {
                        // A null error is not forwarded, so the callback receives nothing in that
                        // case.
                        e?.let {
                            LPLog.e(
                                GetIsPusherRegisteredCommand.TAG,
                                ErrorCode.ERR_00000055,
                                "authorizeAndSendRequest: Failed to authorize ",
                                it,
                            )
                            notifyError(it)
                        }
                    }
                },
            )

        if (authCompletedCallback.executeWithReturnValue()) return

        controller.connect(brandId, authenticationParams, null, true)
    }

    /**
     * Delivers errors on the main thread. A SSLPeerUnverifiedException is first reported to the
     * events proxy twice, once as a task type and once as an LpError, before the callback's
     * onError. Other exceptions go only to the callback.
     */
    private fun notifyError(ex: Exception) {
        Infra.instance.postOnMainThread(
            Runnable {
                if (ex is SSLPeerUnverifiedException) {
                    controller.mEventsProxy.onError(
                        TaskType.INVALID_CERTIFICATE,
                        ex.message,
                    )
                    controller.mEventsProxy.onError(
                        LpError.INVALID_CERTIFICATE,
                        ex.message,
                    )
                }

                callback.onError(ex)
            },
        )
    }

    private fun sendRequest(
        url: String,
        token: String?,
    ) {
        // The keys may be null when neither the account nor the active consumer has any, and they
        // are passed to the request as they are.
        val publicKeys = pusherHelper?.getCertificatePinningKeys()
        val httpRequest = HttpGetRequest(url)
        httpRequest.addHeader("authorization", "bearer $token")
        httpRequest.setCertificatePinningKeys(publicKeys)
        httpRequest.setCallback(
            object : ICallback<String, Exception> {
                override fun onSuccess(responseBody: String) {
                    // Both fields are read before any decision. A body that lacks either field, or
                    // is not JSON, ends in onError without touching the stored flag.
                    val isRegistered: Boolean
                    val sdkDeviceToken: String
                    try {
                        val json = JSONObject(responseBody)
                        isRegistered = json.getBoolean("isRegistered")
                        sdkDeviceToken = json.getString("deviceToken")
                    } catch (ex: Exception) {
                        callback.onError(ex)
                        return
                    }

                    // Registration counts only with a matching token: isRegistered true with token
                    // "abc", while this device holds "xyz", stores and returns false.
                    if (isRegistered && deviceToken == sdkDeviceToken) {
                        PreferenceManager.getInstance().setBooleanValue(
                            "IS_PUSHER_REGISTERED_PREFERENCE_KEY",
                            brandId,
                            true,
                        )

                        callback.onSuccess(true)
                    } else {
                        PreferenceManager.getInstance().setBooleanValue(
                            "IS_PUSHER_REGISTERED_PREFERENCE_KEY",
                            brandId,
                            false,
                        )
                        callback.onSuccess(false)
                    }
                }

                // Transport failures go straight to the callback, bypassing notifyError's
                // main-thread posting and certificate reporting.
                override fun onError(error: Exception) {
                    callback.onError(error)
                }
            },
        )
        HttpHandler.execute(httpRequest)
    }

    private fun validateNetworkState() {
        // Without a connection, the whole authorize-and-send step is handed to
        // SynchronizedInternetConnectionCallback to run.
        if (InternetConnectionService.isNetworkAvailable()) {
            authorizeAndSendRequest()
        } else {
            SynchronizedInternetConnectionCallback(Runnable { authorizeAndSendRequest() }).execute()
        }
    }

    override fun execute() {
        // An empty appId fails at once, before any helper or network work.
        if (appId.isEmpty()) {
            notifyError(Exception("Unable to make request. Error: Missing appID"))
            return
        }
        pusherHelper = PusherHelper(brandId, controller)
        validateNetworkState()
    }
}
