/*
 * Signs a user in with an ID and password, or starts a one-time-code login for a mobile number,
 * then sends the user on to MainActivity or OTPVerificationActivity. onCreate reads the launch
 * intent into appUri, allowBack and onepassLogin before setView runs. setView binds the widgets,
 * hides parts of the layout, attaches watchers and listeners, fills the ID from the cached
 * "default/account" entry and finally runs onExecuteRoute. The three TextWatchers keep the sign-in
 * and send-code buttons enabled only while the inputs pass their length or format checks. onClick
 * handles every tap; the login and code requests report back through LoginService listeners, which
 * close the progress dialog and either show errors inline or leave the screen.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LoginService;
import com.fennofen.mysingtel.ui.adapter.CountryAdapter;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.LoginType;
import com.fennofen.mysingtel.util.RoutePaths;

public class LoginActivity extends BaseActivity implements View.OnClickListener, RoutePaths.Bill, RoutePaths.Home {

    private TextView tvForgotPassword, tvError, tvErrorOTP, ivError;
    private Button btnSignIn, btnSendOTP, btnRegister;
    private CheckBox cbRememberMe;
    private EditText etID, etPassword, etNumber;
    private Spinner spCountryCode;
    private Uri appUri;
    /**
     * Set from the "only_onepass" extra; when true, setView hides the code-login section and the
     * bottom bar, leaving only the password form.
     */
    private boolean onepassLogin;
    /**
     * True only when the deep link mentions bills, more or rewards; onCreate then replaces the
     * action bar title and logs the screen view.
     */
    private boolean isChangeTitle = false;
    /**
     * Read from the "is_startup" extra; when true, setView shows a back arrow on the bar and
     * listens for taps on it.
     */
    private boolean allowBack;

    /**
     * Runs on every edit of the ID field. It shows the country-code spinner when the text has at
     * least two characters and parses as an int, so "91234567" shows it while "a1" or a single
     * digit hides it. Its sign-in rule matches mPasswordChangedWatcher, so whichever field changes
     * last, the button reflects both fields.
     */
    private TextWatcher mIdChangedWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (s.length() >= 2 && isNumber(s.toString())) {
                spCountryCode.setVisibility(View.VISIBLE);
            } else {
                spCountryCode.setVisibility(View.GONE);
            }

            // etPassword.length() is the current length of the other field, read at the moment
            // this field changes.
            if (s.length() > 0 && etPassword.length() >= 8) {
                btnSignIn.setEnabled(true);
            } else {
                btnSignIn.setEnabled(false);
            }
        }
    };
    /**
     * Enables the send-code button only while Function.isMobileNumberValid accepts the whole
     * current text; every edit re-evaluates it.
     */
    private TextWatcher mNumberChangedWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (Function.isMobileNumberValid(s.toString())) {
                btnSendOTP.setEnabled(true);
            } else {
                btnSendOTP.setEnabled(false);
            }
        }
    };
    /**
     * Mirrors the ID rule from the password side: at least 8 characters here and a non-empty ID.
     * For example, "abc" with "password" enables sign-in, and "abc" with "passwor" disables it.
     */
    private TextWatcher mPasswordChangedWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() >= 8 && etID.length() > 0) {
                btnSignIn.setEnabled(true);
            } else {
                btnSignIn.setEnabled(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must come before setView, which reads appUri, allowBack and onepassLogin to decide which
        // views to show.
        getIntentBundle();
        setActionBar(R.id.toolbar);
        if (isChangeTitle) {
            setActionBarTitle(getResources().getString(R.string.login_req));
            AnalyticTracker.trackByScreenName(this, "Login");
        }
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update PushNotificationReceiver to display push notification dialog
        // if its available

        GlobalVariables.pushNotificationReceiver.handlePushNotification(
                getIntent(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Copies the launch extras into fields. The title check is a substring test on the whole Uri
     * string, so a link whose text contains "bills", "more" or "rewards" anywhere, in the path or
     * the query, sets isChangeTitle.
     */
    private void getIntentBundle() {
        appUri = getIntent().getParcelableExtra("url");
        allowBack = getIntent().getBooleanExtra("is_startup", false);
        onepassLogin = getIntent().getBooleanExtra("only_onepass", false);

        if (appUri != null) {
            if (appUri.toString().contains("bills")
                    || appUri.toString().contains("more")
                    || appUri.toString().contains("rewards")) {
                isChangeTitle = true;
            }
        }
    }

    private void setView() {
        ivError = (TextView) findViewById(R.id.ivError);
        tvErrorOTP = (TextView) findViewById(R.id.tvOTPError);
        tvError = (TextView) findViewById(R.id.tvError);
        etID = (EditText) findViewById(R.id.etId);
        spCountryCode = (Spinner) findViewById(R.id.spCountryCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnSignIn = (Button) findViewById(R.id.button_login_onepass);
        btnRegister = (Button) findViewById(R.id.button_register_onepass);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        etNumber = (EditText) findViewById(R.id.etMobileNumber);
        btnSendOTP = (Button) findViewById(R.id.button_send_otp);
        cbRememberMe = (CheckBox) findViewById(R.id.cbRememberMe);
        cbRememberMe.setTypeface(TypefaceHelper.get(this, "fonts/Avenir-Book.ttf"));

        cbRememberMe
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Log.v("REMEMBER", isChecked ? "Yes" : "No");
                    }
                });

        // In password-only mode this hides the bottom bar, the code-login block and its error
        // text, and shows the login description instead. Otherwise a "more" link also shows the
        // description.
        if (onepassLogin) {
            findViewById(R.id.bottomBarBorder).setVisibility(View.GONE);
            findViewById(R.id.bottomBar).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
            findViewById(R.id.tvPinHeader).setVisibility(View.GONE);
            findViewById(R.id.tvContent).setVisibility(View.GONE);
            findViewById(R.id.llOtpHolder).setVisibility(View.GONE);
            findViewById(R.id.tvOTPError).setVisibility(View.GONE);

            findViewById(R.id.tvLoginDesc).setVisibility(View.VISIBLE);
        } else if (appUri != null && appUri.toString().contains("more")) {
            findViewById(R.id.tvLoginDesc).setVisibility(View.VISIBLE);
        }

        // Listeners are attached before the cached account is filled in below, so that setText
        // runs mIdChangedWatcher and the spinner and sign-in state match the restored ID.
        etID.addTextChangedListener(mIdChangedWatcher);
        etNumber.addTextChangedListener(mNumberChangedWatcher);
        etPassword.addTextChangedListener(mPasswordChangedWatcher);
        btnSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        btnSendOTP.setOnClickListener(this);
        findViewById(R.id.tvPayBills).setOnClickListener(this);
        findViewById(R.id.tvStoreLocator).setOnClickListener(this);
        findViewById(R.id.tvMoreInfo).setOnClickListener(this);

        if (allowBack) {
            ivBarLeft.setImageResource(R.drawable.arrow_back_white);
            ivBarLeft.setOnClickListener(this);
        }

        CountryAdapter dataAdapter = new CountryAdapter(this);
        spCountryCode.setAdapter(dataAdapter);

        // Prefills the ID saved by the last successful login; the login success path rewrites this
        // cache entry when the ID changes.
        String onepassAccount = GlobalVariables.getCache().getAsString(
                "default/account");
        etID.setText(onepassAccount);

        // Runs last because the "more" route calls onClick on tvMoreInfo, which needs every view
        // and listener above to be in place.
        onExecuteRoute();
    }

    /**
     * True when the whole string parses as a signed 32-bit int. A leading "-" or "+" passes;
     * blanks, letters, and digit strings beyond the int range such as "99999999999" throw and
     * return false.
     */
    private boolean isNumber(String value) {
        boolean result = false;
        try {
            Integer.parseInt(value);
            result = true;
        } catch (NumberFormatException e) {
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Runs for every tap, including the ones that only open another screen.
        hideKeyboard();
        switch (v.getId()) {

            case R.id.tvPayBills:
                AnalyticTracker.trackByEventName(this, "pay bills tapped",
                        "Login", "button_press");
                Intent payIntent = new Intent(this, GuestPaymentActivity.class);
                startActivity(payIntent);

                break;
            case R.id.tvStoreLocator:
                AnalyticTracker.trackByEventName(this, "store locator tapped",
                        "Login", "button_press");
                showStoreLocatorActivity();

                break;
            case R.id.tvMoreInfo:
                AnalyticTracker.trackByEventName(this, "more info tapped",
                        "Login", "button_press");
                showMoreActivity();

                break;
            case R.id.button_register_onepass:
                AnalyticTracker.trackByEventName(this, "register tapped",
                        "Login", "button_press");
                openInBrowser(Uri.parse(getString(R.string.onepass_registration_url)));

                break;

            // Errors from a previous attempt are cleared first, so only the result of this attempt
            // is shown.
            case R.id.button_login_onepass:
                AnalyticTracker.trackByEventName(this, "onepass login tapped",
                        "Login", "button_press");
                clearValidError();

                // The request starts only if areInputsValid passes; otherwise that method has
                // already shown the error.
                if (areInputsValid()) {
                    showProgressDialog();
                    // The first argument is an empty string; the ID and password are sent as
                    // typed, without trimming.
                    LoginService
                            .onepass("", etID.getText().toString(),
                                    etPassword.getText().toString())
                            .setSuccessListener(new IService.OnSuccessListener<Profile>() {
                                @Override
                                public void onSuccess(Profile result) {
                                    hideProgressDialog();

                                    GlobalVariables.loginMode = "Login OnePass";

                                    // Do not reset if it is SSO migration
                                    if (!isSSOMigration(result)) {
                                        GlobalVariables.resetForOnepassLogin();

                                        // The stored ID is trimmed, unlike the one sent to the
                                        // server; for example, " Alice " is sent as typed but
                                        // cached as "Alice".
                                        String onepassId = etID.getText().toString()
                                                .trim();

                                        String prevOnepassID = GlobalVariables.getCache().getAsString(
                                                "default/account");
                                        // The cache is rewritten only when the ID differs ignoring
                                        // case, so logging in as "Alice" after "alice" keeps the
                                        // old spelling.
                                        if (!onepassId.equalsIgnoreCase(prevOnepassID)) {
                                            GlobalVariables.getCache().remove("default/account");
                                            GlobalVariables.getCache().put("default/account", onepassId);
                                        }

                                        result.setLoginType(LoginType.ONEPASS);
                                        LogData.loginMode = "OnePass";
                                        AnalyticTracker.trackByScreenName(LoginActivity.this, "Login Onepass");
                                        GlobalVariables.setUserProfile(result);

                                        // Remember me stores the auth token now held in
                                        // GlobalVariables under this ID; if the box is unchecked,
                                        // the table is left untouched.
                                        if (cbRememberMe.isChecked()) {
                                            TokenTable.updateToken(
                                                    GlobalVariables.authToken,
                                                    onepassId);
                                        }

                                        // Comes last so the profile, login type and cache are in
                                        // place before the activity finishes.
                                        displayLandingPage();
                                    } else {
                                        // For an SSO migration there is no reset and no stored
                                        // profile, and the token is blanked; the screen stays open
                                        // with no message, and the progress dialog is already
                                        // closed.
                                        GlobalVariables.authToken = "";
                                    }
                                }
                            }).setFailListener(new IService.OnFailListener() {
                                @Override
                                public void onFail(Response response) {
                                    hideProgressDialog();
                                    // A null response gets the generic message with no field
                                    // highlighted, because no EditText is passed; otherwise the
                                    // server's message is shown and both fields are marked.
                                    if (response == null) {
                                        showValidError(getString(R.string.error_unable_to_retrieve_information));
                                    } else {
                                        showValidError(response.getMessage(),
                                                etID, etPassword);
                                    }
                                }
                            }).execute();
                }

                break;
            case R.id.tvForgotPassword:
                AnalyticTracker.trackByEventName(this, "forgot password tapped",
                        "Login", "button_press");
                openInBrowser(Uri.parse(getString(R.string.onepass_forgot_password_url)));

                break;
            case R.id.button_send_otp:
                AnalyticTracker.trackByEventName(this, "send otp tapped",
                        "Login", "button_press");

                // Clears any earlier error styling on the number field before the new request.
                etNumber.setBackgroundDrawable(ContextCompat.getDrawable(this,
                        R.drawable.input_text_normal_border));
                etNumber.setTextColor(ContextCompat.getColor(this,
                        R.color.dark_blue));
                tvErrorOTP.setVisibility(View.GONE);
                ivError.setVisibility(View.GONE);
                // Captured once as final so both listeners see the number that was requested.
                final String mobileNumber = etNumber.getText().toString();

                showProgressDialog();

                LoginService
                        .otp(mobileNumber, "")
                        .setSuccessListener(new IService.OnSuccessListener<Profile>() {
                            @Override
                            public void onSuccess(Profile result) {
                                hideProgressDialog();
                                // Passes the number the code was sent to, so an edit made while
                                // the request ran is not what gets passed on.
                                displayOTPVerificationPage(mobileNumber);
                            }
                        })
                        .setFailListener(new IService.OnFailListener() {
                            @Override
                            public void onFail(Response response) {
                                hideProgressDialog();
                                // Without a response only the message appears; the number field
                                // keeps the normal style set above.
                                if (response == null) {
                                    tvErrorOTP.setText(getString(R.string.error_unable_to_retrieve_information));
                                    tvErrorOTP.setVisibility(View.VISIBLE);
                                } else {
                                    etNumber.setBackgroundDrawable(ContextCompat
                                            .getDrawable(
                                                    LoginActivity.this,
                                                    R.drawable.input_text_error_border));
                                    etNumber.setTextColor(ContextCompat
                                            .getColor(LoginActivity.this,
                                                    R.color.error_text));
                                    tvErrorOTP.setText(response.getMessage());
                                    tvErrorOTP.setVisibility(View.VISIBLE);
                                }
                            }
                        }).execute();
                break;

            // Logs the tap and leaves through the normal back handling.
            case R.id.ivLeft:
                AnalyticTracker.trackByEventName(this, "back button tapped",
                        "Login", "button_press");
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows at a time. An
     * empty ID wins over an empty password, and a 7-character password gives the length message on
     * the password field only. Returns true only when the ID is non-empty and the password has at
     * least 8 characters.
     */
    private boolean areInputsValid() {

        boolean valid = false;

        if (etID.getText().length() == 0) {
            showValidError(getString(R.string.empty_username), etID);
        } else if (etPassword.getText().length() == 0) {
            showValidError(getString(R.string.empty_password), etPassword);
        } else if (etPassword.getText().length() < 8) {
            showValidError(getString(R.string.invalid_password_length),
                    etPassword);
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Shows the message and the error icon, then gives each listed field the error border and
     * colour. The field list may be empty, in which case only the message shows.
     */
    private void showValidError(String message, EditText... target) {
        tvError.setText(message);
        ivError.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.VISIBLE);

        for (EditText et : target) {
            et.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.drawable.input_text_error_border));
            et.setTextColor(ContextCompat.getColor(this, R.color.error_text));
        }
    }

    /**
     * Undoes showValidError for the ID and password fields and also resets the country spinner's
     * border; the code-login error views are reset separately in the send-code branch.
     */
    private void clearValidError() {
        tvError.setVisibility(View.GONE);
        ivError.setVisibility(View.GONE);
        etID.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.drawable.input_text_normal_border));
        etPassword.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.drawable.input_text_normal_border));
        spCountryCode.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.drawable.input_text_normal_border));
        etID.setTextColor(ContextCompat
                .getColor(this, R.color.dark_blue));
        etPassword.setTextColor(ContextCompat.getColor(this,
                R.color.dark_blue));
    }

    /**
     * Opens the code-entry screen with the number under the "msisdn" extra.
     */
    public void displayOTPVerificationPage(String mobileNumber) {
        Intent intent = new Intent(this, OTPVerificationActivity.class);
        intent.putExtra("msisdn", mobileNumber);
        // LOGIN_REQUEST_CODE is the request code returned with the OTP screen's result.
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Stores the deep link in RoutePaths so it outlives this screen, returns RESULT_OK to any
     * caller and finishes, then opens MainActivity. FLAG_ACTIVITY_CLEAR_TOP drops any activities
     * above an existing MainActivity in the task.
     */
    public void displayLandingPage() {
        if (appUri != null) {
            RoutePaths.set(appUri);
        }

        setResult(Activity.RESULT_OK);
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Handles a pending route only when its first segment is exactly "pay" or "more"; any other
     * route is left in place and false is returned.
     */
    @Override
    public boolean onExecuteRoute() {
        boolean handled = false;
        if (RoutePaths.hasNextPath()) {
            if (RoutePaths.getFirstPath().equals("pay")
                    || RoutePaths.getFirstPath().equals("more")) {
                // getNextPath takes the segment off the route, and the switch below lowercases it.
                String path = RoutePaths.getNextPath();

                switch (path.toLowerCase()) {
                    case "pay":
                        String accnt_num = RoutePaths.getQuery("account_num");
                        String amount = RoutePaths.getQuery("amount");
                        // The query values are read first because clear empties the route, which
                        // also stops the payment screen from opening again on a later call.
                        RoutePaths.clear();
                        showGuestPaymentActivity(accnt_num, amount);
                        handled = true;
                        break;
                    case "more":
                        // Reuses the tap handler so the route logs the same event and opens the
                        // same screen as a real tap.
                        onClick(findViewById(R.id.tvMoreInfo));
                        handled = true;
                        break;
                }
            }
        }

        return handled;
    }
}
