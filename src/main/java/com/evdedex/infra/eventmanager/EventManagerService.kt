/*
 * Records analytics events as JSON, caches them per brand through EventManagerPreferences, and
 * uploads them with EventManagerRequest once both a token and a domain are known. init supplies
 * brand and app ids. The auth subscription stores the token and pinning keys and then flushes the
 * cache. setDomain flushes again when the domain changes. logEvent caches every event that has a
 * transactionId, but sends immediately only CONVERSATION events. After a successful upload, only
 * the events that were sent are removed from the cache.
 */
package com.evdedex.infra.eventmanager

import android.content.Context

import com.evdedex.infra.ICallback
import com.evdedex.infra.callbacks.AuthStateSubscription
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.managers.ConsumerManager
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.infra.model.Consumer
import com.evdedex.infra.network.http.requests.EventManagerRequest
import com.evdedex.infra.preferences.EventManagerPreferences

import org.json.JSONObject

/**
 * Declared open, and logEvent is open, so the event logging can be overridden.
 */
open class EventManagerService {

    companion object {
        private const val TAG = "EventManagerService"

        /**
         * Fixed values that logEvent writes into every event.
         */
        private const val CHANNEL = "inapp"
        private const val REPORTER = "mobile_sdk_android"
        private const val VERSION = "1.0"

        private const val KEY_EVENT_TYPE = "eventType"
        private const val KEY_TIMESTAMP = "timestamp"
        private const val KEY_ACCOUNT_ID = "accountId"
        private const val KEY_TRANSACTION_ID = "transactionId"
        private const val KEY_CHANNEL = "channel"
        private const val KEY_VERSION = "v"
        private const val KEY_REPORTER = "reporter"
        private const val KEY_VALUE = "value"
        private const val KEY_OUTBOUND_NUMBER = "outboundNumber"
        private const val KEY_CONVERSATION_ID = "conversationId"
        private const val KEY_ERROR_CODE = "errCode"
        private const val KEY_ERROR_MESSAGE = "errMsg"
    }

    /**
     * Taken from the authenticated consumer's params and passed to every EventManagerRequest; it
     * may stay null.
     */
    private var certificatePinningKeys: List<String>? = null
    /**
     * Set only by init. Until init runs, each logEvent call initializes the preferences again,
     * because logEvent does not set this flag.
     */
    private var isInitialized = false
    /**
     * Used only by setDomain to flush the cache. While it is empty (before init), setDomain never
     * flushes. logEvent takes its own brandId argument instead.
     */
    private var brandId:String = ""
    /**
     * Added only to CONVERSATION events, and only when it is non-empty.
     */
    private var conversationId:String? = ""
    private var appId: String = ""
    /**
     * Null or empty means unknown. sendLogsToEventManager then falls back to the app-level
     * preference and caches the result here.
     */
    private var domain:String? = ""
    /**
     * Assigned only by the auth subscription; no code here clears it.
     */
    private var lpToken:String? = ""
    private var eventManagerPreferences:EventManagerPreferences
    init {
        eventManagerPreferences = EventManagerPreferences()
    }

    fun init(applicationContext: Context, brandId: String, appId: String) {
        this.brandId = brandId
        this.appId = appId
        eventManagerPreferences.init(applicationContext)
        isInitialized = true
    }

    fun setDomain(domain: String?) {
        // Runs when no domain is held yet or the new one differs. For example, holding "a" and
        // receiving "a" does nothing, while holding "a" and receiving "b" stores "b" and may
        // flush.
        if (this.domain.isNullOrEmpty() || this.domain != domain) {
            this.domain = domain
            // Copied to a local so the null check smart-casts the mutable field.
            val token = lpToken

            if (!token.isNullOrEmpty()) {
                if(brandId.isNotEmpty()) {
                    sendCachedLogsToEventManager(brandId, token, certificatePinningKeys)
                }
            }
        }
    }

    open fun logEvent(brandId: String,
                      transactionId: String?,
                      value: Boolean,
                      event: Event,
                      errorCode: String?,
                      errorMessage: String?,
                      context: Context) {

            try {
                if (!isInitialized) {
                    eventManagerPreferences.init(context)
                }

                // Events without a transaction id are dropped before anything is cached.
                if (transactionId.isNullOrEmpty()) {
                    LPLog.d(TAG, "No transactionId found. Ignore event")
                    return
                }

                val eventData = JSONObject()
                eventData.put(KEY_EVENT_TYPE, event.eventName)
                eventData.put(KEY_TIMESTAMP, System.currentTimeMillis())
                eventData.put(KEY_ACCOUNT_ID, brandId)
                eventData.put(KEY_TRANSACTION_ID, transactionId)
                eventData.put(KEY_CHANNEL,  CHANNEL)
                eventData.put(KEY_VERSION,  VERSION)
                eventData.put(KEY_REPORTER,  REPORTER)
                eventData.put(KEY_VALUE, value)

                // appId is looked up lazily under the brand and kept in the field, so later calls
                // skip the lookup. If the preference returns "", the lookup repeats on the next
                // call.
                if (appId.isEmpty() && brandId.isNotEmpty()) {
                    LPLog.d(TAG, "logEvent: Missing appId, trying to get it from shared preference.")
                    appId = PreferenceManager.getInstance().getStringValue("APP_ID_PREFERENCE_KEY", brandId, "")
                }
                eventData.put(KEY_OUTBOUND_NUMBER, appId)

                if (event == Event.CONVERSATION && conversationId.isNullOrEmpty().not()) {
                    eventData.put(KEY_CONVERSATION_ID, conversationId)
                }

                if (errorCode.isNullOrEmpty().not()) {
                    eventData.put(KEY_ERROR_CODE, errorCode)
                }

                if (errorMessage.isNullOrEmpty().not()) {
                    eventData.put(KEY_ERROR_MESSAGE, errorMessage)
                }

                LPLog.d(TAG, "Logging event '${event.eventName}' with transactionId: $transactionId")
                // Caching before any upload means the event survives a failed or skipped send;
                // onSuccess later removes it.
                eventManagerPreferences.addEventToLogPreferences(eventData.toString(), brandId)

                // Only this single event is sent now. Other event types wait until setDomain or
                // authentication flushes the cache.
                if (event == Event.CONVERSATION && !lpToken.isNullOrEmpty()) {
                    sendLogsToEventManager(brandId, lpToken, listOf(eventData), certificatePinningKeys)
                }
            } catch (e:Exception) {
                // Any exception, including a JSON error, ends here. The event may then not have
                // been cached.
                LPLog.e(TAG, ErrorCode.ERR_0000015A, "Failed to log Event Manager event to log preferences")
            }
    }

