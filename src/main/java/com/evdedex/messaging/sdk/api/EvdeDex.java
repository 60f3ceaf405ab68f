package com.evdedex.messaging.sdk.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.EvdeDexIntents;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.MonitoringInitParams;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.model.PushMessage;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat SDK's entry point: init against the brand's service domains (CSDS), the conversation's
 * state and its events (the LP_ON_* local broadcasts), pusher registration and push messages.
 */
public class EvdeDex {

    /** The CSDS domain that gives a brand's service domains (the SDK's setting). */
    public static final String CSDS_DOMAIN = "csds.evdedex.example";
    private static final String CSDS_URL = "https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0";
    private static final String REGISTER_PUSHER_URL = "https://%s/api/account/%s/device/register";
    private static final String UNREGISTER_PUSHER_URL = "https://%s/api/account/%s/device/unregister";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static String brandId;
    private static String appId;
    private static MonitoringInitParams monitoringInitParams;
    private static Map<String, String> serviceDomains = new HashMap<>();
    private static final String consumerId = UUID.randomUUID().toString();
    private static ConsumerProfile consumerProfile;

    private static String activeConversationId;
    private static boolean urgent;
    private static AgentData agent;
    private static int unreadMessages;
    private static EvdeDexCallback callback;

    public static void initialize(Context context, String brandId, InitEvdeDexCallBack callBack) {
        initialize(context, new InitEvdeDexProperties(brandId, null, callBack));
    }

    /**
     * Reads the brand's service domains from CSDS, then reports success or failure on the main thread.
     */
    public static void initialize(Context context, InitEvdeDexProperties properties) {
        appContext = context.getApplicationContext();
        brandId = properties.getBrandId();
        if (properties.getAppId() != null) {
            appId = properties.getAppId();
        }
        if (properties.getMonitoringInitParams() != null) {
            monitoringInitParams = properties.getMonitoringInitParams();
        }
        final InitEvdeDexCallBack callBack = properties.getInitCallBack();
        executor.execute(() -> {
            try {
                JSONObject csds = new JSONObject(request("GET", String.format(CSDS_URL, CSDS_DOMAIN, brandId), null));
                JSONArray baseUris = csds.optJSONArray("baseURIs");
                if (baseUris == null || baseUris.length() == 0) {
                    throw new Exception("CSDS response: Brand not found");
                }
                Map<String, String> domains = new HashMap<>();
                for (int i = 0; i < baseUris.length(); i++) {
                    JSONObject baseUri = baseUris.getJSONObject(i);
                    domains.put(baseUri.getString("service"), baseUri.getString("baseURI"));
                }
                serviceDomains = domains;
                mainHandler.post(callBack::onInitSucceed);
            } catch (Exception e) {
                mainHandler.post(() -> {
                    callBack.onInitFailed(e);
                    if (callback != null) callback.onError(TaskType.CSDS, e.getMessage());
                });
            }
        });
    }

    /** The service domain that CSDS named for a service ("smt", "pusher", ...), or null before init. */
    public static String getServiceDomain(String service) {
        return serviceDomains.get(service);
    }

    public static String getBrandId() {
        return brandId;
    }

    public static MonitoringInitParams getMonitoringInitParams() {
        return monitoringInitParams;
    }

    public static void logOut(Context context, String brandId, String appId, boolean forceLogOut,
                              PushUnregisterType type, LogoutEvdeDexCallback callback) {
        final String pusher = serviceDomains.get("pusher");
        executor.execute(() -> {
            try {
                if (type == PushUnregisterType.ALL && pusher != null) {
                    JSONObject body = new JSONObject().put("appId", appId).put("consumerId", consumerId);
                    request("POST", String.format(UNREGISTER_PUSHER_URL, pusher, brandId), body.toString());
                }
                activeConversationId = null;
                urgent = false;
                agent = null;
                unreadMessages = 0;
                consumerProfile = null;
                mainHandler.post(callback::onLogoutSucceed);
            } catch (Exception e) {
                mainHandler.post(callback::onLogoutFailed);
            }
        });
    }

    public static void registerLPPusher(String brandId, String appId, String deviceToken) {
        registerLPPusher(brandId, appId, deviceToken, null, null);
    }

