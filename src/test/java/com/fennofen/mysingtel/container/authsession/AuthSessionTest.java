package com.fennofen.mysingtel.container.authsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.auth.model.identity.DeviceInfo;
import com.fennofen.mysingtel.container.auth.model.identity.MfaChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.OTPChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;
import com.fennofen.mysingtel.container.auth.modules.AuthErrorHandler;
import com.fennofen.mysingtel.testing.AuthBackend;
import com.fennofen.mysingtel.testing.AuthHost;
import com.fennofen.mysingtel.testing.Backend;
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

import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The session engine (AuthManager, the authcore.client interceptors, the stores). */
@RunWith(RobolectricTestRunner.class)
public class AuthSessionTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AuthBackend.start(app);
    }

    /** Records one callback's outcome. */
    static class Outcome<V> implements AuthManager.Callback2<V> {
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void resolve(V value) {
            result.set(value == null ? "null" : value);
        }

        @Override
        public void reject(Throwable throwable) {
            result.set(throwable);
        }

        Object await() throws InterruptedException {
            Backend.await(() -> result.get() != null);
            return result.get();
        }
    }

    @Test
    public void anExpiredUserTokenIsRefreshedAndTheSignedCallSentAgain() throws Exception {
        new TokenStore2(app).putToken(4, new AuthTokenSet("acc-old", "ref-old"));
        Backend.serve("api/sg/v1/auth/mfa/devices.1", "{\"code\":\"expired-token\"}");
        Backend.serve("api/sg/v1/auth/mfa/devices.1.status", "401");
        Backend.serve("api/sg/v1/auth/mfa/devices", "[{\"id\":\"d1\",\"client\":\"app\",\"model\":\"Pixel\","
                + "\"manufacturer\":\"Google\",\"os\":\"android\",\"trusted\":true,\"lastLoginAt\":\"2024-01-01\"}]");
        Backend.serve("api/sg/v1/auth/mfa/token/refresh", "{\"accessToken\":\"acc-new\",\"refreshToken\":\"ref-new\"}");
        Outcome<Collection<DeviceInfo>> devices = new Outcome<>();

        new DeviceRepository(app).getDevices(true, devices);

        assertEquals("d1", ((Collection<DeviceInfo>) devices.await()).iterator().next().getId());
        assertEquals("acc-new", new TokenStore2(app).getToken(4).getAccessToken());
        List<StandInServer.Recorded> calls = Backend.requests().stream()
                .filter(r -> r.path.equals("/api/sg/v1/auth/mfa/devices")).collect(Collectors.toList());
        assertEquals(2, calls.size());
        assertEquals("acc-old", calls.get(0).headers.get("user-authorization"));
        StandInServer.Recorded retry = calls.get(1);
        assertEquals("acc-new", retry.headers.get("user-authorization"));
        assertEquals("Bearer apigee-1", retry.headers.get("authorization"));
        assertEquals("device-1", retry.headers.get("x-client-code"));
        assertTrue(AuthBackend.signed("Signature{clientCode='device-1', authorization='Bearer acc-new', body='', queryParam='isTrusted=true'}",
                retry.headers.get("x-signature")));
        StandInServer.Recorded gateway = Backend.requests().stream()
                .filter(r -> r.path.equals("/api/sg/v1/oauth/token")).findFirst().get();
        assertEquals("Basic " + Base64.getEncoder().encodeToString("client-1:secret-1".getBytes()), gateway.headers.get("authorization"));
        assertEquals("client_credentials", gateway.form().get("grant_type"));
    }

    @Test
    public void aPasswordLoginThatNeedsMfaGoesOnThroughTheOtpFactor() throws Exception {
        Backend.serve("api/sg/v1/auth/mfa/auth/onepass", "{\"mfaToken\":\"mfa-1\",\"options\":[{\"id\":\"sms-1\",\"type\":\"SMS\",\"msisdn\":\"9123\"}]}");
        Backend.serve("api/sg/v1/auth/mfa/challenge", "{\"mfaState\":\"SMS_OTP_PENDING\",\"challengeToken\":\"ch-1\",\"retryAfter\":30}");
        Backend.serve("api/sg/v1/auth/mfa/mfa/otp/verify", "{\"accessToken\":\"acc-4\",\"refreshToken\":\"ref-4\"}");
        AuthManager auth = new AuthManager(app);
        Outcome<AuthFactorHandler> login = new Outcome<>();

        auth.loginWithPassword("alice", "pw", login);
        AuthFactorHandler handler = (AuthFactorHandler) login.await();
        Outcome<MfaChallenge> challenge = new Outcome<>();
        handler.beginAuthentication("sms-1", challenge);
        OTPChallenge otp = (OTPChallenge) challenge.await();
        Outcome<TokenSet> verified = new Outcome<>();
        handler.submitCredentials("sms-1", otp.getChallengeToken(), "123456", verified);
        verified.await();

        assertEquals(List.of("sms-1"), List.copyOf(handler.getFactors().keySet()));
        assertEquals(30, otp.getRetryAfter());
        assertEquals("acc-4", auth.getAccessToken(4));
        StandInServer.Recorded verify = Backend.requests().stream()
                .filter(r -> r.path.equals("/api/sg/v1/auth/mfa/mfa/otp/verify")).findFirst().get();
        assertEquals("{\"optionId\":\"sms-1\",\"mfaToken\":\"mfa-1\",\"challengeToken\":\"ch-1\",\"code\":\"123456\"}", verify.bodyText());
    }

    @Test
    public void aLockedAccountRejectsWithTheServersCodeAndLockState() throws Exception {
        Backend.serve("api/sg/v1/auth/mfa/auth/onepass", "{\"code\":\"account-locked\",\"locked\":true,\"remainingAttempt\":0}");
        Backend.serve("api/sg/v1/auth/mfa/auth/onepass.status", "403");
        Outcome<AuthFactorHandler> login = new Outcome<>();

        new AuthManager(app).loginWithPassword("alice", "pw", login);
        Object result = login.await();
        RecordingPromise promise = new RecordingPromise();
        AuthErrorHandler.reject((Throwable) result, promise);

        assertTrue(result instanceof AuthServiceException);
        assertEquals("403", promise.code);
        assertEquals("account-locked", promise.message);
        assertTrue(promise.userInfo.getBoolean("locked"));
        assertEquals(0, promise.userInfo.getInt("remainingAttempt"));
        assertNull(new AuthManager(app).getAccessToken(4));
    }

    @Test
    public void aBiometricNotRecognisedCanBeTriedAgainOnTheOpenPrompt() throws Exception {
        AuthHost screen = Robolectric.buildActivity(AuthHost.class).setup().get();
        ShadowBiometricManager biometrics = Shadow.extract(screen.getSystemService(android.hardware.biometrics.BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        new TokenStore2(app).putToken(4, new AuthTokenSet("acc-4", "ref-4"));
        Backend.serve("api/sg/v1/auth/mfa/token/biometric", "{\"biometricToken\":\"bio-1\"}");
        Outcome<Boolean> enabled = new Outcome<>();

        new AuthManager(screen).enableBiometrics(screen, enabled);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(enabled.result.get());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        assertEquals(true, enabled.await());
        assertTrue(new AuthManager(screen).hasBiometricToken());
    }
}
