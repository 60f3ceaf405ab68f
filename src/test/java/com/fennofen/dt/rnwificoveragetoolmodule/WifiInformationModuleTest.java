package com.fennofen.dt.rnwificoveragetoolmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.fennofen.mysingtel.testing.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

/** "WifiInformationModule" start, pause and remove, its events from the shadowed Wi-Fi readings. */
@RunWith(RobolectricTestRunner.class)
public class WifiInformationModuleTest {

    @Test
    public void startEmitsTheWifiStrengthEverySecondUntilPausedAndRemoveUnregisters() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setRssi(-58);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        JsBridge bridge = new JsBridge(app).load(new WifiCoveragePackage());
        WifiInformationModule module = bridge.getNativeModule(WifiInformationModule.class);

        module.startNativeWifiListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(2, bridge.events.size());
        List<Object> event = bridge.events.get(0);
        assertEquals("updateWifiStrengthEvent", event.get(1));
        ReadableMap params = (ReadableMap) event.get(2);
        assertEquals(90, params.getInt("updatedWifiStrengthPercentage"));
        assertEquals("\"Home\"", params.getString("wifiName"));
        assertEquals(-58, params.getInt("updatedWifiSignalStrength"));
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());

        module.pauseWifiListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, bridge.events.size());

        module.removeNativeWifiListener();
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