    /**
     * Registers the device's push token with the brand's pusher service.
     */
    public static void registerLPPusher(String brandId, String appId, String deviceToken,
                                        LPAuthenticationParams authParams, ICallback<Void, Exception> callback) {
        executor.execute(() -> {
            try {
                String pusher = serviceDomains.get("pusher");
                if (pusher == null) {
                    throw new IllegalStateException("EvdeDex is not initialized");
                }
                JSONObject body = new JSONObject()
                        .put("appId", appId)
                        .put("consumerId", consumerId)
                        .put("deviceToken", deviceToken)
                        .put("platform", "ANDROID");
                request("POST", String.format(REGISTER_PUSHER_URL, pusher, brandId), body.toString());
                if (callback != null) mainHandler.post(() -> callback.onSuccess(null));
            } catch (Exception e) {
                if (callback != null) mainHandler.post(() -> callback.onError(e));
            }
        });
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
        unreadMessages = badge;
        return new PushMessage(brandId, remoteMessage.get("message"), remoteMessage.get("backendService"),
                remoteMessage.get("collapseKey"), remoteMessage.get("conversationId"), remoteMessage.get("from"), badge);
    }

    public static void getUnreadMessagesCount(String appId, LPAuthenticationParams authParams,
                                              ICallback<Integer, Exception> callback) {
        final int count = unreadMessages;
        mainHandler.post(() -> callback.onSuccess(count));
    }

    /** The host's listener for the conversation events below, beside their broadcasts. */
    public static void setCallback(EvdeDexCallback eventsCallback) {
        callback = eventsCallback;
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
        final boolean active = activeConversationId != null;
        mainHandler.post(() -> callback.onSuccess(active));
    }

    public static void checkConversationIsMarkedAsUrgent(ICallback<Boolean, Exception> callback) {
        final boolean isUrgent = activeConversationId != null && urgent;
        mainHandler.post(() -> callback.onSuccess(isUrgent));
    }

    public static void checkAgentID(ICallback<AgentData, Exception> callback) {
        final AgentData data = agent;
        mainHandler.post(() -> callback.onSuccess(data));
    }

    public static void resolveConversation() {
        if (activeConversationId == null) {
            return;
        }
        Intent intent = new Intent("LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION")
                .putExtra(EvdeDexIntents.EXTRA_CONVERSATION_ID, activeConversationId)
                .putExtra(EvdeDexIntents.EXTRA_CLOSE_REASON, "CONSUMER");
        activeConversationId = null;
        urgent = false;
        agent = null;
        broadcast(intent);
        if (callback != null) callback.onConversationResolved();
    }

    public static void markConversationAsUrgent() {
        if (activeConversationId == null) {
            return;
        }
        urgent = true;
        broadcast(new Intent("LP_ON_CONVERSATION_MARKED_AS_URGENT_INTENT_ACTION"));
        if (callback != null) callback.onConversationMarkedAsUrgent();
    }

    public static void markConversationAsNormal() {
        if (activeConversationId == null) {
            return;
        }
        urgent = false;
        broadcast(new Intent("LP_ON_CONVERSATION_MARKED_AS_NORMAL_INTENT_ACTION"));
        if (callback != null) callback.onConversationMarkedAsNormal();
    }

    public static void setImageServiceUploadNotificationBuilder(Notification.Builder builder) {
    }

    public static void setImageServiceDownloadNotificationBuilder(Notification.Builder builder) {
    }

    /** The conversation screen is showing: a conversation starts unless one is open. */
    public static void conversationShown() {
        if (activeConversationId != null) {
            return;
        }
        activeConversationId = UUID.randomUUID().toString();
        unreadMessages = 0;
        broadcast(new Intent("LP_ON_CONVERSATION_STARTED_INTENT_ACTION")
                .putExtra(EvdeDexIntents.EXTRA_CONVERSATION_ID, activeConversationId));
        // as the socket would, the start reaches the callback after the screen has resumed
        mainHandler.post(() -> {
            if (callback != null) callback.onConversationStarted();
        });
    }

    /** The conversation screen has closed. */
    public static void conversationClosed() {
        broadcast(new Intent("LP_ON_CONVERSATION_FRAGMENT_CLOSED_INTENT_ACTION"));
    }

    private static void broadcast(Intent intent) {
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * One HTTPS call; answers the body, or throws for a status of 400 and above.
     */
    public static String request(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        String text = bytes.toString("UTF-8");
        if (status >= 400) {
            throw new Exception("HTTP " + status + " for " + url + ": " + text);
        }
        return text;
    }
}
