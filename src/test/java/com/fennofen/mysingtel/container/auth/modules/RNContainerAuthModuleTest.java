package com.fennofen.mysingtel.container.auth.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.JavaOnlyArray;
import com.fennofen.mysingtel.container.auth.exceptions.BiometricException;
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences;
import com.fennofen.mysingtel.container.authsession.TokenStore2;
import com.fennofen.mysingtel.testing.AuthBackend;
import com.fennofen.mysingtel.testing.AuthHost;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import com.fennofen.mysingtel.container.packages.ContainerReactPackage;

import java.util.List;

import standin.StandInServer;

/** "RNContainerAuth", registered in the main host (ContainerReactPackage). */
@RunWith(RobolectricTestRunner.class)
public class RNContainerAuthModuleTest {
    private AuthHost host;
    private JsBridge bridge;
    private RNContainerAuthModule module;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(AuthHost.class).setup().get();
        AuthBackend.start(host);
        bridge = new JsBridge(host);
        bridge.load(new ContainerReactPackage());
        module = bridge.getNativeModule(RNContainerAuthModule.class);
        bridge.onHostResume(host);
    }

    @Test
    public void authOverTheMobileNetworkResolvesTheGrantedTypesAndTellsJs() throws Exception {
        ConnectivityManager connectivity = host.getSystemService(ConnectivityManager.class);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), cellular);
        TelephonyManager sim = host.getSystemService(TelephonyManager.class);
        shadowOf(sim).setSimCountryIso("sg");
        shadowOf(sim).setSimOperator("52501");
        shadowOf(sim).setSimOperatorName("Fennofen");
        Backend.serve("network-auth.fennofen.example/api/v1/auth/token", "{\"token\":\"net-1\"}");
        Backend.serve("api/sg/v1/auth/mfa/auth/network", "{\"accessToken\":\"acc-1\",\"refreshToken\":\"ref-1\"}");
        RecordingPromise promise = new RecordingPromise();

        module.auth(JavaOnlyArray.of(1), false, promise);

        assertEquals(JavaOnlyArray.of(1.0), promise.value);
        assertEquals(List.of(Arrays.asList("emit", "authenticationStateUpdate", 1)), bridge.events);
        StandInServer.Recorded login = Backend.requests().stream()
                .filter(r -> r.path.equals("/api/sg/v1/auth/mfa/auth/network")).findFirst().get();
        assertEquals("{\"networkToken\":\"net-1\"}", login.bodyText());
        assertEquals("Bearer apigee-1", login.headers.get("authorization"));
        RecordingPromise retrieved = new RecordingPromise();
        module.retrieveAccessToken(1, retrieved);
        assertEquals("acc-1", retrieved.value);
    }

    @Test
    public void authFromARecreatedHostStillSettles() throws Exception {
        bridge.onHostPause();
        bridge.onHostDestroy();
        AuthHost recreated = Robolectric.buildActivity(AuthHost.class).setup().get();
        bridge.onHostResume(recreated);
        RecordingPromise promise = new RecordingPromise();

        // no mobile network: the network sign-in fails and JS is told so
        module.auth(JavaOnlyArray.of(1), false, promise);

        assertTrue(promise.settled);
        assertEquals("AUTH_FAILED", promise.message);
    }

    @Test
    public void renewingAnExpiredTokenRejectsAndDropsIt() throws Exception {
        new TokenStore2(host).putToken(1, new AuthTokenSet("acc-1", "ref-1"));
        Backend.serve("api/sg/v1/auth/mfa/token/refresh", "{\"code\":\"expired-token\"}");
        Backend.serve("api/sg/v1/auth/mfa/token/refresh.status", "401");
        RecordingPromise promise = new RecordingPromise();

        module.renewAccessToken(1, promise);
        Backend.await(() -> promise.settled);

        assertEquals("401", promise.code);
        assertEquals("expired-token", promise.message);
        assertEquals(List.of(Arrays.asList("emit", "authenticationStateUpdate", 1)), bridge.events);
        assertNull(host.getAuthManager().getAccessToken(1));
    }

    @Test
    public void biometricSignInRejectsWhereBiometricsAreNotAvailable() throws Exception {
        new FlagPreferences(host).putString("com.fennofen.digital.auth.FLAG_BIOMETRIC_TOKEN", "bio-1");
        ShadowBiometricManager biometrics = Shadow.extract(host.getSystemService(android.hardware.biometrics.BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        RecordingPromise promise = new RecordingPromise();

        module.renewAccessToken(4, promise);

        assertTrue(promise.error instanceof BiometricException);
        assertEquals("BIOMETRICS_AUTH_NOT_AVAILABLE", promise.message);
        assertTrue(Backend.requests().isEmpty());
    }
}
