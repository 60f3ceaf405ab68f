/*
 * Lets a tenant's JavaScript report its lifecycle to the hosting activity: loaded, routed to a
 * URL, or terminated. Each call acts only when the current activity implements TenantHost, and
 * passes along the app id given at construction so the host can tell which tenant is speaking.
 * route checks the URL, queues finishWithResultUri on the UI thread and resolves its promise at
 * once, before the host has handled it.
 */
package com.fennofen.mysingtel.container.modules.tenant;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.fennofen.mysingtel.container.TenantHost;

import java.util.InvalidPropertiesFormatException;

@ReactModule(name = RNAppLifecycleModule.NAME)
public class RNAppLifecycleModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNAppLifecycle";
    /**
     * Set once in the constructor and sent with every host callback to identify this tenant.
     */
    private String mAppId;

    public RNAppLifecycleModule(@NonNull ReactApplicationContext reactContext, String appId) {
        super(reactContext);
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    @ReactMethod
    public void initialized() {
        // Without an attached TenantHost the signal is silently dropped, with no error reaching
        // JavaScript.
        if (getCurrentActivity() != null && getCurrentActivity() instanceof TenantHost) {
            ((TenantHost) getCurrentActivity()).onAppLoaded(mAppId);
        }
    }

    @ReactMethod
    public void route(String url, Promise promise) {
        // Only null or empty strings are rejected; any other text goes to Uri.parse unchecked.
        if (url == null || url.isEmpty()) {
            promise.reject(new InvalidPropertiesFormatException("url not exist."));
            return;
        }

        Uri uri = Uri.parse(url);

        // When no TenantHost activity is attached, nothing is scheduled and the promise is
        // rejected.
        if (getCurrentActivity() != null && getCurrentActivity() instanceof TenantHost) {
            getCurrentActivity().runOnUiThread(() -> openUri(uri));
            // Resolves as soon as the work is queued, not after the host has finished with the
            // URI.
            promise.resolve(null);
        } else {
            promise.reject(new IllegalStateException("No tenant host attached."));
        }
    }

    @ReactMethod
    public void terminate() {
        // Like initialized, this does nothing when no TenantHost is the current activity.
        if (getCurrentActivity() != null && getCurrentActivity() instanceof TenantHost) {
            ((TenantHost) getCurrentActivity()).finishWithResult(mAppId);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Reads the current activity again when the queued task runs, instead of reusing the one
     * checked in route.
     */
    private void openUri(Uri uri) {
        ((TenantHost) getCurrentActivity()).finishWithResultUri(uri);
    }
}