    /**
     * The guard below reads the lpToken field rather than the token argument, so nothing is sent
     * before authentication has stored a token.
     */
    private fun sendLogsToEventManager(brandId:String,
                                       token: String?,
                                       events: List<JSONObject>,
                                       certificatePinningKeys: List<String>?) {
        try {
            if (lpToken.isNullOrEmpty()) {
                LPLog.e(TAG,
                    ErrorCode.ERR_0000015B,
                    "sendLogsToEventManager: Failed to send logs to Event Manager. Missing Token")
                return
            }

            if (domain.isNullOrEmpty()) {
                // Falls back to the app-level preference and stores the result in the field for
                // later sends.
                domain = PreferenceManager.getInstance().getStringValue("site_settings_event_manager_domain_preference_key", "appLevelPreferences", null)

                if (domain.isNullOrEmpty()) {
                    LPLog.e(TAG,
                            ErrorCode.ERR_0000015B,
                            "sendLogsToEventManager: Failed to send logs to Event Manager. Missing domain")
                    return
                }
            }

            LPLog.d(TAG, "sendLogsToEventManager: Sending logs to event manager....")
            // On success only the events passed in are removed from the brand cache; other cached
            // events stay. On error the cache is kept.
            EventManagerRequest(domain, brandId, token, events, certificatePinningKeys, object : ICallback<String, Exception> {
                override fun onSuccess(result: String?) {
                    LPLog.i(TAG, "sendLogsToEventManager: Successfully $result events by event manager. Clear events from cache")
                    // Matching is by string equality. With the cache holding [A, B, C] and A and B
                    // sent, the cache is cleared and only C is added back. If two identical
                    // strings were cached, both are removed.
                    val sent = events.map { it.toString() }
                    // If the fetch returns null, nothing is added back after clearing.
                    val remaining = eventManagerPreferences.fetchLogsFromPreferences(brandId)?.filter { it !in sent }
                    eventManagerPreferences.clearLogsFromPreferences(brandId)
                    remaining?.forEach { eventManagerPreferences.addEventToLogPreferences(it, brandId) }
                }

                override fun onError(error: Exception?) {
                    LPLog.e(TAG,
                        ErrorCode.ERR_0000015B,
                        "sendLogsToEventManager: Failed to send logs to event manager. {$error}")
                }
            }).execute()
        } catch (e: Exception) {
            // Covers failures while building or starting the request; the cache is left unchanged.
            LPLog.e(TAG, ErrorCode.ERR_0000015B, "sendLogsToEventManager: Failed to send logs to event manager. {$e}")
        }
    }

    /**
     * Parses each cached string into a JSONObject and uploads them all in one request. An
     * unparsable entry throws from here before anything is sent, since this method does not catch
     * it.
     */
    fun sendCachedLogsToEventManager(brandId: String, token: String, certificatePinningKeys: List<String>?) {
        val cachedEventLogs = eventManagerPreferences.fetchLogsFromPreferences(brandId)
        if (cachedEventLogs.isNullOrEmpty()) {
            LPLog.i(TAG, "sendLogsToEventManager: No logs found in cache.")
            return
        }

        val events = ArrayList<JSONObject>()
        cachedEventLogs.forEach { event ->
            events.add(JSONObject(event))
        }

        sendLogsToEventManager(brandId, token, events, certificatePinningKeys)
    }

    fun clearAllEvents() {
        eventManagerPreferences.clearAll()
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setConversationId(conversationId: String?): EventManagerService {
        this.conversationId = conversationId
        return this
    }

    fun subscribeToAuthStateChanges(consumerManager: ConsumerManager) {
        consumerManager.subscribeToAuthStateChanges(object : AuthStateSubscription {
            override fun onAuthStateChanged(oldState: ConsumerManager.AuthState,
                                            newState: ConsumerManager.AuthState,
                                            oldConsumer: Consumer?,
                                            newConsumer: Consumer?) {

                // Only the AUTHENTICATED state with both brandId and token present stores
                // credentials and flushes the cache. Other states change nothing.
                if(newState == ConsumerManager.AuthState.AUTHENTICATED) {
                    val brandId = newConsumer?.brandId
                    val token = newConsumer?.lpToken

                    if (brandId != null && token != null) {
                        lpToken = token
                        certificatePinningKeys = newConsumer.lpAuthenticationParams?.certificatePinningKeys
                        sendCachedLogsToEventManager(brandId, token, certificatePinningKeys)
                    }
                }
            }
        })
    }
}
