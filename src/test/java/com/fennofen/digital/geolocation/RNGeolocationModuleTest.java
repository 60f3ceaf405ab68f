package com.fennofen.digital.geolocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableMap;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** "RNGeolocation" current position from the shadowed LocationManager, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class RNGeolocationModuleTest {
    private Activity activity;
    private ShadowLocationManager locations;
    private RNGeolocationModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf(activity.getSystemService(LocationManager.class));
        JsBridge bridge = new JsBridge(activity.getApplication()).load(new RNGeolocationPackage());
        bridge.onHostResume(activity);
        module = bridge.getNativeModule(RNGeolocationModule.class);
    }

    @Test
    public void getCurrentPositionGivesTheDevicesNextFix() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RecordingPromise promise = new RecordingPromise();
        module.getCurrentPosition(promise);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.2903);
        fix.setLongitude(103.8519);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        ReadableMap position = (ReadableMap) promise.value;
        assertEquals(1.2903, position.getDouble("latitude"), 0);
        assertEquals(103.8519, position.getDouble("longitude"), 0);
    }

    @Test
    public void getCurrentPositionRejectsWhenLocationIsOff() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RecordingPromise promise = new RecordingPromise();
        module.getCurrentPosition(promise);

        assertEquals("PERMISSION_RESTRICTED", promise.code);
        assertEquals(activity.getString(GeolocationStrings.location_restricted_msg), promise.message);
    }

    @Test
    public void openLocationSettingsStartsTheSettingsScreen() {
        module.openLocationSettings();

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
