package com.fennofen.dt.mafcommoninbox

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.firebase.messaging.FirebaseMessaging
import com.evdenor.manager.p
import com.evdenor.manager.r1
import com.evdenor.manager.u0
import com.evdenor.manager.v0
import com.evdenor.manager.w0
import com.evdenor.manager.x0
import com.evdenor.manager.exception.PIOMCMessageException
import com.evdenor.manager.exception.PIOMCRichContentException
import com.evdenor.manager.exception.ValidationException
import com.evdenor.manager.y1.a.a_2
import com.evdenor.manager.z1.c
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Failures reported through SDK callbacks are resolved rather than rejected, as empty arrays, null
 * content or a "success" flag, so JS sees them as ordinary results.
 */
class CommonInboxBridge(private val context: Context): c {

    private val logTag = CommonInboxBridge::class.simpleName

    private var debugEnabled: Boolean = false

    /**
     * HtmlFileStore reads and writes run on these threads instead of the caller's, with at most
     * four file operations running at once.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(4)

    companion object InboxHelper {
        // Any exception from storing the token is caught here and not rethrown, so callers get no
        // signal that it failed.
        fun registerApp(context: Context, deviceToken: String) {
            // register app.
            val TAG = CommonInboxBridge::class.simpleName
            val apiKeyStore: r1 = r1.i(context)
            try {
                apiKeyStore.s(deviceToken)
                apiKeyStore.p(false)

            } catch (e: Exception) {
                "••• registerApp() throws " + e.localizedMessage
            }
        }

        // Rebuilds a Firebase message from the JS payload so isEvdeNorMessage can pass it to n().
        // Only keys present in the payload are copied.
        fun buildMessage(inputMessageData: ReadableMap): com.google.firebase.messaging.w0 {
            val mbuilder: com.google.firebase.messaging.w0.b = com.google.firebase.messaging.w0.b("rsys_internal")
            if (inputMessageData.hasKey("ttl")) {
                val ttl: Int = inputMessageData.getInt("ttl")
                mbuilder.f(ttl)
            }
            if (inputMessageData.hasKey("messageId")) {
                val messageId: String? = inputMessageData.getString("messageId")
                // getString gives null for a JS null, and only a non-null id is passed to d().
                if (messageId != null) {
                    mbuilder.d(messageId)
                }
            }
            if (inputMessageData.hasKey("messageType")) {
                val messageType = inputMessageData.getString("messageType")
                mbuilder.e(messageType)
            }
            if (inputMessageData.hasKey("collapseKey")) {
                val collapseKey = inputMessageData.getString("collapseKey")
                mbuilder.e(collapseKey)
            }
            if (inputMessageData.hasKey("data")) {
                val map: ReadableMap? = inputMessageData.getMap("data")
                if(map != null) {
                    val iter = map.keySetIterator()
                    while(iter.hasNextKey()) {
                        val key = iter.nextKey()
                        // Every entry under "data" is read with getString, so values are copied as
                        // strings.
                        mbuilder.a(key, map.getString(key))
                    }
                }
            }
            val message: com.google.firebase.messaging.w0 = mbuilder.b()
            return message
        }
    }

    /**
     * Declares the attribute names that getDeeplink and registerDeviceToken later read and write.
     */
    init {
        // Declare permitted custom attributes.
        declarePreferences()
    }


    // Callback function for PIO registration
    override fun a(error: String?) {
        "••• onEvdeNorError " + error
    }

    /**
     * Makes the same p(false) call that registerApp makes after storing a token.
     */
    override fun b() {
        val apiKeyStore: r1 = r1.i(context)
        apiKeyStore.p(false)
    }

