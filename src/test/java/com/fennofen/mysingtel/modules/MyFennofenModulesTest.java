package com.fennofen.mysingtel.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.fennofen.mysingtel.MyFennofenReactPackage;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The main host's own modules (MyFennofenReactPackage): RNConfig, RNCarrier, RNAppSecret. */
@RunWith(RobolectricTestRunner.class)
public class MyFennofenModulesTest {
    private JsBridge bridge;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        bridge = new JsBridge(app).load(new MyFennofenReactPackage());
    }

    @Test
    public void rnConfigGivesTheAppsConstants() {
        Map<String, Object> constants = bridge.getNativeModule(RNConfigModule.class).getConstants();

        assertEquals("9.7.6", constants.get("appVersion"));
        assertEquals(976, constants.get("buildVersion"));
        assertEquals("com.fennofen.mysingtel", constants.get("bundleIdentifier"));
        assertEquals("myfennofen", constants.get("scheme"));
        assertEquals("production", constants.get("buildEnvironment"));
    }

    @Test
    public void rnCarrierTellsTheHomeNetworksSim() {
        TelephonyManager sim = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(sim).setSimCountryIso("sg");
        shadowOf(sim).setSimOperator("52501");
        shadowOf(sim).setSimOperatorName("Acme");
        RecordingPromise promise = new RecordingPromise();

        bridge.getNativeModule(RNCarrierModule.class).isFennofenNetwork(promise);

        assertEquals(true, promise.value);
    }

    @Test
    public void rnAppSecretSignsARequest() {
        RecordingPromise promise = new RecordingPromise();

        bridge.getNativeModule(RNAppSecretModule.class).getAppSecret("key-1", "token-1", promise);

        // 8 characters of header (random, time) and 32 of murmur3 hash, shuffled into Base64's alphabet
        assertTrue(String.valueOf(promise.value), ((String) promise.value).matches("[A-Za-z0-9+/]{40}"));
    }
}
