package com.fennofen.digital.pedometer.manager;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;

/**
 * RNSamSungPedometer's steps from Samsung Health. Every call connects to its data store first; a
 * failed connection rejects with the code that RNSamSungPedometer's SAMSUNG_HEALTH_* constants name.
 */
public class SamsungHealthManager {
    private final HealthDataStore store;
    private boolean connected;
    // the call waiting for the connection
    private Promise promise;
    private Runnable job;

    public SamsungHealthManager(ReactContext context) {
        store = new HealthDataStore(context, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnected() {
                connected = true;
                job.run();
            }

            @Override
            public void onConnectionFailed(HealthConnectionErrorResult error) {
                switch (error.getErrorCode()) {
                    case HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED:
                        promise.reject("1001", "Samsung Health is not installed");
                        break;
                    case HealthConnectionErrorResult.OLD_VERSION_PLATFORM:
                        promise.reject("1002", "Samsung Health must be updated");
                        break;
                    case HealthConnectionErrorResult.PLATFORM_DISABLED:
                        promise.reject("1003", "Samsung Health is disabled");
                        break;
                    case HealthConnectionErrorResult.USER_AGREEMENT_NEEDED:
                        promise.reject("1004", "Samsung Health's terms must be agreed to");
                        break;
                    default:
                        promise.reject("1005", "Samsung Health is not available");
                }
            }

            @Override
            public void onDisconnected() {
                connected = false;
            }
        });
    }

    private void connect(Promise promise, Runnable job) {
        if (connected) {
            job.run();
        } else {
            this.promise = promise;
            this.job = job;
            store.connectService();
        }
    }

    public void isPlatformSupported(Promise promise) {
        connect(promise, () -> promise.resolve(true));
    }

    public void hasPermissions(Promise promise) {
        connect(promise, () -> promise.resolve(store.isPermissionAcquired(HealthDataStore.STEP_COUNT)));
    }

    public void requestPermissions(Activity activity, Promise promise) {
        connect(promise, () -> promise.resolve(store.requestPermissions(HealthDataStore.STEP_COUNT, activity)));
    }

    public void getDataSources(Promise promise) {
        connect(promise, () -> {
            WritableMap source = Arguments.createMap();
            source.putString("name", HealthDataStore.PLATFORM_PACKAGE);
            source.putString("dataType", HealthDataStore.STEP_COUNT);
            WritableArray sources = Arguments.createArray();
            sources.pushMap(source);
            promise.resolve(sources);
        });
    }

    /** Steps between start and end (ms since the epoch); needs the read permission. */
    public void getSteps(double start, double end, Promise promise) {
        connect(promise, () -> {
            if (store.isPermissionAcquired(HealthDataStore.STEP_COUNT)) {
                promise.resolve((double) store.readStepCount((long) start, (long) end));
            } else {
                promise.reject("PERMISSION_REQUIRED", "No permission to read steps from Samsung Health");
            }
        });
    }
}
