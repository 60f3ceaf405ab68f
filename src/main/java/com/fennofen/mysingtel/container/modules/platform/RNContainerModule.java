/*
 * Exposes container metadata to JavaScript as a list of apps. initialize starts the instance
 * registry held by the application, then waits for the metadata outcome posted on the event bus
 * and settles the promise with the app list or the failure. The received metadata is cached so
 * that later getAppList calls answer without waiting. Until initialize has received metadata,
 * getAppList resolves null.
 */
package com.fennofen.mysingtel.container.modules.platform;

import android.app.Application;
import android.content.ActivityNotFoundException;

import androidx.annotation.NonNull;
import androidx.core.app.ComponentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennofen.mysingtel.container.SecureStorageProvider;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.domain.TenantAppAttrs;
import com.fennofen.mysingtel.container.storage.StatusMessages;

import java.util.Collection;

@ReactModule(name = RNContainerModule.NAME)
public class RNContainerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNContainer";

    private Metadata mMetadata;
    private ReactContext mContext;

    public RNContainerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void initialize(Promise promise) {
        // Requires the current activity's application to implement SecureStorageProvider. The
        // activity is also cast to ComponentActivity, because both observers are bound to its
        // lifecycle.
        if (getCurrentActivity() != null) {
            Application app = getCurrentActivity().getApplication();
            if (app instanceof SecureStorageProvider) {
                SecureStorageProvider store = ((SecureStorageProvider) app);

                // The instance registry is started before the metadata observers are attached.
                store.getInstanceRegistry().start();

                // Sticky observation also delivers a value posted before this call, so metadata
                // that finished loading earlier still resolves the promise.
                LiveEventBus
                        .get(StatusMessages.getMetadataInitializedMessage(), Metadata.class)
                        .observeSticky((ComponentActivity) getCurrentActivity(), metadata -> onMetadataReady(promise, metadata));
                // This observer is bound to the same activity's lifecycle and is removed when
                // that activity is destroyed.
                LiveEventBus
                        .get(StatusMessages.getMetadataInitFailedMessage(), Throwable.class)
                        .observeSticky((ComponentActivity) getCurrentActivity(), e -> promise.reject(e));

            }
        } else {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
        }
    }

    /**
     * The metadata is cached before resolving, so getAppList calls made after the promise settles
     * see it.
     */
    private void onMetadataReady(Promise promise, Metadata metadata) {
        this.mMetadata = metadata;
        promise.resolve(convertAppList(metadata.getAppAttrs()));
    }

    @ReactMethod
    public void getAppList(Promise promise) {
        if (mMetadata != null) {
            promise.resolve(convertAppList(mMetadata.getAppAttrs()));
        } else {
            promise.resolve(null);
        }
    }

    /**
     * Builds one map per app holding only its id and name, in the collection's iteration order; an
     * empty collection gives an empty array.
     */
    private WritableArray convertAppList(Collection<TenantAppAttrs> appList) {
        WritableArray wa = Arguments.createArray();
        for (TenantAppAttrs attrs : appList) {
            WritableMap map = Arguments.createMap();
            map.putString("id", attrs.getAppId());
            map.putString("name", attrs.getAppName());
            wa.pushMap(map);
        }
        return wa;
    }

}
