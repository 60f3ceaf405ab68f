package com.fennofen.mysingtel.ui;

import static com.fennofen.mysingtel.ui.OldSupportTest.awaitStarted;
import static com.fennofen.mysingtel.ui.OldSupportTest.open;
import static com.fennofen.mysingtel.ui.OldSupportTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.dialogs.EditTextDialog;
import com.fennofen.mysingtel.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The older screens: the OnePass / one-time PIN and MSISDN login screen, started as MainFragment's logout starts it. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {
    private OnepassOTPActivity screen;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppConfig.context = AppConfig.appContext = OldSupportTest.app = RuntimeEnvironment.getApplication();
        screen = open(OnepassOTPActivity.class, new Intent(AppConfig.context, OnepassOTPActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void enterNumber(String number) {
        screen.findViewById(R.id.textview_request_otp).performClick();
        EditTextDialog dialog = open(EditTextDialog.class, started(screen, EditTextDialog.class));
        ((EditText) dialog.findViewById(R.id.edittext_field)).setText(number);
        dialog.findViewById(R.id.button_dialog_positive).performClick();
    }

    private static String lastBody() {
        return new String(Backend.requests().get(Backend.requests().size() - 1).body, StandardCharsets.UTF_8);
    }

    @Test
    public void aPinIsAskedForTheNumberThenItsEntryOpens() throws Exception {
        Backend.serve("caps/login/otp", "{\"code\":200,\"message\":\"PIN sent\"}");
        enterNumber("91234567");
        Intent pin = awaitStarted(screen, OTPVerificationActivity.class);
        assertEquals("91234567", pin.getStringExtra("msisdn"));
        assertTrue(lastBody().contains("user=91234567"));
    }

    @Test
    public void aWrongNumberIsToldAndAskedAgain() {
        enterNumber("1234");
        assertEquals(screen.getString(R.string.invalid_otp_number), ShadowToast.getTextOfLatestToast());
        assertNotNull(started(screen, EditTextDialog.class));
    }

    @Test
    public void thePlanButtonLogsInByTheSimNumber() throws Exception {
        AppConfig.msisdn = "98765432";
        Backend.serve("caps/login/3g", "{\"code\":200,\"message\":\"\"}");
        screen.findViewById(R.id.imagebutton_onepassotp_plan).performClick();
        awaitStarted(screen, MainActivity.class);
        assertTrue(Backend.requests().get(Backend.requests().size() - 1).query.contains("msisdn=98765432"));
    }
}
