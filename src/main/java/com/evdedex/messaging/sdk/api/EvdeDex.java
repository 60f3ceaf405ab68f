package com.evdedex.messaging.sdk.api;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.MonitoringInitParams;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.model.PushMessage;
import com.evdedex.messaging.LocalConversation;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;

import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.LPJSONObjectBody;
import com.evdedex.infra.network.http.request.HttpPostRequest;
import com.evdedex.monitoring.MonitoringFactory;
import com.evdedex.monitoring.requests.CSDSRequest;
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The chat SDK's entry point: init against the brand's service domains (CSDS), the conversation's
 * state (kept by the engine's stand-in, LocalConversation) and its events (EvdeDexEventsProxy: the app's listener and the LP_ON_* local broadcasts),
 * pusher registration and push messages.
 */
public class EvdeDex {

    /** The CSDS domain that gives a brand's service domains (the SDK's setting). */
    public static final String CSDS_DOMAIN = "csds.evdedex.example";
    private static final String REGISTER_PUSHER_URL = "https://%s/api/account/%s/device/register";
    private static final String UNREGISTER_PUSHER_URL = "https://%s/api/account/%s/device/unregister";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Messaging messaging = new Messaging();

    private static String brandId;
    private static String appId;
    private static MonitoringInitParams monitoringInitParams;
    private static Map<String, String> serviceDomains = new HashMap<>();
    private static final String consumerId = UUID.randomUUID().toString();
    private static ConsumerProfile consumerProfile;

    public static void initialize(Context context, String brandId, InitEvdeDexCallBack callBack) {
        initialize(context, new InitEvdeDexProperties(brandId, null, callBack));
    }

    /**
     * Reads the brand's service domains from CSDS (which also start monitoring), then reports
     * success or failure on the main thread.
     */
    public static void initialize(Context context, InitEvdeDexProperties properties) {
        Infra.instance.init(context);
        brandId = properties.getBrandId();
        if (properties.getAppId() != null) {
            appId = properties.getAppId();
        }
        if (properties.getMonitoringInitParams() != null) {
            monitoringInitParams = properties.getMonitoringInitParams();
        }
        final InitEvdeDexCallBack callBack = properties.getInitCallBack();
        new CSDSRequest(CSDS_DOMAIN, brandId, new IMonitoringCallback<Map<String, String>, Exception>() {
            @Override
            public void onSuccess(Map<String, String> domains) {
                serviceDomains = domains;
                if (monitoringInitParams != null) {
                    MonitoringFactory.getMonitoring().initMonitoring(brandId, monitoringInitParams.getAppInstallId(), domains);
                }
                mainHandler.post(callBack::onInitSucceed);
            }

            @Override
            public void onError(MonitoringErrorType errorType, Exception e) {
                messaging.mEventsProxy.onError(TaskType.CSDS, e.getMessage());
                mainHandler.post(() -> callBack.onInitFailed(e));
            }
        }).execute();
    }

    public static void logOut(Context context, String brandId, String appId, boolean forceLogOut,
                              PushUnregisterType type, LogoutEvdeDexCallback callback) {
        final String pusher = serviceDomains.get("pusher");
        if (type != PushUnregisterType.ALL || pusher == null) {
            loggedOut(callback);
            return;
        }
        try {
            post(String.format(UNREGISTER_PUSHER_URL, pusher, brandId),
                    new JSONObject().put("appId", appId).put("consumerId", consumerId),
                    new ICallback<String, Exception>() {
                        @Override
                        public void onSuccess(String value) {
                            loggedOut(callback);
                        }

                        @Override
                        public void onError(Exception e) {
                            mainHandler.post(callback::onLogoutFailed);
                        }
                    });
        } catch (JSONException e) {
            mainHandler.post(callback::onLogoutFailed);
        }
    }

    private static void loggedOut(LogoutEvdeDexCallback callback) {
        LocalConversation.clear();
        consumerProfile = null;
        mainHandler.post(callback::onLogoutSucceed);
    }

    public static void registerLPPusher(String brandId, String appId, String deviceToken) {
        registerLPPusher(brandId, appId, deviceToken, null, null);
    }

