/*
 * Exposes device and app constants to JavaScript as RNConfig and supplies the Google advertising
 * ID to native callers such as RNAppSecretModule. getConstants calls getAdvertisingInfo itself, so
 * every time the constants are built Play Services is queried again. The constants carry the
 * model, OS release, environment tag, scheme, version name and code and package name, plus aaid
 * and an ad-tracking opt-out flag.
 */
package com.fennofen.mysingtel.modules;

import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import com.fullstory.instrumentation.InstrumentInjector;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.fennofen.mysingtel.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@ReactModule(name = RNConfigModule.NAME)
public class RNConfigModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNConfig";

    public RNConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Obtain the Google Advertising ID.
     */
    public AdvertisingIdClient.Info getAdvertisingInfo() {
        // Returns null when Play Services is missing or any of the three caught exceptions occurs,
        // so every caller must handle null.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getReactApplicationContext()) == ConnectionResult.SUCCESS) {
            try {
                // AdvertisingIdClient blocks on a service connection and throws if called on the
                // main thread.
                return AdvertisingIdClient.getAdvertisingIdInfo(getReactApplicationContext());
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
        } else {
            InstrumentInjector.log_e("AdvertisingID", "Error: Google Play Services are not available");
        }

        return null;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        final PackageManager packageManager = getReactApplicationContext().getPackageManager();
        final String packageName = getReactApplicationContext().getPackageName();
        final AdvertisingIdClient.Info advertisingInfo = getAdvertisingInfo();

        constants.put("deviceModel", Build.MODEL);
        constants.put("deviceVersion", Build.VERSION.RELEASE);
        constants.put("buildEnvironment", "production");
        constants.put("scheme", getReactApplicationContext().getString(R.string.scheme));

        // Version
        try {
            // On a failed package lookup both version keys are absent from the map.
            constants.put("appVersion", packageManager.getPackageInfo(packageName, 0).versionName);
            constants.put("buildVersion", packageManager.getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        constants.put("bundleIdentifier", packageName);
        // An empty string stands for an unavailable ID.
        constants.put("aaid", advertisingInfo != null ? advertisingInfo.getId() : "");
        // The value is a Boolean when the info exists but an empty string otherwise, so JavaScript
        // can see either type.
        constants.put("optOutFlag", advertisingInfo != null ? advertisingInfo.isLimitAdTrackingEnabled() : "");

        return constants;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
