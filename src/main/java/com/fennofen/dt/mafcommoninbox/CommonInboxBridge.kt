/*
 * Exposes a push-messaging SDK's inbox, registration and configuration calls to React Native
 * JavaScript. It turns bridge maps into SDK calls, and SDK results back into bridge maps. Each
 * call gets the ApiKeyStore singleton from the context instead of keeping it. Methods that take a
 * Promise report the failures they handle by resolving it, with an empty array, null content, an
 * empty string or a success flag, rather than by rejecting it. Rich HTML is looked up in the cache
 * first: loadRichContent reads through HtmlFileStore on the shared executor and falls back to
 * fetchRichContent, which resolves the promise and then writes the fetched HTML back to that
 * cache.
 */
package com.fennofen.dt.mafcommoninbox

import android.content.Context
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.evdenor.manager.ApiKeyStore
import com.evdenor.manager.ConfigListener
import com.evdenor.manager.MessageCallback
import com.evdenor.manager.PushErrorCode
import com.evdenor.manager.PushMessage2
import com.evdenor.manager.RegistrationListener
import com.evdenor.manager.StatusCallback
import com.evdenor.manager.exception.PIOMCMessageException
import com.evdenor.manager.exception.PIOMCRichContentException
import com.evdenor.manager.exception.ValidationException
import com.evdenor.manager.preferences.PreferenceEntry
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The context serves only to get the ApiKeyStore singleton and to locate the cache folder. The
 * bridge itself becomes the SDK's registration listener once registerDeviceToken runs.
 */
class CommonInboxBridge(private val context: Context): RegistrationListener {

    private val logTag = CommonInboxBridge::class.simpleName

    private var debugEnabled: Boolean = false

    /**
     * One pool serves every cache read and write that this bridge starts, so FileResultCallback
     * bodies, and any promise resolved from them, run on one of these four threads rather than on
     * the caller's.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(4)

    /**
     * These functions are called on the class itself, with no bridge instance, so registerApp
     * works without a bridge; registerDeviceToken and isEvdeNorMessage also call into them.
     */
    companion object InboxHelper {
        // The token is stored before registerApp(false) is called, so if registration throws, the
        // new token stays set. Any exception is logged and not rethrown, so the caller gets no
        // sign of failure.
        fun registerApp(context: Context, deviceToken: String) {
            // register app.
            val TAG = CommonInboxBridge::class.simpleName
            val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
            try {
                apiKeyStore.setDeviceToken(deviceToken)
                apiKeyStore.registerApp(false)

            } catch (e: Exception) {
                Log.e(TAG, "••• registerApp() throws " + e.localizedMessage, e)
            }
        }

        // Rebuilds a Firebase message from the JS payload so isEvdeNorMessage can pass it to isResponsysPush().
        // Only keys present in the payload are copied.
        fun buildMessage(inputMessageData: ReadableMap): RemoteMessage {
            // The builder's destination is a fixed string, not read from the payload; only the
            // fields below can come from JavaScript.
            val mbuilder: RemoteMessage.Builder = RemoteMessage.Builder("rsys_internal")
            if (inputMessageData.hasKey("ttl")) {
                val ttl: Int = inputMessageData.getInt("ttl")
                mbuilder.setTtl(ttl)
            }
            if (inputMessageData.hasKey("messageId")) {
                val messageId: String? = inputMessageData.getString("messageId")
                // getString gives null for a JS null, and only a non-null id is passed to setMessageId().
                if (messageId != null) {
                    mbuilder.setMessageId(messageId)
                }
            }
            // messageType and collapseKey are passed on even when getString returns null for a JS
            // null, unlike messageId.
            if (inputMessageData.hasKey("messageType")) {
                val messageType = inputMessageData.getString("messageType")
                mbuilder.setMessageType(messageType)
            }
            if (inputMessageData.hasKey("collapseKey")) {
                val collapseKey = inputMessageData.getString("collapseKey")
                mbuilder.setCollapseKey(collapseKey)
            }
            // Every entry in data is read with getString, so its values are expected to be
            // strings; for example, {"data":{"a":"1","b":"x"}} adds a=1 and b=x to the message.
            if (inputMessageData.hasKey("data")) {
                val map: ReadableMap? = inputMessageData.getMap("data")
                if(map != null) {
                    val iter = map.keySetIterator()
                    while(iter.hasNextKey()) {
                        val key = iter.nextKey()
                        mbuilder.addData(key, map.getString(key))
                    }
                }
            }
            return mbuilder.build()
        }
    }

    /**
     * Runs on every construction, so the three preferences are declared before any other method of
     * this bridge can use them.
     */
    init {
        // Declare permitted custom attributes.
        declarePreferences()
    }


