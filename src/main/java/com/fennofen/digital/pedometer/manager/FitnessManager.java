package com.fennofen.digital.pedometer.manager;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * RNPedometer's fitness data on the device: the Google account chosen through the system's account
 * picker, and steps from the step counter sensor, recorded while subscribed (time, count since boot).
 */
public class FitnessManager implements ActivityEventListener, SensorEventListener {
    private static final int SIGN_IN = 1101;
    private static final int PERMISSIONS = 1102;
    private static final String ACCOUNT = "account";
    private final ReactContext context;
    private final SharedPreferences preferences;
    private final SensorManager sensors;
    private final List<long[]> readings = new ArrayList<>();
    private Promise signInPromise;
    private boolean subscribed;

    public FitnessManager(ReactContext context) {
        this.context = context;
        preferences = context.getSharedPreferences("RNPedometer", Context.MODE_PRIVATE);
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void signIn(Activity activity, Promise promise) {
        signInPromise = promise;
        activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, null, null, null, null), SIGN_IN);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != SIGN_IN || signInPromise == null) {
            return;
        }
        String account = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (account != null) {
            preferences.edit().putString(ACCOUNT, account).apply();
            signInPromise.resolve(account);
        } else {
            signInPromise.reject("SIGN_IN_FAILED", "Sign-in was cancelled");
        }
        signInPromise = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    public void getAccount(Promise promise) {
        promise.resolve(preferences.getString(ACCOUNT, null));
    }

    public void disconnect(Promise promise) {
        preferences.edit().remove(ACCOUNT).apply();
        sensors.unregisterListener(this);
        subscribed = false;
        promise.resolve(true);
    }

    public void hasPermissions(Promise promise) {
        promise.resolve(ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermissions(Activity activity, Promise promise) {
        ((PermissionAwareActivity) activity).requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, PERMISSIONS,
                (requestCode, permissions, results) -> {
                    promise.resolve(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED);
                    return true;
                });
    }

    public Object isPlatformSupported(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    public boolean isSensorAvailable() {
        return sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    public void getDataSources(Promise promise) {
        WritableArray sources = Arguments.createArray();
        for (Sensor sensor : sensors.getSensorList(Sensor.TYPE_STEP_COUNTER)) {
            WritableMap source = Arguments.createMap();
            source.putString("name", sensor.getName());
            source.putString("vendor", sensor.getVendor());
            source.putString("dataType", "step_count_cumulative");
            source.putInt("deviceType", 1);
            sources.pushMap(source);
        }
        promise.resolve(sources);
    }

    public void subscribe(Promise promise) {
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            promise.reject("NO_SENSOR", "This device has no step counter");
        } else {
            subscribed = subscribed || sensors.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
            promise.resolve(subscribed);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (readings) {
            readings.add(new long[]{System.currentTimeMillis(), (long) event.values[0]});
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Steps between start and end (ms since the epoch): the counter's rise over the readings of that span. */
    public void getSteps(double start, double end, Promise promise) {
        long first = -1, last = -1;
        synchronized (readings) {
            for (long[] reading : readings) {
                if (reading[0] < start) {
                    first = reading[1];
                } else if (reading[0] <= end) {
                    first = first < 0 ? reading[1] : first;
                    last = reading[1];
                }
            }
        }
        promise.resolve(last < 0 ? 0 : (double) (last - first));
    }
}
