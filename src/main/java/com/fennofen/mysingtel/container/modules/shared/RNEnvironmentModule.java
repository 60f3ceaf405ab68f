/*
 * Exposes a fixed set of device and app facts to React Native JavaScript as constants of the
 * RNEnvironment module. getConstants collects the user-set device name (null below API 25), model,
 * manufacturer, OS release, a fixed "production" environment tag, the scheme string resource, the
 * package's version name and code, and the package name, all into one fresh map per call.
 */
package com.fennofen.mysingtel.container.modules.shared;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import com.fennofen.mysingtel.R;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = RNEnvironmentModule.NAME)
public class RNEnvironmentModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNEnvironment";

    public RNEnvironmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        String deviceName;
        final PackageManager packageManager = getReactApplicationContext().getPackageManager();
        final String packageName = getReactApplicationContext().getPackageName();

        // Settings.Global.DEVICE_NAME exists only from API 25 (N_MR1), so older devices report a
        // null deviceName instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            deviceName = Settings.Global.getString(getReactApplicationContext().getContentResolver(), Settings.Global.DEVICE_NAME);
        } else {
            deviceName = null;
        }

        constants.put("deviceName", deviceName);
        constants.put("deviceModel", Build.MODEL);
        constants.put("deviceManufacturer", Build.MANUFACTURER);
        constants.put("deviceVersion", Build.VERSION.RELEASE);
        constants.put("buildEnvironment", "production");
        constants.put("scheme", getReactApplicationContext().getString(R.string.scheme));

        // Version
        try {
            constants.put("appVersion", packageManager.getPackageInfo(packageName, 0).versionName);
            // versionCode is an int, so JavaScript receives buildVersion as a number while
            // appVersion is a string.
            constants.put("buildVersion", packageManager.getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        constants.put("bundleIdentifier", packageName);

        return constants;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