    // Callback function for PIO registration
    override fun onError(error: String?) {
        "••• onEvdeNorError " + error
    }

    /**
     * Makes the same registerApp(false) call that registerApp makes after storing a token.
     */
    override fun onSuccess() {
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        apiKeyStore.registerApp(false)
    }

    /**
     * Always asks the "Primary" message center. Both callbacks resolve the promise: an SDK error
     * yields an empty array, so JavaScript sees an empty inbox rather than an error.
     */
    @Throws(PIOMCMessageException::class)
    fun fetchMessages(promise: Promise) {
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        apiKeyStore.fetchMessagesForMessageCenter("Primary", object : MessageCallback {
            override fun onError(id: String?, error: PushErrorCode?) {
                String.format("••• onFailure %s %s", id, error?.message)
                val data = Arguments.createArray()
                promise.resolve(data)
            }

            override fun onMessages(id: String?, pushMessages: MutableList<PushMessage2>?) {
                // Reverse the order of the messages
                val data = Arguments.createArray()
                // reverse() reorders the SDK's own list in place, so a list A, B, C reaches
                // JavaScript as C, B, A.
                pushMessages?.reverse()
                pushMessages?.let {
                    it.forEach { message ->
                        val map = Arguments.createMap()
                        // Every field is either copied or written as an explicit null, so each map
                        // always carries all nine keys. Some keys are renamed, e.g. iconUrl
                        // becomes iconURL and id becomes messageID.
                        if (null != message.iconUrl) {
                            map.putString("iconURL", message.iconUrl)
                        } else {
                            map.putNull("iconURL")
                        }
                        if (null != message.sentTimestamp) {
                            // Dates are sent as epoch milliseconds in a double, since bridge maps
                            // have no long type; 1500 ms arrives as 1500.0.
                            val numberOfMillis = message.sentTimestamp!!.time
                            val doubleValue = numberOfMillis.toDouble()
                            map.putDouble("sentTimestamp", doubleValue)
                        } else {
                            map.putNull("sentTimestamp")
                        }
                        if (null != message.expiryTimestamp) {
                            val numberOfMillis = message.expiryTimestamp!!.time
                            val doubleValue = numberOfMillis.toDouble()
                            map.putDouble("expiryTimestamp", doubleValue)
                        } else {
                            map.putNull("expiryTimestamp")
                        }
                        if (null != message.messageCenterName) {
                            val mcName = message.messageCenterName
                            map.putString("messageCenterName", mcName)
                        } else {
                            map.putNull("messageCenterName")
                        }
                        if (null != message.message) {
                            map.putString("message", message.message)
                        } else {
                            map.putNull("message")
                        }
                        if (null != message.subject) {
                            map.putString("subject", message.subject)
                        } else {
                            map.putNull("subject")
                        }
                        if (null != message.deeplinkUrl) {
                            map.putString("deeplinkURL", message.deeplinkUrl)
                        } else {
                            map.putNull("deeplinkURL")
                        }
                        if (null != message.richMessageHtml) {
                            map.putString("richMessageHTML", message.richMessageHtml)
                        } else {
                            map.putNull("richMessageHTML")
                        }
                        if (null != message.id) {
                            map.putString("messageID", message.id)
                        } else {
                            map.putNull("messageID")
                        }

                        data.pushMap(map)
                    }
                }
                if(debugEnabled) {
                    val resultSize = data.size()
                    val message = "••• onSuccess. ${resultSize} messages"
                }

                // When pushMessages is null, the promise is still resolved, with an empty array.
                promise.resolve(data)
            }
        })
    }

    /**
     * Looks up "<messageId>.html" in the cache folder first, and a hit resolves {id, content} with
     * the stored HTML. A missing folder or file (reported as a null result) and a read error both
     * fall through to fetchRichContent.
     */
    fun loadRichContent(messageId: String, promise: Promise) {

        val callback = object: FileResultCallback {
            override fun onSuccess(result: Any?) {
                if(result == null) {
                    fetchRichContent(messageId, promise)
                } else {
                    val data: WritableMap = Arguments.createMap()
                    data.putString("id", messageId)
                    // The cast holds because the read path passes only a String or null to
                    // onSuccess.
                    data.putString("content", result as String)
                    promise.resolve(data)
                }
            }

            override fun onError(code: String, message: String?) {
                // Fetch through Api.
                fetchRichContent(messageId, promise)
            }
        }
        // For messageId "42" this reads 42.html. The callback runs later on an executor thread, so
        // this method returns before the promise is resolved.
        HtmlFileStore.readFileAsync("${messageId}.html", CacheFolder.cachedRichHTML, callback, context, executor)
    }

