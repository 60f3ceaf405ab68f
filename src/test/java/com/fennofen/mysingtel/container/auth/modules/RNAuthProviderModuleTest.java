package com.fennofen.mysingtel.container.auth.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.TenantAppActivity;
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.modules.tenant.RNAppLifecycleModule;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * "RNAuthProvider", in the sign-in screen (TenantAppActivity with appId "auth", as
 * ContainerActivity.startAuthFlow starts it), whose tenant instance adds AuthModulesReactPackage
 * for the modules its metadata lists.
 */
@RunWith(RobolectricTestRunner.class)
public class RNAuthProviderModuleTest {
    private TenantAppActivity screen;
    private JsBridge bridge;
    private RNAuthProviderModule provider;

    @Before
    public void setUp() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TenantAppActivity.class)
                .putExtra("appId", "auth")
                .putExtra("initialProps", new HashMap<>(Map.of("entryPoint", "auth", "authTypes", "2")));
        screen = Robolectric.buildActivity(TenantAppActivity.class, start).setup().get();
        AuthBackend.start(screen);
        bridge = new JsBridge(screen).load(new TenantReactPackage("auth"))
                .load(new AuthModulesReactPackage(List.of("RNAuthProvider", "RNAuthFactor", "RNAuthDevice")));
        provider = bridge.getNativeModule(RNAuthProviderModule.class);
        bridge.onHostResume(screen);
    }

    static StandInServer.Recorded request(String method, String path, int index) {
        return Backend.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path))
                .skip(index).findFirst().get();
    }

    @Test
    public void anOtpSignInRetriesAWrongCodeAndEndsTheScreenWithOk() throws Exception {
        Backend.serve("api/sg/v1/auth/mfa/challenge/otp", "{\"challengeToken\":\"ch-1\",\"retryAfter\":30}");
        Backend.serve("api/sg/v1/auth/mfa/auth/otp.1", "{\"code\":\"invalid-otp\",\"tryCounter\":1,\"totalTryCount\":3}");
        Backend.serve("api/sg/v1/auth/mfa/auth/otp.1.status", "400");
        Backend.serve("api/sg/v1/auth/mfa/auth/otp", "{\"accessToken\":\"acc-2\",\"refreshToken\":\"ref-2\"}");

        RecordingPromise requested = new RecordingPromise();
        provider.requestOTP("91234567", requested);
        Backend.await(() -> requested.settled);
        RecordingPromise wrong = new RecordingPromise();
        provider.challengeOTP("ch-1", "000000", wrong);
        Backend.await(() -> wrong.settled);
        RecordingPromise right = new RecordingPromise();
        provider.challengeOTP("ch-1", "123456", right);
        Backend.await(() -> right.settled);
        bridge.getNativeModule(RNAppLifecycleModule.class).terminate();

        assertEquals(JavaOnlyMap.of("challengeToken", "ch-1", "retryAfter", 30.0), requested.value);
        assertEquals("{\"msisdn\":\"91234567\"}", request("POST", "/api/sg/v1/auth/mfa/challenge/otp", 0).bodyText());
        assertEquals("400", wrong.code);
        assertEquals("invalid-otp", wrong.message);
        assertEquals(1, wrong.userInfo.getInt("tryCounter"));
        assertEquals(3, wrong.userInfo.getInt("totalTryCount"));
        assertEquals(true, right.value);
        assertEquals("{\"challengeToken\":\"ch-1\",\"code\":\"123456\"}", request("POST", "/api/sg/v1/auth/mfa/auth/otp", 1).bodyText());
        assertEquals("acc-2", new AuthManager(screen).getAccessToken(2));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void missingInputsRejectWithoutARequest() {
        RecordingPromise noNumber = new RecordingPromise();
        RecordingPromise noChallenge = new RecordingPromise();
        RecordingPromise noCode = new RecordingPromise();
        RecordingPromise noPassword = new RecordingPromise();

        provider.requestOTP("", noNumber);
        provider.challengeOTP(null, "123456", noChallenge);
        provider.challengeOTP("ch-1", "", noCode);
        provider.loginOnePass("alice", null, noPassword);

        assertEquals("REQUIRED_MOBILE_NUMBER", noNumber.message);
        assertEquals("REQUIRED_OTP_CHALLENGE_TOKEN", noChallenge.message);
        assertEquals("REQUIRED_OTP_CODE", noCode.message);
        assertEquals("REQUIRED_ONEPASS_PASSWORD", noPassword.message);
        assertTrue(Backend.requests().isEmpty());
    }

    @Test
    public void aPasswordSignInWithoutMfaLetsTheUserTurnBiometricsOnAndOff() throws Exception {
        ShadowBiometricManager biometrics = Shadow.extract(screen.getSystemService(android.hardware.biometrics.BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        Backend.serve("api/sg/v1/auth/mfa/auth/onepass", "{\"accessToken\":\"acc-4\",\"refreshToken\":\"ref-4\"}");

        RecordingPromise login = new RecordingPromise();
        provider.loginOnePass("alice", "pw", login);
        Backend.await(() -> login.settled);
        RecordingPromise available = new RecordingPromise();
        provider.isBiometricAvailable(available);
        provider.enableBiometric(new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(JavaOnlyMap.of("requireMFA", false), login.value);
        assertEquals("acc-4", new AuthManager(screen).getAccessToken(4));
        RecordingPromise loginId = new RecordingPromise();
        provider.getLoginId(loginId);
        assertEquals("alice", loginId.value);
        assertEquals(true, available.value);
        // the prompt is up; the server is asked only once the user answers it
        assertEquals(screen.getString(R.string.biometric_title), ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        assertTrue(Backend.requests().stream().noneMatch(r -> r.path.equals("/api/sg/v1/auth/mfa/token/biometric")));
        Backend.serve("api/sg/v1/auth/mfa/token/biometric", "{\"biometricToken\":\"bio-1\"}");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Backend.await(this::biometricEnabled);

        // turned off: the stored biometric token is dropped and the server told
        new FlagPreferences(screen).putString("com.fennofen.digital.auth.FLAG_BIOMETRIC_TOKEN", "bio-1");
        provider.disableBiometric();
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.method.equals("DELETE")));
        Backend.await(() -> !biometricEnabled());
        assertEquals("/api/sg/v1/auth/mfa/token/biometric", request("DELETE", "/api/sg/v1/auth/mfa/token/biometric", 0).path);
    }

    private boolean biometricEnabled() {
        RecordingPromise enabled = new RecordingPromise();
        provider.isBiometricEnabled(enabled);
        return Boolean.TRUE.equals(enabled.value);
    }
}
