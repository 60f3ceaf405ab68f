package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** Sign-in with a OnePass id and password, and with a mobile number and the SMS PIN. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String PROFILE = "{\"code\":200,\"message\":\"\",\"logintokenstring\":\"session-2\","
            + "\"fullname\":\"Tan Mei Ling\",\"onepassssoid\":\"sso-9\",\"sections\":[]}";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        TokenTable.deleteTokenTable();
    }

    @Test
    public void onePassIdAndPasswordOpenTheHomeAndAreRemembered() throws Exception {
        Backend.serve("caps/login/onepass", PROFILE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etId)).setText("mei@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret-pass");
        ((CheckBox) login.findViewById(R.id.cbRememberMe)).setChecked(true);
        login.findViewById(R.id.button_login_onepass).performClick();
        ShadowActivity shadow = shadowOf(login);
        Backend.await(() -> shadow.peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("mei@example.com", request.form().get("user"));
        assertEquals("secret-pass", request.form().get("onepasspwd"));
        assertEquals("session-2", TokenTable.getToken().getToken());
        assertEquals("Tan Mei Ling", GlobalVariables.getUserProfile().getFullName());
    }

    @Test
    public void aPinTheServerRejectsShowsItsError() throws Exception {
        Backend.serve("caps/login/otp", "{\"code\":200,\"message\":\"PIN sent\"}");
        Backend.serve("caps/login/otp.2", "{\"code\":1003,\"message\":\"The PIN is not valid.\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText("91234567");
        login.findViewById(R.id.button_send_otp).performClick();
        ShadowActivity shadow = shadowOf(login);
        Backend.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult otp = shadow.getNextStartedActivityForResult();
        assertEquals(OTPVerificationActivity.class.getName(), otp.intent.getComponent().getClassName());

        OTPVerificationActivity verify = Robolectric.buildActivity(OTPVerificationActivity.class, otp.intent).setup().get();
        ((EditText) verify.findViewById(R.id.etVerifyCode)).setText("123456");
        verify.findViewById(R.id.btnLogin).performClick();
        TextView error = verify.findViewById(R.id.tvError);
        Backend.await(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("The PIN is not valid.", error.getText().toString());
        StandInServer.Recorded check = Backend.requests().get(1);
        assertEquals("91234567", check.form().get("user"));
        assertEquals("123456", check.form().get("otppassword"));
    }
}
