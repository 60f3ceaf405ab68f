package com.evdenor.manager;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers the device with the push API ("r/", POST of the register headers of every provider)
 * and unregisters it ("d/"). Registration stays off until the app asks to register.
 */
enum RegistrationManager {
    INSTANCE;

    private Context context;
    private PreferenceStore store;
    private RegistrationListener listener;

    void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            store = new PreferenceStore(this.context);
        }
    }

    void setEnabled(boolean enabled) {
        if (store != null) store.putBoolean("registration_enabled", enabled);
    }

    boolean isEnabled() {
        return store != null && store.getBoolean("registration_enabled");
    }

    void setListener(RegistrationListener listener) {
        this.listener = listener;
    }

    void register(boolean useLocation) {
        setEnabled(true);
        ConfigManager.INSTANCE.setUseLocation(useLocation);
        String url = ConfigManager.INSTANCE.buildUrl(RequestType.TYPE_REGISTER);
        if (url == null || DeviceInfo.INSTANCE.getDeviceToken() == null) {
            if (listener != null) listener.onError("SDK not configured or no device token");
            return;
        }
        Map<String, String> body = new HashMap<>();
        HeaderProvider[] providers = {DeviceInfo.INSTANCE, AppConfigStore.INSTANCE, PreferenceManager2.INSTANCE, ConfigManager.INSTANCE};
        for (HeaderProvider provider : providers) {
            Map<String, String> headers = provider.getHeaders(RequestKind.REGISTER);
            if (headers != null) body.putAll(headers);
        }
        send(url, body, response -> {
            if (listener == null) return;
            if (isOk(response)) listener.onSuccess();
            else listener.onError(response.getError());
        });
    }

    void unregister(boolean clearRegistration, UnregisterCallback callback) {
        String url = ConfigManager.INSTANCE.buildUrl(RequestType.TYPE_UNREGISTER);
        if (!isEnabled() || url == null) {
            if (callback != null) callback.onSuccess();
            return;
        }
        send(url, DeviceInfo.INSTANCE.getHeaders(RequestKind.UNREGISTER), response -> {
            if (isOk(response)) {
                if (clearRegistration) setEnabled(false);
                if (callback != null) callback.onSuccess();
            } else if (callback != null) {
                callback.onFailure(response.getError());
            }
        });
    }

    private static boolean isOk(ApiResponse response) {
        return response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED || response.getStatusCode() == HttpURLConnection.HTTP_ACCEPTED;
    }

    private void send(String url, Map<String, String> body, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("httpRequestUrl", url);
        params.put("httpRequestType", "POST");
        params.put("httpRequestContentType", "application/x-www-form-urlencoded");
        params.put("payload", PushUtils.buildQueryString(body, false));
        new ApiRequestDispatcher().request(context, params, callback);
    }
}