    /**
     * Registers the device's push token with the brand's pusher service.
     */
    public static void registerLPPusher(String brandId, String appId, String deviceToken,
                                        LPAuthenticationParams authParams, ICallback<Void, Exception> callback) {
        String pusher = serviceDomains.get("pusher");
        try {
            if (pusher == null) {
                throw new IllegalStateException("EvdeDex is not initialized");
            }
            JSONObject body = new JSONObject()
                    .put("appId", appId)
                    .put("consumerId", consumerId)
                    .put("deviceToken", deviceToken)
                    .put("platform", "ANDROID");
            post(String.format(REGISTER_PUSHER_URL, pusher, brandId), body, new ICallback<String, Exception>() {
                @Override
                public void onSuccess(String value) {
                    if (callback != null) mainHandler.post(() -> callback.onSuccess(null));
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) mainHandler.post(() -> callback.onError(e));
                }
            });
        } catch (Exception e) {
            if (callback != null) mainHandler.post(() -> callback.onError(e));
        }
    }

    /**
     * Reads a chat push message (null for another brand's) and keeps its unread counter.
     */
    public static PushMessage handlePushMessage(Context context, Map<String, String> remoteMessage,
                                                String brandId, boolean showNotification) {
        String messageBrand = remoteMessage.get("brandId");
        if (messageBrand != null && !messageBrand.equals(brandId)) {
            return null;
        }
        int badge = 0;
        try {
            badge = (int) Double.parseDouble(remoteMessage.get("badge"));
        } catch (NullPointerException | NumberFormatException ignored) {
        }
        LocalConversation.setUnreadMessages(badge);
        return new PushMessage(brandId, remoteMessage.get("message"), remoteMessage.get("backendService"),
                remoteMessage.get("collapseKey"), remoteMessage.get("conversationId"), remoteMessage.get("from"), badge);
    }

    public static void getUnreadMessagesCount(String appId, LPAuthenticationParams authParams,
                                              ICallback<Integer, Exception> callback) {
        final int count = LocalConversation.getUnreadMessages();
        mainHandler.post(() -> callback.onSuccess(count));
    }

    public static void setUserProfile(String appId, String firstName, String lastName, String phoneNumber) {
        setUserProfile(new ConsumerProfile.Builder().setFirstName(firstName).setLastName(lastName)
                .setPhoneNumber(phoneNumber).build());
    }

    public static void setUserProfile(ConsumerProfile profile) {
        consumerProfile = profile;
    }

    public static ConsumerProfile getUserProfile() {
        return consumerProfile;
    }

    public static Fragment getConversationFragment(LPAuthenticationParams authParams, ConversationViewParams viewParams) {
        return new ConversationFragment();
    }

    public static void checkActiveConversation(ICallback<Boolean, Exception> callback) {
        final boolean active = LocalConversation.isActive();
        mainHandler.post(() -> callback.onSuccess(active));
    }

    public static void checkConversationIsMarkedAsUrgent(ICallback<Boolean, Exception> callback) {
        final boolean isUrgent = LocalConversation.isUrgent();
        mainHandler.post(() -> callback.onSuccess(isUrgent));
    }

    public static void checkAgentID(ICallback<AgentData, Exception> callback) {
        final AgentData data = LocalConversation.getAgent();
        mainHandler.post(() -> callback.onSuccess(data));
    }

    public static void resolveConversation() {
        String ended = LocalConversation.resolve();
        if (ended == null) {
            return;
        }
        messaging.mEventsProxy.onConversationResolved(new LPConversationData(ended, CloseReason.CONSUMER));
    }

    public static void markConversationAsUrgent() {
        if (LocalConversation.setUrgent(true)) {
            messaging.mEventsProxy.onConversationMarkedAsUrgent();
        }
    }

    public static void markConversationAsNormal() {
        if (LocalConversation.setUrgent(false)) {
            messaging.mEventsProxy.onConversationMarkedAsNormal();
        }
    }

    public static void setImageServiceUploadNotificationBuilder(Notification.Builder builder) {
    }

    public static void setImageServiceDownloadNotificationBuilder(Notification.Builder builder) {
    }

    /** The conversation screen is showing: a conversation starts unless one is open. */
    public static void conversationShown() {
        String started = LocalConversation.start();
        if (started != null) {
            messaging.mEventsProxy.onConversationStarted(new LPConversationData(started, null));
        }
    }

    /** The conversation screen has closed. */
    public static void conversationClosed() {
        messaging.mEventsProxy.onConversationFragmentClosed();
    }

    /** The app's listener of the SDK's events (beside the LP_ON_* broadcasts). */
    public static void setCallback(EvdeDexCallback callback) {
        messaging.mEventsProxy.setCallback(callback);
    }

    private static void post(String url, JSONObject body, ICallback<String, Exception> callback) {
        HttpPostRequest request = new HttpPostRequest(url);
        request.setBody(new LPJSONObjectBody(body));
        request.setCallback(callback);
        HttpHandler.execute(request);
    }
}
