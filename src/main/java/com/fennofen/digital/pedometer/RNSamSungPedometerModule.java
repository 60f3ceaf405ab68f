/*
 * Bridges step-count calls from JavaScript to a SamsungHealthManager, which settles each promise
 * it is given. Apart from requestPermissions, which rejects when no activity is in the foreground,
 * calls are forwarded without checks or exception handling.
 */
package com.fennofen.digital.pedometer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fennofen.digital.pedometer.manager.SamsungHealthManager;

import java.util.HashMap;
import java.util.Map;

public class RNSamSungPedometerModule extends ReactContextBaseJavaModule {
    private SamsungHealthManager healthManager;

    public RNSamSungPedometerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        healthManager = new SamsungHealthManager(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Error codes are exposed to JavaScript as strings, not numbers, so comparisons there must
        // use the string form such as "1001".
        final Map<String, Object> constants = new HashMap<>();
        constants.put("SAMSUNG_HEALTH_NOT_INSTALLED", "1001");
        constants.put("SAMSUNG_HEALTH_OLD_VERSION", "1002");
        constants.put("SAMSUNG_HEALTH_DISABLED", "1003");
        constants.put("SAMSUNG_HEALTH_AGREEMENT_NEEDED", "1004");
        constants.put("SAMSUNG_HEALTH_UNKNOW_ERROR", "1005");

        return constants;
    }

    @ReactMethod
    public void getDataSources(Promise promise) {
        healthManager.getDataSources(promise);
    }

    @Override
    public String getName() {
        return "RNSamSungPedometer";
    }

    @ReactMethod
    public void isPlatformSupport(Promise promise) {
        healthManager.isPlatformSupported(promise);
    }

    @ReactMethod
    public void hasPermissions(Promise promise) {
        healthManager.hasPermissions(promise);
    }

    @ReactMethod
    public void requestPermissions(Promise promise) {
        if (getCurrentActivity() != null) {
            healthManager.requestPermissions(getCurrentActivity(), promise);
        } else {
            // As in the other pedometer module, the rejection carries no message or code.
            promise.reject(new Throwable());
        }
    }

    @ReactMethod
    public void getSteps(double start, double end, Promise promise) {
        // Unlike the other pedometer module, nothing here catches errors thrown by the manager.
        healthManager.getSteps(start, end, promise);
    }
}
