/*
 * Second step of OTP login: the user types or auto-fills a six-character PIN sent by SMS for the
 * msisdn passed in the intent, and LoginService.otp checks it. A text watcher controls when the
 * login button is enabled. The click handler drives resend, login, SMS auto-fill and back, and
 * both network calls share failListener for errors. Auto-fill needs READ_SMS; when it is missing,
 * requestSMSPermission asks for it and onRequestPermissionsResult resumes the fill. A successful
 * login stores the returned profile globally and hands off to MainActivity.
 */
package com.fennofen.mysingtel.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LoginService;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.LoginType;
import com.fennofen.mysingtel.util.SMSUtil;
import com.fennofen.mysingtel.util.StringUtility;

public class OTPVerificationActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Enabled only while the PIN field holds exactly six characters; verifyCodeChangedWatcher
     * toggles it on every edit.
     */
    private Button btnLogin;

    private TextView tvError;

    /**
     * Phone number from the "msisdn" extra, sent with both the resend and the login request; null
     * if the caller did not supply the extra.
     */
    private String number;

    private EditText etVerifyCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating the activity; finish() only schedules
        // closing, so the rest of onCreate still runs and builds the view.
        if (savedInstanceState != null) {
            finish();
        }

        setContentView(R.layout.activity_otp_verification);
        setActionBar(R.id.toolbar);

        getIntentBundle();

        AnalyticTracker.trackByScreenName(this, "Login - SMS Verification");

        setView();
    }


    private void getIntentBundle() {
        number = getIntent().getStringExtra("msisdn");
    }

    private void setView() {
        ivBarLeft.setImageResource(R.drawable.arrow_back_white);
        ivBarLeft.setOnClickListener(this);

        tvError = findViewById(R.id.tvError);


        btnLogin = findViewById(R.id.btnLogin);
        etVerifyCode = findViewById(R.id.etVerifyCode);

        btnLogin.setOnClickListener(this);
        findViewById(R.id.btnResent).setOnClickListener(this);
        findViewById(R.id.tvAutoFill).setOnClickListener(this);

        // Attached after btnLogin is bound, because the watcher writes to the button on every
        // change.
        etVerifyCode.addTextChangedListener(this.verifyCodeChangedWatcher);
    }

    private TextWatcher verifyCodeChangedWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts raw characters: 5 leaves login disabled, 6 enables it, and 7 disables it
            // again. Auto-fill also passes through here, because setText fires the watcher.
            if (s.length() == 6) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first for every handled view, including the back arrow.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.tvAutoFill:
                // Without READ_SMS, autoFill is deferred and runs from onRequestPermissionsResult
                // once the user grants access.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestSMSPermission();
                } else {
                    AnalyticTracker.trackByEventName(this, "read sms", "Login - SMS Verification", "button_press");
                    autoFill();
                }
                break;

            case R.id.btnResent:
                tvError.setVisibility(View.GONE);
                showProgressDialog();
                // Resend reuses the OTP call with an empty PIN; on success it only shows an alert,
                // and the returned profile is ignored.
                LoginService.otp(number, "")
                        .setSuccessListener(new IService.OnSuccessListener<Profile>() {
                            @Override
                            public void onSuccess(Profile result) {
                                hideProgressDialog();
                                showAlert("Please check your SMS box for the new PIN.");
                            }
                        })
                        .setFailListener(failListener)
                        .execute();

                break;

            case R.id.btnLogin:
                AnalyticTracker.trackByEventName(this, "login tapped", "Login - SMS Verification", "button_press");
                tvError.setVisibility(View.GONE);

                // Trimmed so stray spaces around the typed code are not sent.
                String pin = etVerifyCode.getText().toString().trim();

                showProgressDialog();
                LoginService.otp(number, pin)
                        .setSuccessListener(new IService.OnSuccessListener<Profile>() {
                            @Override
                            public void onSuccess(Profile result) {

                                // The login type is set on the profile before setUserProfile
                                // stores it, and the progress dialog is hidden just before leaving
                                // the screen.
                                GlobalVariables.loginMode = "Login OTP";
                                GlobalVariables.resetForOnepassLogin();

                                result.setLoginType(LoginType.OTP);
                                LogData.loginMode= "OTP";

                                AnalyticTracker.trackByScreenName(OTPVerificationActivity.this, "Login OTP");

                                GlobalVariables.setUserProfile(result);
                                hideProgressDialog();
                                displayLandingPage();
                            }
                        })
                        .setFailListener(failListener)
                        .execute();

                break;

            case R.id.ivLeft:
                AnalyticTracker.trackByEventName(this, "back button tapped", "Login - SMS Verification", "button_press");
                onBackPressed();
                break;
        }
    }

    /**
     * When Android reports that a rationale is due, a snackbar with an OK action is shown and the
     * actual request follows only a tap on OK; otherwise the request is made at once. Request code
     * 2 ties the answer to the matching case in onRequestPermissionsResult.
     */
    private void requestSMSPermission() {

        final String[] permissions = {Manifest.permission.READ_SMS};

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {
            SnackbarManager.show(Snackbar.with(this)
                    .type(SnackbarType.MULTI_LINE)
                    .text(R.string.permission_sms_message)
                    .textColor(Color.WHITE)
                    .actionLabel(R.string.ok)
                    .actionColor(Color.RED)
                    .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                    .actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            ActivityCompat.requestPermissions(OTPVerificationActivity.this, permissions, 2);
                        }
                    }), this);
        } else {
            ActivityCompat.requestPermissions(this, permissions, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2:
                // Exactly one result is expected because one permission was requested; an empty
                // array from an interrupted request falls into the denied branch.
                if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AnalyticTracker.trackByEventName(this, "read sms", "Login - SMS Verification", "sms_permission_granted");
                    autoFill();
                } else {
                    AnalyticTracker.trackByEventName(this, "read sms", "Login - SMS Verification", "sms_permission_denied");
                    showAlert(getString(R.string.permission_sms_denied));
                }
                break;

        }

    }

    /**
     * Reads the code through SMSUtil. An empty result shows a toast and leaves the field
     * unchanged; otherwise filling the field triggers the watcher, so a six-character code enables
     * login.
     */
    private void autoFill() {
        String password = SMSUtil.getSmsPassword(this, false);
        if (StringUtility.isEmptyString(password)) {
            Toast.makeText(this, this.getString(R.string.error_no_sms_received_in_10_mins), Toast.LENGTH_LONG).show();
        } else {
            etVerifyCode.setText(password);
        }
    }

    /**
     * finish() does not stop execution, so MainActivity is still started afterwards. CLEAR_TOP
     * removes activities above an existing MainActivity instance.
     */
    public void displayLandingPage() {
        setResult(RESULT_OK);
        finish();

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Shared by resend and login: hides the progress dialog and shows the server message, or a
     * generic error when no response object arrived.
     */
    private IService.OnFailListener failListener = new IService.OnFailListener() {
        @Override
        public void onFail(Response response) {
            hideProgressDialog();
            if (response == null) {
                tvError.setText(getString(R.string.error_unable_to_retrieve_information));
                tvError.setVisibility(View.VISIBLE);
            } else {
                tvError.setText(response.getMessage());
                tvError.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.onepass_otp_title);
    }
}
