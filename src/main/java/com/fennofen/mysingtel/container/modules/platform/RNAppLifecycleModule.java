/*
 * Lets the JavaScript side of a tenant app report its lifecycle to the hosting activity: that the
 * app has loaded, that the host should close with a route URI, or that it should finish. Each call
 * acts only when the current activity implements TenantHost. The app id passed along comes from
 * the activity when it is a ContainerActivity.
 */
package com.fennofen.mysingtel.container.modules.platform;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.fennofen.mysingtel.container.ContainerActivity;
import com.fennofen.mysingtel.container.TenantHost;

import java.util.InvalidPropertiesFormatException;

@ReactModule(name = RNAppLifecycleModule.NAME)
public class RNAppLifecycleModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNAppLifecycle";

    public RNAppLifecycleModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns null when no activity is attached or the activity is not a ContainerActivity, so
     * hosts can receive a null id.
     */
    public String getAppId() {
        if (getCurrentActivity() instanceof ContainerActivity) {
            return ((ContainerActivity) getCurrentActivity()).getAppId();
        }
        return null;
    }

    @ReactMethod
    public void initialized() {
        if (getCurrentActivity() != null && getCurrentActivity() instanceof TenantHost) {
            ((TenantHost) getCurrentActivity()).onAppLoaded(getAppId());
        }
    }

    @ReactMethod
    public void route(String url, Promise promise) {
        // Null and empty strings reject the promise before any parsing.
        if (url == null || url.isEmpty()) {
            promise.reject(new InvalidPropertiesFormatException("url not exist."));
            return;
        }
        Uri uri = Uri.parse(url);

        if (getCurrentActivity() != null && getCurrentActivity() instanceof TenantHost) {
            // The host is called on the UI thread, and the promise resolves right after posting,
            // before the host has handled the URI.
            getCurrentActivity().runOnUiThread(() -> handleRouteUri(uri));
            promise.resolve(null);
        } else {
            promise.reject(new IllegalStateException("no tenant host."));
        }
    }

    @ReactMethod
    public void terminate() {
        if (getCurrentActivity() != null && getCurrentActivity() instanceof TenantHost) {
            ((TenantHost) getCurrentActivity()).finishWithResult(getAppId());
        }
    }

    private void handleRouteUri(Uri uri) {
        // The activity is read again when the posted task runs, not when it was posted.
        TenantHost host = (TenantHost) getCurrentActivity();
        host.finishWithResultUri(uri);
    }
}