    @Throws(PIOMCMessageException::class)
    fun fetchMessages(promise: Promise) {
        val apiKeyStore: r1 = r1.i(context)
        apiKeyStore.c("Primary", object : w0 {
            // A failure resolves an empty array, so JS cannot tell a failed fetch from an empty
            // inbox.
            override fun a(id: String?, error: v0?) {
                String.format("••• onFailure %s %s", id, error?.f())
                val data = Arguments.createArray()
                promise.resolve(data)
            }

            override fun b(id: String?, pushMessages: MutableList<u0>?) {
                // Reverse the order of the messages
                val data = Arguments.createArray()
                // The list the callback received is reversed in place before conversion, so output
                // order is the reverse of the order it arrived in.
                pushMessages?.reverse()
                pushMessages?.let {
                    it.forEach { message ->
                        val map = Arguments.createMap()
                        if (null != message.c()) {
                            map.putString("iconURL", message.c())
                        } else {
                            map.putNull("iconURL")
                        }
                        if (null != message.j()) {
                            // Times go across as epoch milliseconds in a double. For example,
                            // 1700000000000 ms becomes 1.7E12. Doubles hold integers exactly up to
                            // 2^53, so no precision is lost.
                            val numberOfMillis = message.j()!!.time
                            val doubleValue = numberOfMillis.toDouble()
                            map.putDouble("sentTimestamp", doubleValue)
                        } else {
                            map.putNull("sentTimestamp")
                        }
                        if (null != message.b()) {
                            val numberOfMillis = message.b()!!.time
                            val doubleValue = numberOfMillis.toDouble()
                            map.putDouble("expiryTimestamp", doubleValue)
                        } else {
                            map.putNull("expiryTimestamp")
                        }
                        if (null != message.g()) {
                            val mcName = message.g()
                            map.putString("messageCenterName", mcName)
                        } else {
                            map.putNull("messageCenterName")
                        }
                        if (null != message.e()) {
                            map.putString("message", message.e())
                        } else {
                            map.putNull("message")
                        }
                        if (null != message.k()) {
                            map.putString("subject", message.k())
                        } else {
                            map.putNull("subject")
                        }
                        if (null != message.a()) {
                            map.putString("deeplinkURL", message.a())
                        } else {
                            map.putNull("deeplinkURL")
                        }
                        if (null != message.h()) {
                            map.putString("richMessageHTML", message.h())
                        } else {
                            map.putNull("richMessageHTML")
                        }
                        if (null != message.d()) {
                            map.putString("messageID", message.d())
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

                promise.resolve(data)
            }
        })
    }

    /**
     * Cache first. A hit resolves with the stored HTML, while a miss (null) or a read error falls
     * back to fetchRichContent. Whichever path runs resolves the promise once. The id doubles as
     * the file name, so the same id always maps to the same cached file.
     */
    fun loadRichContent(messageId: String, promise: Promise) {

        val callback = object: FileResultCallback {
            override fun onSuccess(result: Any?) {
                if(result == null) {
                    fetchRichContent(messageId, promise)
                } else {
                    val data: WritableMap = Arguments.createMap()
                    data.putString("id", messageId)
                    // readCachedFile only ever passes a String or null to onSuccess, so this cast
                    // holds for reads.
                    data.putString("content", result as String)
                    promise.resolve(data)
                }
            }

            override fun onError(code: String, message: String?) {
                // Fetch through Api.
                fetchRichContent(messageId, promise)
            }
        }
        // The callback runs on an executor thread, so the promise is settled off the calling
        // thread.
        HtmlFileStore.readFileAsync("${messageId}.html", CacheFolder.cachedRichHTML, callback, context, executor)
    }

    fun getUserInfo(promise: Promise) {
        val apiKeyStore: r1 = r1.i(context)

        val map = Arguments.createMap()
        // All five values are read from the store at call time.
        map.putString("userID", apiKeyStore.m() )
        map.putString("apiKey", apiKeyStore.e())
        map.putString("riAppId", apiKeyStore.l())
        map.putString("accountToken", apiKeyStore.f())
        map.putString("deviceID", apiKeyStore.h())
        promise.resolve(map)
    }

    fun getBadgeCount(promise: Promise) {
        val apiKeyStore: r1 = r1.i(context)
        "••• getBadgeCount  :: " + apiKeyStore.g()
        promise.resolve(apiKeyStore.g())
    }

    fun getDeeplink(promise: Promise) {
        val apiKeyStore: r1 = r1.i(context)
        val map: WritableMap = Arguments.createMap()
        try {
            // The map is resolved in finally, so an exception from k() or d() still yields a
            // result, only without the "deeplink" key.
            val attr = apiKeyStore.k("notificationDeeplinkUrl")
            val obj = attr.d()
            // A value that is not a String becomes null rather than throwing.
            val deeplinkUrl = obj as? String
            map.putString("deeplink", deeplinkUrl)
        } catch(e: Exception) {
            "Get DeeplinkUrl throws " + e.localizedMessage
        } finally {
            promise.resolve(map)
        }
    }

    fun isEvdeNorMessage(remoteMessage: ReadableMap): Boolean {
        val apiKeyStore: r1 = r1.i(context)
        val message = buildMessage(remoteMessage)

        val result = apiKeyStore.n(message)
        return result
    }

    fun registerDeviceToken(promise: Promise) {
        // register app with EvdeNor
        val apiKeyStore: r1 = r1.i(context)
        // q() receives this bridge as its c before the token request, so a() and b() above are
        // passed in ahead of registration.
        apiKeyStore.q(this)

        FirebaseMessaging.g().j()
            .b { task ->
                if (!task.n()) {
                    // Failure resolves an empty string, while success resolves a map, so JS must
                    // handle both shapes.
                    promise.resolve("")
                    "Fetching FCM registration token failed " + task.i()
                    return@b
                }

                val token: String? = task.j()
                // A null or empty token skips registerApp, but it is still stored and returned to
                // JS.
                if (token != null && token.isNotEmpty()) {
                    registerApp(context, token)
                }
                apiKeyStore.y("devicePushToken", token)

                // Return token back to javascript too
                val map = Arguments.createMap()
                map.putString("deviceToken", token)
                promise.resolve(map)
            }

    }

    fun configure(userId: String?, evdeNorConfig: ReadableMap, promise: Promise) {
        val config = MAFCommonInboxConfig.fromReadableMap(evdeNorConfig)
        val apiKeyStore: r1 = r1.i(context)
        val previousUserId = apiKeyStore.m();
        // If the id matches the stored one, reconfiguration is skipped and success is reported.
        // Two null ids also match and short-circuit.
        if(userId == previousUserId) {
            // Just return since it was configured already.
            val map = Arguments.createMap()
            map.putBoolean("success", true)
            map.putString("message", null)
            promise.resolve(map)
            return
        }
        // The user id is stored before a() runs, so it changes even if configuration then reports
        // an exception.
        apiKeyStore.r(userId)
        apiKeyStore.a(config.apiKey, config.accountToken, config.senderId,
            config.conversionUrl, config.riAppId, config.baseUrl, object : p {
                override fun a(e: Exception?) {
                    val map: WritableMap = Arguments.createMap()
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
     * logging settings before a() is called.
     */
    fun setup(evdeNorConfig: ReadableMap, logConfig: ReadableMap, promise: Promise) {
        val config : MAFCommonInboxConfig = MAFCommonInboxConfig.fromReadableMap(evdeNorConfig)
        val debugConfig: MAFCommonLogConfig = MAFCommonLogConfig.fromReadableMap(logConfig)

        val message = "••• setup MAFCommonInbox with evdeNorConfig " + config + " debugConfig " + debugConfig
        val localApiKeyStore: r1 = r1.i(context)
        localApiKeyStore.w(true)
        r1.v(debugConfig.logEnabled)
        // A logLevel name missing from logLevels gives null and leaves the level as it was.
        val logLevel = MAFCommonLogConfig.logLevels[debugConfig.logLevel]
        if (logLevel != null) {
            val message = "••• log level $logLevel"
            r1.u(logLevel)
        }
        localApiKeyStore.a(config.apiKey, config.accountToken, config.senderId,
            config.conversionUrl, config.riAppId, config.baseUrl, object : p {
                override fun a(e: Exception?) {
                    val map: WritableMap = Arguments.createMap()
                    val result = e?.localizedMessage ?: "OK"
                    // Runs on both success and failure.
                    localApiKeyStore.t(true)
                    map.putBoolean("success", e == null)
                    map.putString("message", result)

                    val message = "••• onSDKConfigured. Exeption(" + e + ") Result(" + map + ")"
                    promise.resolve(map)
                }
            })
    }

    /**
     * Every path resolves {"id", "content"}. Content is null on a callback error, on
     * PIOMCRichContentException, or when the SDK returns null content.
     */
    private fun fetchRichContent(messageId: String, promise: Promise) {
        val message = "••• fetchRichContent messageId(${messageId})"

        val apiKeyStore: r1 = r1.i(context)
        val callback = object : x0 {
            override fun a(id: String?, error: v0?) {
                val map: WritableMap = Arguments.createMap()
                map.putString("id", messageId)
                map.putNull("content")
                promise.resolve(map)
            }

            override fun b(id: String?, content: String?) {
                val map: WritableMap = Arguments.createMap()
                map.putString("id", messageId)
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
                    HtmlFileStore.writeFileAsync("${messageId}.html", it, CacheFolder.cachedRichHTML, fileCallback, context, executor)
                }

                val message1 = "••• fetchRichContent successful messageId(${messageId}) $map"
                promise.resolve(map)
            }
        }
        try {
            apiKeyStore.d(messageId, callback)

        } catch (e: PIOMCRichContentException) {
            "••• fetchRichContent failed " + e.message

            // Return null content
            val map: WritableMap = Arguments.createMap()
            map.putString("id", messageId)
            map.putNull("content")
            promise.resolve(map)
        }
    }

    private fun declarePreferences() {
        val apiKeyStore: r1 = r1.i(context)
        // All three declarations share one try, so a ValidationException skips the ones after it.
        try {
            apiKeyStore.b("devicePushToken", "SessionInfo", a_2.STRING)
            apiKeyStore.b("notificationCategory", "SessionInfo", a_2.STRING)
            apiKeyStore.b("notificationDeeplinkUrl", "SessionInfo", a_2.STRING)
        } catch (e: ValidationException) {
            "••• declarePreference throws " + e.localizedMessage
        }
    }
}
