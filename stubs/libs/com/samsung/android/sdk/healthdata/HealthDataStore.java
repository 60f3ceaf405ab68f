// STAND-IN for Samsung Health's data service (Samsung Health Data SDK, served by no registry).
// connectService connects when the Samsung Health app (PLATFORM_PACKAGE) is installed and enabled on
// the device, else reports why not; once connected it counts steps from the device's step detector
// (one event a step) and answers step counts for a time span from them. Read permission is what the
// user granted through requestPermissions, where this stand-in's consent screen grants what is asked.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HealthDataStore implements SensorEventListener {
    public static final String PLATFORM_PACKAGE = "com.sec.android.app.shealth";
    public static final String STEP_COUNT = "com.samsung.health.step_count";

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final Context context;
    private final ConnectionListener listener;
    private final Set<String> granted = new HashSet<>();
    private final List<Long> steps = new ArrayList<>();
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void connectService() {
        ApplicationInfo app;
        try {
            app = context.getPackageManager().getApplicationInfo(PLATFORM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onConnectionFailed(new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED));
            return;
        }
        if (!app.enabled) {
            listener.onConnectionFailed(new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_DISABLED));
            return;
        }
        if (!connected) {
            SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor detector = sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            connected = detector == null || sensors.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
        listener.onConnected();
    }

    public void disconnectService() {
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        connected = false;
        listener.onDisconnected();
    }

    public boolean isPermissionAcquired(String dataType) {
        return granted.contains(dataType);
    }

    public boolean requestPermissions(String dataType, Activity activity) {
        granted.add(dataType);
        return true;
    }

    public long readStepCount(long start, long end) {
        synchronized (steps) {
            return steps.stream().filter(t -> t >= start && t <= end).count();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (steps) {
            steps.add(System.currentTimeMillis());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
