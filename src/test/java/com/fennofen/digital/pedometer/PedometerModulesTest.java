package com.fennofen.digital.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** "RNPedometer" (Google account, the device's step counter) and "RNSamSungPedometer" (Samsung Health's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PedometerModulesTest {
    private Activity activity;
    private JsBridge bridge;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf(activity.getSystemService(SensorManager.class));
        bridge = new JsBridge(activity.getApplication()).load(new RNPedometerPackage());
        bridge.onHostResume(activity);
    }

    private void step(Sensor sensor, float value) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).build());
    }

    @Test
    public void pedometerSignsInAndCountsTheStepsOfASpan() {
        RNPedometerModule module = bridge.getNativeModule(RNPedometerModule.class);
        RecordingPromise signIn = new RecordingPromise();
        module.signIn(signIn);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        bridge.onActivityResult(activity, picker.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "runner@example.com"));
        RecordingPromise account = new RecordingPromise();
        module.getAccount(account);

        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        module.subscribe(new RecordingPromise());
        long start = System.currentTimeMillis();
        step(counter, 1000);
        step(counter, 1250);
        RecordingPromise steps = new RecordingPromise();
        module.getSteps(start, System.currentTimeMillis(), steps);

        assertEquals("runner@example.com", signIn.value);
        assertEquals("runner@example.com", account.value);
        assertEquals(250.0, steps.value);
    }

    @Test
    public void samsungPedometerNeedsSamsungHealthThenCountsItsSteps() {
        RNSamSungPedometerModule module = bridge.getNativeModule(RNSamSungPedometerModule.class);
        RecordingPromise missing = new RecordingPromise();
        module.isPlatformSupport(missing);
        assertEquals("1001", missing.code);

        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        shadowOf(activity.getPackageManager()).installPackage(health);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        sensors.addSensor(detector);
        RecordingPromise denied = new RecordingPromise();
        module.getSteps(0, Long.MAX_VALUE, denied);
        module.requestPermissions(new RecordingPromise());
        step(detector, 1);
        step(detector, 1);
        RecordingPromise steps = new RecordingPromise();
        module.getSteps(0, Long.MAX_VALUE, steps);

        assertEquals("PERMISSION_REQUIRED", denied.code);
        assertEquals(2.0, steps.value);
    }
}
