/*
 * Records analytics for public SDK calls by forwarding each call's context to one
 * LPAnalytics.EvdeDex method. Besides passing values through, some methods derive the reported
 * fields themselves. Whether a tapped push came from the SDK is read from PushMessagePreferences.
 * The auth type and brand id for hiding a conversation come from the activity's launch intent, and
 * push-handling details are pulled out of the PushMessage. The wrapper keeps no state of its own
 * apart from the single instance, and no method here depends on another having been called first.
 */
package com.evdedex.infra.analytics.support

import android.app.Activity
import android.content.Context
import com.evdedex.infra.PushType
import com.evdedex.infra.PushUnregisterType
import com.evdedex.infra.analytics.LPAPIVersion
import com.evdedex.infra.analytics.LPAnalytics
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.auth.LPAuthenticationType
import com.evdedex.infra.log.LogLevel
import com.evdedex.infra.model.PushMessage
import com.evdedex.infra.preferences.PushMessagePreferences
import com.evdedex.infra.utils.AnalyticsUtils

/**
 * Singleton over LPAnalytics.EvdeDex. Methods forward their arguments, reducing auth params to
 * their authType and turning some start times into elapsed durations first.
 */
class LPAnalyticsFacadeWrapper private constructor() {

    /**
     * The lazy delegate in SYNCHRONIZED mode initializes instance at most once, even under
     * concurrent first access, by reading HOLDER.INSTANCE. With the private constructor, this is
     * the only way to obtain the wrapper.
     */
    companion object {
        val instance: LPAnalyticsFacadeWrapper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HOLDER.INSTANCE
        }
    }

    /**
     * HOLDER is a Kotlin object, so INSTANCE is created only when HOLDER is first touched, which
     * happens from the instance delegate above.
     */
    private object HOLDER {
        val INSTANCE = LPAnalyticsFacadeWrapper()
    }

    /**
     * The start time is handed to AnalyticsUtils.calculateExecutionTime, and the tracker receives
     * that result rather than the raw timestamp.
     */
    fun trackInit(lpApiVersion: LPAPIVersion, startInitTime: Long, appId: String?) {
        LPAnalytics.EvdeDex.trackInit(lpApiVersion, AnalyticsUtils.calculateExecutionTime(startInitTime), appId)
    }

    /**
     * Unlike trackInit and trackLogout, shutdownStartTime reaches the tracker unchanged, with no
     * execution-time calculation applied here.
     */
    fun trackShutdown(lpApiVersion: LPAPIVersion, shutdownStartTime: Long, appId: String?, methodName: String?) {
        LPAnalytics.EvdeDex.trackShutdown(lpApiVersion, shutdownStartTime, appId, methodName)
    }

    fun trackGetUnreadMessageCount(lpApiVersion: LPAPIVersion, appId: String?, fetchHistory: Boolean,
                                   auth: LPAuthenticationParams?, isUnauthenticatedConversation: Boolean, conversationId: String?) {
        // Only the authType of auth is reported; a null auth yields a null authType rather than an
        // exception.
        LPAnalytics.EvdeDex.trackGetUnreadMessageCount(lpApiVersion, appId, fetchHistory, auth?.authType, isUnauthenticatedConversation, conversationId)
    }

    fun trackSetPushNotificationTapped(lpApiVersion: LPAPIVersion, appId: String?, sdkNamespace: String?, methodName: String?) {
        // The stored backend service is looked up only when both sdkNamespace and appId are
        // present; if either is null, backendService stays null.
        val backendService = if (sdkNamespace != null && appId != null) PushMessagePreferences.getBackendService(sdkNamespace, appId) else null

        // If push message is from LPSdk
        if (!backendService.isNullOrEmpty()) {
            // The third argument flags an SDK-originated push: it is true for any non-empty
            // backend service and false when that service is null or empty. For example, an empty
            // string from preferences takes the else branch. backendService itself is forwarded
            // either way.
            LPAnalytics.EvdeDex.trackSetPushNotificationTapped(lpApiVersion, appId, true, backendService, methodName)
        } else {
            LPAnalytics.EvdeDex.trackSetPushNotificationTapped(lpApiVersion, appId, false, backendService, methodName)
        }
    }

    fun trackLogout(lpApiVersion: LPAPIVersion, appId: String?, lpLogoutStartTime: Long,
                    removeDeviceTokenFromBackend: Boolean, isUnauthenticatedConversations: Boolean,
                    pushUnregisterType: PushUnregisterType?, methodName: String?) {
        // Reports the result of calculateExecutionTime on lpLogoutStartTime instead of the start
        // time; pushUnregisterType may be null and is passed through as is.
        LPAnalytics.EvdeDex.trackLogout(lpApiVersion, appId, AnalyticsUtils.calculateExecutionTime(lpLogoutStartTime),
                removeDeviceTokenFromBackend, isUnauthenticatedConversations, pushUnregisterType, methodName)
    }

    fun trackCheckAgentID(appId: String?, conversationId: String?) {
        LPAnalytics.EvdeDex.trackCheckAgentID(appId, conversationId)
    }

    fun trackCheckActiveConversation(appId: String?, conversationId: String?) {
        LPAnalytics.EvdeDex.trackCheckActiveConversation(appId, conversationId)
    }

    /**
     * brandId and pushType are non-null here, while auth is optional and reduced to its authType.
     */
    fun trackRegisterLPPusher(lpApiVersion: LPAPIVersion, brandId: String, pushType: PushType, auth: LPAuthenticationParams?, hasMessageEvent: Boolean, methodName: String?) {
        LPAnalytics.EvdeDex.trackRegisterLPPusher(lpApiVersion, brandId, pushType, auth?.authType, hasMessageEvent, methodName)
    }

    fun trackIsPusherRegistered(authType: LPAuthenticationType?, hasPushService: Boolean, brandId: String?, methodName: String?) {
        LPAnalytics.EvdeDex.trackIsPusherRegistered(authType, hasPushService, brandId, methodName)
    }

    fun trackUnRegisterPusher(lpApiVersion: LPAPIVersion, appId: String?, hasMessageEvent: Boolean, methodName: String?) {
        LPAnalytics.EvdeDex.trackUnRegisterPusher(lpApiVersion, appId, hasMessageEvent, methodName)
    }

    fun trackHideConversation(lpApiVersion: LPAPIVersion, activity: Activity?, conversationId: String?) {
        // Auth type and brand id are read from the activity's launching intent extras under
        // "auth_key" and "brand_id". A null activity, a missing intent or an absent extra each
        // leave the corresponding value null.
        LPAnalytics.EvdeDex.trackHideConversation(lpApiVersion,
                (activity?.intent?.getParcelableExtra<LPAuthenticationParams?>("auth_key"))?.authType,
                activity?.intent?.getStringExtra("brand_id"),
                conversationId)
    }

    fun trackDisplayConversation(lpApiVersion: LPAPIVersion, auth: LPAuthenticationParams?, hasCampaignInfo: Boolean, isMessageEvent: Boolean, appId: String?) {
        LPAnalytics.EvdeDex.trackDisplayConversation(lpApiVersion, auth?.authType, hasCampaignInfo, isMessageEvent, appId)
    }

    fun trackHandlePushMessage(lpApiVersion: LPAPIVersion, context: Context?, sdkNamespace: String?, shouldBuildNotification: Boolean, pushMessage: PushMessage?, methodName: String?) {
        // The application context is forwarded rather than the caller's context, and a null
        // context gives null. The outbound-campaign flag falls back to false whenever the chain
        // through pushMessage and campaignInfo yields null. The final argument is true only when
        // pushMessage has a non-null messageEvent, so a null pushMessage reports false.
        LPAnalytics.EvdeDex.trackHandlePushMessage(lpApiVersion, context?.applicationContext,
                sdkNamespace,
                shouldBuildNotification,
                pushMessage?.campaignInfo?.isOutboundCampaign ?: false,
                pushMessage?.backendService,
                methodName,
                pushMessage?.messageEvent != null)
    }

    fun trackReconnect(lpApiVersion: LPAPIVersion, appId: String?, auth: LPAuthenticationParams?, methodName: String?) {
        LPAnalytics.EvdeDex.trackReconnect(lpApiVersion, appId, auth?.authType, methodName)
    }

    fun trackMarkConversation(isConsumerInitiated: Boolean, appId: String?, conversationId: String?) {
        LPAnalytics.EvdeDex.trackMarkConversation(isConsumerInitiated, appId, conversationId)
    }

    fun trackResolveConversation(appId: String?, conversationId: String?) {
        LPAnalytics.EvdeDex.trackResolveConversation(appId, conversationId)
    }

    fun trackCheckConversationIsMarkedAsUrgent(appId: String?, conversationId: String?) {
        LPAnalytics.EvdeDex.trackCheckConversationIsMarkedAsUrgent(appId, conversationId)
    }

    fun trackClearHistory(appId: String?, conversationId: String?) {
        LPAnalytics.EvdeDex.trackClearHistory(appId, conversationId)
    }

    fun trackUpdateTokenInBackground(auth: LPAuthenticationParams?, appId: String?, methodName: String?) {
        LPAnalytics.EvdeDex.trackUpdateTokenInBackground(auth?.authType, appId, methodName)
    }

    /**
     * Forwards to trackSetCallback, whose name differs from this method's; tag may be null.
     */
    fun trackCallback(tag: String?, isCallbackSuccess: Boolean, appId: String?, isTriggeredByEvent: Boolean) {
        LPAnalytics.EvdeDex.trackSetCallback(tag, isCallbackSuccess, appId, isTriggeredByEvent)
    }

    fun trackSetLogLevel(appId: String?, lpLogLevel: LogLevel?, isDebuggable: Boolean) {
        LPAnalytics.EvdeDex.trackSetLogLevel(appId, lpLogLevel, isDebuggable)
    }

    fun trackGetLogSnapshot(appId: String?, logLevel: LogLevel?) {
        LPAnalytics.EvdeDex.trackGetLogSnapshot(appId, logLevel)
    }

    fun trackGetLogSnapshotString(appId: String?, logLevel: LogLevel?) {
        LPAnalytics.EvdeDex.trackGetLogSnapshotString(appId, logLevel)
    }

    fun trackGetLogSnapshotBlock(appId: String?, logLevel: LogLevel?) {
        LPAnalytics.EvdeDex.trackGetLogSnapshotBlock(appId, logLevel)
    }

    /**
     * isApi24 is computed by the caller and forwarded as is, without any API-level check here.
     */
    fun trackIsDebuggable(appId: String?, isApi24: Boolean) {
        LPAnalytics.EvdeDex.trackIsDebuggable(appId, isApi24)
    }

    fun trackLoggingClearHistory(appId: String?) {
        LPAnalytics.EvdeDex.trackLoggingClearHistory(appId)
    }

    /**
     * The include flags report which profile fields were supplied, not the field values
     * themselves.
     */
    fun trackSetUserProfile(lpApiVersion: LPAPIVersion, appId: String?, includeFirstName: Boolean, includeLastName: Boolean, includePhoneNumber: Boolean, includeProfileImage: Boolean, methodName: String?) {
        LPAnalytics.EvdeDex.trackSetUserProfile(lpApiVersion, appId, includeFirstName, includeLastName, includePhoneNumber, includeProfileImage, methodName)
    }

    fun trackSetDataMasking(appId: String?, maskingAllFields: Boolean) {
        LPAnalytics.EvdeDex.trackSetDataMasking(appId, maskingAllFields)
    }

    fun trackGetSDKVersion(appId: String?, sdkVersion: String?) {
        LPAnalytics.EvdeDex.trackGetSDKVersion(appId, sdkVersion)
    }

    /**
     * This method and the two below report which image-service setter was called; only appId and
     * methodName are passed.
     */
    fun trackSetImageServiceDownloadNotificationBuilder(appId: String?, methodName: String?) {
        LPAnalytics.EvdeDex.trackSetImageServiceDownloadNotificationBuilder(appId, methodName)
    }

    fun trackSetImageServicePendingIntent(appId: String?, methodName: String?) {
        LPAnalytics.EvdeDex.trackSetImageServicePendingIntent(appId, methodName)
    }

    fun trackSetImageServiceUploadNotificationBuilder(appId: String?, methodName: String?) {
        LPAnalytics.EvdeDex.trackSetImageServiceUploadNotificationBuilder(appId, methodName)
    }
}
