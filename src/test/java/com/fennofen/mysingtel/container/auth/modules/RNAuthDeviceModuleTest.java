package com.fennofen.mysingtel.container.auth.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.fennofen.mysingtel.container.TenantAppActivity;
import com.fennofen.mysingtel.container.auth.exceptions.InvalidTokenException;
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.authsession.TokenStore2;
import com.fennofen.mysingtel.container.packages.AuthModulesReactPackage;
import com.fennofen.mysingtel.container.packages.TenantReactPackage;
import com.fennofen.mysingtel.testing.AuthBackend;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import standin.StandInServer;

/** "RNAuthDevice", the device registration, in the sign-in screen's tenant instance. */
@RunWith(RobolectricTestRunner.class)
public class RNAuthDeviceModuleTest {
    private TenantAppActivity screen;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TenantAppActivity.class).putExtra("appId", "auth");
        screen = Robolectric.buildActivity(TenantAppActivity.class, start).setup().get();
        AuthBackend.start(screen);
    }

    private RNAuthDeviceModule load() {
        bridge = new JsBridge(screen).load(new TenantReactPackage("auth"))
                .load(new AuthModulesReactPackage(List.of("RNAuthDevice", "RNAuthProvider")));
        bridge.onHostResume(screen);
        return bridge.getNativeModule(RNAuthDeviceModule.class);
    }

    private static RecordingPromise settle(Consumer<RecordingPromise> call) throws InterruptedException {
        RecordingPromise promise = new RecordingPromise();
        call.accept(promise);
        Backend.await(() -> promise.settled);
        return promise;
    }

    @Test
    public void theFirstInitRegistersTheDeviceAndALaterOneOnlyUpdatesIt() throws Exception {
        FlagPreferences flags = new FlagPreferences(screen);
        flags.remove("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_ID");
        flags.remove("com.fennofen.digital.auth.FLAG_DEVICE_REGISTRATION_IDENTITY_KEY");
        String key = Base64.encodeToString(AuthBackend.deviceKey.getPrivate().getEncoded(), Base64.NO_WRAP);
        Backend.serve("api/sg/v1/auth/mfa/devices", "{\"id\":\"device-2\",\"key\":\"" + key + "\"}");
        RNAuthDeviceModule device = load();

        RecordingPromise before = settle(device::getIdentity);
        RecordingPromise registered = settle(p -> device.init("app", p));
        RecordingPromise identity = settle(device::getIdentity);
        RecordingPromise again = settle(p -> device.init("app", p));
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.method.equals("PUT")));

        assertNull(before.value);
        assertEquals(JavaOnlyMap.of("id", "device-2", "key", key), registered.value);
        assertEquals(registered.value, identity.value);
        assertEquals(registered.value, again.value);
        StandInServer.Recorded register = RNAuthProviderModuleTest.request("POST", "/api/sg/v1/auth/mfa/devices", 0);
        assertEquals("{\"client\":\"app\",\"model\":\"" + Build.MODEL + "\",\"manufacturer\":\"" + Build.MANUFACTURER
                + "\",\"os\":\"android\"}", register.bodyText());
        StandInServer.Recorded update = RNAuthProviderModuleTest.request("PUT", "/api/sg/v1/auth/mfa/devices", 0);
        assertEquals("device-2", update.headers.get("x-client-code"));
        assertTrue(AuthBackend.signed("Signature{clientCode='device-2', authorization='', body='{}', queryParam=''}",
                update.headers.get("x-signature")));
    }

    @Test
    public void aSignedInUserListsTrustsAndRemovesThisDeviceWhichTurnsBiometricsOff() throws Exception {
        Backend.serve("api/sg/v1/auth/mfa/devices?isTrusted=true", "[{\"id\":\"device-1\",\"client\":\"app\",\"model\":\"Pixel\","
                + "\"manufacturer\":\"Google\",\"os\":\"android\",\"trusted\":true,\"lastLoginAt\":\"2024-01-01\"}]");
        Backend.serve("api/sg/v1/auth/mfa/devices/trust", "");
        Backend.serve("api/sg/v1/auth/mfa/devices/device-1/trust", "");
        new FlagPreferences(screen).putString("com.fennofen.digital.auth.FLAG_BIOMETRIC_TOKEN", "bio-1");
        RNAuthDeviceModule device = load();

        RecordingPromise signedOut = settle(p -> device.list(true, p));
        new TokenStore2(screen).putToken(4, new AuthTokenSet("acc-4", "ref-4"));
        RecordingPromise listed = settle(p -> device.list(true, p));
        RecordingPromise trusted = settle(device::trust);
        RecordingPromise removed = settle(p -> device.remove("device-1", p));
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/api/sg/v1/auth/mfa/token/biometric")));

        assertTrue(signedOut.error instanceof InvalidTokenException);
        assertEquals("TOKEN_NOT_FOUND", signedOut.message);
        assertEquals(JavaOnlyArray.of(JavaOnlyMap.of("id", "device-1", "client", "app", "name", null, "model", "Pixel",
                "manufacturer", "Google", "os", "android", "trusted", true, "lastLoginAt", "2024-01-01")), listed.value);
        assertEquals("isTrusted=true", RNAuthProviderModuleTest.request("GET", "/api/sg/v1/auth/mfa/devices", 0).query);
        assertTrue(trusted.settled && !trusted.rejected());
        assertEquals("acc-4", RNAuthProviderModuleTest.request("POST", "/api/sg/v1/auth/mfa/devices/trust", 0).headers.get("user-authorization"));
        assertTrue(removed.settled && !removed.rejected());
        assertEquals("acc-4", RNAuthProviderModuleTest.request("DELETE", "/api/sg/v1/auth/mfa/devices/device-1/trust", 0).headers.get("user-authorization"));
        assertEquals("DELETE", RNAuthProviderModuleTest.request("DELETE", "/api/sg/v1/auth/mfa/token/biometric", 0).method);
        assertFalse(new AuthManager(screen).hasBiometricToken());
    }
}