    /**
     * Values are passed on as the store returns them; a null value becomes a JS null under its
     * key.
     */
    fun getUserInfo(promise: Promise) {
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)

        val map = Arguments.createMap()
        map.putString("userID", apiKeyStore.userId )
        map.putString("apiKey", apiKeyStore.apiKey)
        map.putString("riAppId", apiKeyStore.riAppId)
        map.putString("accountToken", apiKeyStore.accountToken)
        map.putString("deviceID", apiKeyStore.deviceId)
        promise.resolve(map)
    }

    fun getBadgeCount(promise: Promise) {
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        "••• getBadgeCount  :: " + apiKeyStore.badgeCount
        // The badge count is resolved as a bare number, not inside a map.
        promise.resolve(apiKeyStore.badgeCount)
    }

    fun getDeeplink(promise: Promise) {
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        val map: WritableMap = Arguments.createMap()
        try {
            // The map is resolved in finally, so an exception from getPreference() or value still yields a
            // result, only without the "deeplink" key.
            val attr = apiKeyStore.getPreference("notificationDeeplinkUrl")
            val obj = attr.value
            // as? gives null for a missing or non-string value, so the "deeplink" key is then
            // present with a null instead of being left out.
            val deeplinkUrl = obj as? String
            map.putString("deeplink", deeplinkUrl)
        } catch(e: Exception) {
            "Get DeeplinkUrl throws " + e.localizedMessage
        } finally {
            promise.resolve(map)
        }
    }

    /**
     * Runs synchronously with no promise: the JS payload is rebuilt into a RemoteMessage, and the
     * store decides whether the push belongs to this SDK.
     */
    fun isEvdeNorMessage(remoteMessage: ReadableMap): Boolean {
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        val message = buildMessage(remoteMessage)

        return apiKeyStore.isResponsysPush(message)
    }

    fun registerDeviceToken(promise: Promise) {
        // register app with EvdeNor
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        // setRegistrationListener() receives this bridge before the token request, so onError() and
        // onSuccess() above are passed in ahead of registration.
        apiKeyStore.setRegistrationListener(this)

        // The token request is asynchronous. The listener is added without an executor, so it runs
        // on the main thread once the task completes.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure the promise resolves with an empty string, while success resolves
                    // a map, so JavaScript can receive two different shapes.
                    promise.resolve("")
                    "Fetching FCM registration token failed " + task.exception
                    return@addOnCompleteListener
                }

                val token: String? = task.result?.token
                // A null or empty token skips registration, but it is still saved as the
                // preference and returned to JavaScript under "deviceToken".
                if (token != null && token.isNotEmpty()) {
                    registerApp(context, token)
                }
                apiKeyStore.setPreference("devicePushToken", token)

                // Return token back to javascript too
                val map = Arguments.createMap()
                map.putString("deviceToken", token)
                promise.resolve(map)
            }

    }

    /**
     * Configures only when the user changes. If userId equals the stored one, including when both
     * are null, the promise resolves success true with a null message, and neither registerUserId
     * nor configure runs; calling configure("u1") twice configures once.
     */
    fun configure(userId: String?, evdeNorConfig: ReadableMap, promise: Promise) {
        val config = MAFCommonInboxConfig.fromReadableMap(evdeNorConfig)
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        val previousUserId = apiKeyStore.userId;
        if(userId == previousUserId) {
            // Just return since it was configured already.
            val map = Arguments.createMap()
            map.putBoolean("success", true)
            map.putString("message", null)
            promise.resolve(map)
            return
        }
        // The user id is stored before configure() runs, so it changes even if configuration then reports
        // an exception.
        apiKeyStore.registerUserId(userId)
        apiKeyStore.configure(config.apiKey, config.accountToken, config.senderId,
            config.conversionUrl, config.riAppId, config.baseUrl, object : ConfigListener {
                override fun onResult(e: Exception?) {
                    val map: WritableMap = Arguments.createMap()
                    // A failure whose localizedMessage is null still resolves success false, but
                    // with the message "OK".
                    val result = e?.localizedMessage ?: "OK"
                    map.putBoolean("success", e == null)
                    map.putString("message", result)

                    val message = "••• onSDKConfigured. Exeption(" + e + ") Result(" + map + ")"
                    promise.resolve(map)
                }
            })
    }

    /**
     * Unlike configure, this always configures whatever the stored user id is, and it applies the
     * logging settings before configure() is called.
     */
    fun setup(evdeNorConfig: ReadableMap, logConfig: ReadableMap, promise: Promise) {
        val config : MAFCommonInboxConfig = MAFCommonInboxConfig.fromReadableMap(evdeNorConfig)
        val debugConfig: MAFCommonLogConfig = MAFCommonLogConfig.fromReadableMap(logConfig)

        val message = "••• setup MAFCommonInbox with evdeNorConfig " + config + " debugConfig " + debugConfig
        val localApiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        // Message center use and logging are set before configure(), so they already apply while
        // configuration runs.
        localApiKeyStore.setMessageCenterEnabled(true)
        ApiKeyStore.setLogEnabled(debugConfig.logEnabled)
        // The level name is looked up in getLogLevels(); a key not in that map leaves the SDK's
        // current log level unchanged.
        val logLevel = MAFCommonLogConfig.getLogLevels()[debugConfig.logLevel]
        if (logLevel != null) {
            val message = "••• log level $logLevel"
            ApiKeyStore.setLogLevel(logLevel)
        }
        localApiKeyStore.configure(config.apiKey, config.accountToken, config.senderId,
            config.conversionUrl, config.riAppId, config.baseUrl, object : ConfigListener {
                override fun onResult(e: Exception?) {
                    val map: WritableMap = Arguments.createMap()
                    val result = e?.localizedMessage ?: "OK"
                    // Stacking is switched on when configure() reports, whether or not it reported
                    // an exception.
                    localApiKeyStore.setNotificationsStacked(true)
                    map.putBoolean("success", e == null)
                    map.putString("message", result)

                    val message = "••• onSDKConfigured. Exeption(" + e + ") Result(" + map + ")"
                    promise.resolve(map)
                }
            })
    }

    /**
     * Always resolves with id set to the requested messageId, not the id the SDK passes back.
     * Errors, whether reported to onError or thrown as PIOMCRichContentException, resolve with
     * content null.
     */
    private fun fetchRichContent(messageId: String, promise: Promise) {
        val message = "••• fetchRichContent messageId(${messageId})"

        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        val callback = object : StatusCallback {
            override fun onError(id: String?, error: PushErrorCode?) {
                val map: WritableMap = Arguments.createMap()
                map.putString("id", messageId)
                map.putNull("content")
                promise.resolve(map)
            }

            override fun onSuccess(id: String?, content: String?) {
                val map: WritableMap = Arguments.createMap()
                map.putString("id", messageId)
                // A null content on success adds no "content" key at all, unlike the error paths,
                // which write an explicit null.
                content?.let {
                    map.putString("content", it)
                    // Save to a file.
                    val fileCallback = object : FileResultCallback {
                        override fun onSuccess(result: Any?) {
                            "•••Saved ${messageId}.html successfully"
                        }

                        override fun onError(code: String, message: String?) {
                            "•••Saved ${messageId}.html failed. $code, $message"
                        }

                    }
                    // The write is queued and not awaited; its outcome reaches only fileCallback,
                    // which leaves the promise result unchanged.
                    HtmlFileStore.writeFileAsync("${messageId}.html", it, CacheFolder.cachedRichHTML, fileCallback, context, executor)
                }

                val message1 = "••• fetchRichContent successful messageId(${messageId}) $map"
                // Because the promise is resolved before the write finishes, loading the same
                // message again right away may still miss the cache and fetch again.
                promise.resolve(map)
            }
        }
        // Only an exception thrown synchronously by the call is caught here; errors the SDK
        // reports later arrive through callback.onError.
        try {
            apiKeyStore.fetchRichContentForMessage(messageId, callback)

        } catch (e: PIOMCRichContentException) {
            "••• fetchRichContent failed " + e.message

            // Return null content
            val map: WritableMap = Arguments.createMap()
            map.putString("id", messageId)
            map.putNull("content")
            promise.resolve(map)
        }
    }

    /**
     * All three are string preferences in the "SessionInfo" category, declared inside one try, so
     * a ValidationException on one skips those after it. devicePushToken is written by
     * registerDeviceToken, and notificationDeeplinkUrl is read by getDeeplink.
     */
    private fun declarePreferences() {
        val apiKeyStore: ApiKeyStore = ApiKeyStore.getInstance(context)
        try {
            apiKeyStore.declarePreference("devicePushToken", "SessionInfo", PreferenceEntry.PreferenceType.STRING)
            apiKeyStore.declarePreference("notificationCategory", "SessionInfo", PreferenceEntry.PreferenceType.STRING)
            apiKeyStore.declarePreference("notificationDeeplinkUrl", "SessionInfo", PreferenceEntry.PreferenceType.STRING)
        } catch (e: ValidationException) {
            "••• declarePreference throws " + e.localizedMessage
        }
    }
}
