/*
 * Exposes inbox and push operations to JavaScript by forwarding each promise-based call unchanged
 * to a single CommonInboxBridge built from the React context. That bridge settles every promise,
 * and this module adds no state or checks of its own. The one exception is
 * isResponsysRemotePushMessage, which computes its answer here and returns it through a callback.
 */
package com.fennofen.dt.mafcommoninbox

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.evdenor.manager.exception.PIOMCMessageException

class ReactNativeConsumerInboxModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * All the methods below share this one bridge instance.
     */
    private val ocmInbox: CommonInboxBridge = CommonInboxBridge(this.reactApplicationContext)

    /**
     * JavaScript looks up the module by this name, so renaming it breaks callers.
     */
    override fun getName(): String {
        return "RNConsumerInbox"
    }

    @Throws(PIOMCMessageException::class)
    @ReactMethod
    fun fetchMessages(promise: Promise) {
        ocmInbox.fetchMessages(promise)
    }

    @ReactMethod
    fun getBadgeCount(promise: Promise) {
        ocmInbox.getBadgeCount(promise)
    }

    @ReactMethod
    fun getDeeplinkUrl(promise: Promise) {
        ocmInbox.getDeeplink(promise)
    }

    @ReactMethod
    fun fetchRichContent(messageId: String, promise: Promise) {
        ocmInbox.loadRichContent(messageId, promise)
    }

    @ReactMethod
    fun fetchSessionInfo(promise: Promise) {
        ocmInbox.getUserInfo(promise)
    }

    @ReactMethod
    fun registerUserID(
        userID: String?,
        evdeNorConfig: ReadableMap,
        promise: Promise
    ) {
        ocmInbox.configure(userID, evdeNorConfig, promise)
    }

    @ReactMethod
    fun registerRemotePushNotification(promise: Promise) {
        ocmInbox.registerDeviceToken(promise)
    }

    @ReactMethod
    fun initialise(evdeNorConfig: ReadableMap, logConfig: ReadableMap, promise: Promise) {
        ocmInbox.setup(evdeNorConfig, logConfig, promise)
    }

    @ReactMethod
    fun isResponsysRemotePushMessage(remoteMessage: ReadableMap, callback: Callback?) {
        // With no callback there is nowhere to send the answer, so the message check is skipped
        // entirely.
        if (callback == null) {
            return
        }

        // The boolean is wrapped in a one-element array that is passed as a single argument, so
        // JavaScript receives [true] or [false] rather than a bare boolean.
        val data = Arguments.createArray()
        data.pushBoolean(ocmInbox.isEvdeNorMessage(remoteMessage))
        callback.invoke(data)
    }
}
