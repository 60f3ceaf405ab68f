package com.fennofen.mysingtel.container.auth.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.fennofen.mysingtel.container.TenantAppActivity;
import com.fennofen.mysingtel.container.authsession.AuthManager;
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

/**
 * "RNAuthFactor", the second factor of a sign-in that RNAuthProvider.loginOnePass started, in
 * the sign-in screen's tenant instance.
 */
@RunWith(RobolectricTestRunner.class)
public class RNAuthFactorModuleTest {
    private TenantAppActivity screen;
    private RNAuthProviderModule provider;
    private RNAuthFactorModule factor;

    @Before
    public void setUp() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TenantAppActivity.class).putExtra("appId", "auth");
        screen = Robolectric.buildActivity(TenantAppActivity.class, start).setup().get();
        AuthBackend.start(screen);
        JsBridge bridge = new JsBridge(screen).load(new TenantReactPackage("auth"))
                .load(new AuthModulesReactPackage(List.of("RNAuthProvider", "RNAuthFactor")));
        provider = bridge.getNativeModule(RNAuthProviderModule.class);
        factor = bridge.getNativeModule(RNAuthFactorModule.class);
        bridge.onHostResume(screen);
        Backend.serve("api/sg/v1/auth/mfa/auth/onepass", "{\"mfaToken\":\"mfa-1\",\"options\":["
                + "{\"id\":\"sms-1\",\"type\":\"SMS\",\"msisdn\":\"9123\"},{\"id\":\"q-1\",\"type\":\"QUESTIONS\"}]}");
    }

    private RecordingPromise settle(java.util.function.Consumer<RecordingPromise> call) throws InterruptedException {
        RecordingPromise promise = new RecordingPromise();
        call.accept(promise);
        Backend.await(() -> promise.settled);
        return promise;
    }

    @Test
    public void aPasswordSignInGoesOnThroughTheSmsFactorWithAResend() throws Exception {
        Backend.serve("api/sg/v1/auth/mfa/challenge", "{\"mfaState\":\"SMS_OTP_PENDING\",\"challengeToken\":\"ch-1\",\"retryAfter\":30}");
        Backend.serve("api/sg/v1/auth/mfa/mfa/otp/resend", "{\"mfaState\":\"SMS_OTP_PENDING\",\"challengeToken\":\"ch-2\",\"retryAfter\":60}");
        Backend.serve("api/sg/v1/auth/mfa/mfa/otp/verify", "{\"accessToken\":\"acc-4\",\"refreshToken\":\"ref-4\"}");

        RecordingPromise login = settle(p -> provider.loginOnePass("alice", "pw", p));
        RecordingPromise challenge = settle(p -> factor.challenge("sms-1", p));
        RecordingPromise resent = settle(p -> factor.resend("sms-1", p));
        RecordingPromise verified = settle(p -> factor.otp("sms-1", "ch-2", "123456", p));

        assertEquals(JavaOnlyMap.of("requireMFA", true, "options", JavaOnlyArray.of(
                JavaOnlyMap.of("id", "sms-1", "type", "SMS", "msisdn", "9123", "email", null),
                JavaOnlyMap.of("id", "q-1", "type", "QUESTIONS", "msisdn", null, "email", null))), login.value);
        assertEquals(JavaOnlyMap.of("mfaState", "SMS_OTP_PENDING", "challengeToken", "ch-1", "retryAfter", 30.0), challenge.value);
        assertEquals(JavaOnlyMap.of("mfaState", "SMS_OTP_PENDING", "challengeToken", "ch-2", "retryAfter", 60.0), resent.value);
        assertEquals(true, verified.value);
        assertEquals("{\"mfaToken\":\"mfa-1\",\"optionId\":\"sms-1\"}", RNAuthProviderModuleTest.request("POST", "/api/sg/v1/auth/mfa/mfa/otp/resend", 0).bodyText());
        assertEquals("{\"optionId\":\"sms-1\",\"mfaToken\":\"mfa-1\",\"challengeToken\":\"ch-2\",\"code\":\"123456\"}",
                RNAuthProviderModuleTest.request("POST", "/api/sg/v1/auth/mfa/mfa/otp/verify", 0).bodyText());
        assertEquals("acc-4", new AuthManager(screen).getAccessToken(4));
    }

    @Test
    public void securityQuestionsAreShownAndTheCompleteAnswersSent() throws Exception {
        Backend.serve("api/sg/v1/auth/mfa/challenge", "{\"mfaState\":\"QUESTIONS_PENDING\",\"challenges\":[{\"id\":\"nric\",\"name\":\"NRIC\","
                + "\"fieldText\":\"Last 4 of NRIC\",\"helpText\":\"h\",\"exampleText\":\"123A\",\"validatorRegex\":\"^\\\\w{4}$\",\"sequence\":\"1\"}]}");
        Backend.serve("api/sg/v1/auth/mfa/mfa/security-questions", "{\"mfaState\":\"EMAIL_OTP_PENDING\",\"challengeToken\":\"ch-9\",\"retryAfter\":45}");

        settle(p -> provider.loginOnePass("alice", "pw", p));
        RecordingPromise questions = settle(p -> factor.challenge("q-1", p));
        RecordingPromise answered = settle(p -> factor.securityQuestions("q-1",
                JavaOnlyArray.of(JavaOnlyMap.of("id", "nric", "value", "567B"), JavaOnlyMap.of("id", "pet")), p));

        assertEquals(JavaOnlyMap.of("mfaState", "QUESTIONS_PENDING", "challenges", JavaOnlyArray.of(JavaOnlyMap.of(
                "id", "nric", "name", "NRIC", "fieldText", "Last 4 of NRIC", "exampleText", "123A", "helpText", "h",
                "validatorRegex", "^\\w{4}$", "sequence", "1"))), questions.value);
        assertEquals("{\"mfaToken\":\"mfa-1\",\"optionId\":\"q-1\",\"answers\":[{\"id\":\"nric\",\"value\":\"567B\"}]}",
                RNAuthProviderModuleTest.request("POST", "/api/sg/v1/auth/mfa/mfa/security-questions", 0).bodyText());
        assertEquals(JavaOnlyMap.of("mfaState", "EMAIL_OTP_PENDING", "challengeToken", "ch-9", "retryAfter", 45.0), answered.value);
    }

    @Test
    public void factorCallsRejectBeforeASignInAndForAFactorNotOffered() throws Exception {
        RecordingPromise early = new RecordingPromise();
        factor.challenge("sms-1", early);
        settle(p -> provider.loginOnePass("alice", "pw", p));
        RecordingPromise unknown = new RecordingPromise();
        factor.otp("email-9", "ch-1", "123456", unknown);

        assertEquals("MFA_NOT_READY", early.message);
        assertEquals("AUTHENTICATION_FACTOR_NOT_SUPPORT_email-9", unknown.message);
        assertTrue(Backend.requests().stream().noneMatch(r -> r.path.startsWith("/api/sg/v1/auth/mfa/mfa/")));
    }
}
