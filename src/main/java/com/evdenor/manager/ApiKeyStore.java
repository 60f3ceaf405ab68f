package com.evdenor.manager;

import android.content.Context;

import com.evdenor.manager.exception.PIOMCMessageException;
import com.evdenor.manager.exception.PIOMCRichContentException;
import com.evdenor.manager.exception.ValidationException;
import com.evdenor.manager.preferences.PreferenceEntry;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The push SDK's entry class: configuration, device registration, the message center, rich
 * content, declared preferences and the log switches, over the SDK's managers.
 */
public final class ApiKeyStore {
    /** The intent extra that carries a push's engagement id. */
    public static final String EXTRA_EI = "ei";

    private static ApiKeyStore instance;
    private final Context context;

    private ApiKeyStore(Context context) {
        this.context = context;
        DeviceInfo.INSTANCE.init(context);
        AppConfigStore.INSTANCE.init(context);
        PreferenceManager2.INSTANCE.init(context);
        MessageCenterStore.INSTANCE.init(context);
        IntentProcessor.INSTANCE.init(context);
        RegistrationManager.INSTANCE.init(context);
        CarouselNotificationManager.INSTANCE.init(context);
        ConfigManager.INSTANCE.init(context);
        EngagementManager.getInstance(context);
        MessageCenterFetchState.getInstance(context);
        CrashLogger.getInstance(context);
        AppLifecycleTracker.INSTANCE.init(context);
    }

    public static synchronized ApiKeyStore getInstance(Context context) {
        if (instance == null) instance = new ApiKeyStore(context.getApplicationContext());
        return instance;
    }

    public static String getSdkVersion() {
        return ConfigManager.getLibVersion();
    }

    public static void setLogEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    public static void setLogLevel(int level) {
        Logger.setLevel(level);
    }

    /** Configures the SDK; once configured, the app counts as opened (config and message fetches follow). */
    public void configure(String apiKey, String accountToken, String senderId, String conversionUrl,
                          String riAppId, String apiHost, final ConfigListener listener) {
        ClientConfig config;
        try {
            JSONObject json = new JSONObject();
            json.put("apiKey", apiKey);
            json.put("accountToken", accountToken);
            json.put("projectId", senderId);
            json.put("conversionUrl", conversionUrl);
            json.put("riAppId", riAppId);
            json.put("apiHost", apiHost);
            config = new ClientConfig(json.toString());
        } catch (JSONException e) {
            if (listener != null) listener.onResult(e);
            return;
        }
        ConfigManager.INSTANCE.configure(config, error -> {
            if (error == null) EventBus.INSTANCE.post(new Event("$ExplicitAppOpen", Collections.<String, Object>emptyMap()));
            if (listener != null) listener.onResult(error);
        });
    }

    public String getApiKey() { return ConfigManager.INSTANCE.getApiKey(); }
    public String getAccountToken() { return ConfigManager.INSTANCE.getAccountToken(); }
    public String getRiAppId() { return ConfigManager.INSTANCE.getRiAppId(); }
    public String getDeviceId() { return DeviceInfo.INSTANCE.getDeviceId(); }
    public String getUserId() { return MessageCenterStore.INSTANCE.getUserId(); }

    public void registerUserId(String userId) {
        MessageCenterStore.INSTANCE.setUserId(userId);
    }

    public void setDeviceToken(String token) {
        DeviceInfo.INSTANCE.saveRegistrationKey(token);
    }

    public void setRegistrationListener(RegistrationListener listener) {
        RegistrationManager.INSTANCE.setListener(listener);
    }

    public void registerApp(boolean useLocation) {
        RegistrationManager.INSTANCE.register(useLocation);
    }

    public void setMessageCenterEnabled(boolean enabled) {
        MessageCenterFetchState.getInstance(context).setEnabled(enabled);
    }

    public void setNotificationsStacked(boolean stacked) {
        new PreferenceStore(context).putBoolean("stack_notifications", stacked);
    }

    public int getBadgeCount() {
        return AppConfigStore.INSTANCE.getNotificationCount();
    }

    public void fetchMessagesForMessageCenter(String messageCenterName, MessageCallback callback) throws PIOMCMessageException {
        MessageCenterFetchState.getInstance(context).getMessages(messageCenterName, callback);
    }

    public void fetchRichContentForMessage(String messageId, StatusCallback callback) throws PIOMCRichContentException {
        MessageCenterFetchState.getInstance(context).getRichContent(messageId, callback);
    }

    public boolean isResponsysPush(RemoteMessage message) {
        return CarouselNotificationManager.INSTANCE.isRichPushRequest(message);
    }

    public void declarePreference(String key, String label, PreferenceEntry.PreferenceType type) throws ValidationException {
        PreferenceManager2.INSTANCE.registerPreference(key, label, type);
    }

    public PreferenceEntry getPreference(String key) {
        return PreferenceManager2.INSTANCE.getPreference(key);
    }

    public void setPreference(String key, Object value) throws ValidationException {
        PreferenceManager2.INSTANCE.savePreference(key, value);
    }
}
