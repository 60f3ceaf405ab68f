/*
 * Entry screen for a user who is not logged in, offering login, a one-time-password request by
 * mobile number, and guest shortcuts to deals, store locator and plans. On every resume it checks
 * airplane mode, connectivity and, when roaming, the data-roaming setting, and opens dialogs whose
 * answers come back through onDialogResult under request codes 11, 12 and 13. Request code 0
 * belongs to the mobile-number dialog: a valid number starts OnepassLoginTask, and an invalid one
 * shows the dialog again. Login and OTP verification are both started with request code 2, and a
 * RESULT_OK from either finishes this screen. The back key goes to the home screen instead of
 * closing it.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.constants.AppConstants;
import com.fennofen.mysingtel.task.OnepassLoginTask;
import com.fennofen.mysingtel.task.MsisdnLoginTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.PhoneNumberValidator;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.EditTextDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

public class OnepassOTPActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {
    private String msisdn;

    private Button loginButton;
    private Button wifiDisabledButton;
    private TextView requestOtpText;
    private TextView loginTipText;
    private TextView titleView;
    private ImageButton dealsButton;
    private ImageButton storeButton;
    private ImageButton planButton;

    /**
     * Used as the default when reading system settings and as the request code of the
     * mobile-number dialog.
     */
    private final int zeroValue = 0;
    private final int oneValue = 1;
    private final int twoValue = 2;
    /**
     * Request codes for the connectivity dialogs shown in onResume; onDialogResult matches them to
     * choose the follow-up screen.
     */
    private static int REQ_AIRPLANE_MODE_SETTINGS = 11;
    private static int REQ_CONNECTIVITY_SETTINGS = 12;
    private static int REQ_DATA_ROAMING_SETTINGS = 13;

    private static boolean isNetworkAvailable() {
        // Reads through the application context, which lets the method be static; it is true only
        // when an active network exists and is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppConfig.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public final void openOtpVerification() {
        Intent intent = new Intent(this, OTPVerificationActivity.class);
        intent.putExtra("msisdn", msisdn);
        // Uses request code 2, the same as the login screen, so onActivityResult finishes this
        // screen when verification returns RESULT_OK.
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQ_AIRPLANE_MODE_SETTINGS) {
            // For the airplane-mode dialog, OK opens system settings and cancel goes to the
            // offline data screen; other result codes do nothing.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                Intent intent = new Intent(this, OfflineDataActivity.class);
                startActivity(intent);
            }
        }
        else if(requestCode == REQ_CONNECTIVITY_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                Intent intent = new Intent(this, OfflineDataActivity.class);
                startActivity(intent);
            }
        }
        else if(requestCode == REQ_DATA_ROAMING_SETTINGS) {
            // The data-roaming dialog opens system settings whatever its result code.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
        else if (requestCode == zeroValue && resultCode == Activity.RESULT_OK) {
            msisdn = data.getStringExtra("data_filled");
            if (!PhoneNumberValidator.isValid(msisdn)) {
                Toast.makeText(this, getString(R.string.invalid_otp_number), Toast.LENGTH_LONG).show();
                // An invalid number shows the same dialog again after the toast, so the user stays
                // in this loop until they enter a valid number or dismiss it.
                EditTextDialog.show(this, 0, getString(R.string.enter_postpaid_mobile_number));
            } else {
                new OnepassLoginTask(this, this, 1).execute(msisdn, "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 covers both login and OTP verification; only a successful result closes this
        // screen, so a cancelled login returns here.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            Intent i = new Intent(this, LoginActivity.class);
            // Tells LoginActivity it was opened from this first-login screen.
            i.putExtra("fromInitialLogin", true);
            startActivityForResult(i, 2);
        } else if (v == wifiDisabledButton) {
            Intent i = new Intent(this, LoadingActivity.class);
            startActivity(i);
            // Replaces this screen with the loading screen instead of stacking on top of it.
            finish();
        } else if (v == requestOtpText) {
            EditTextDialog.show(this, 0, getString(R.string.enter_postpaid_mobile_number));
        } else if (v == dealsButton) {
            Intent i = new Intent(this, PaymentOverviewGuestActivity.class);
            startActivity(i);
        } else if (v == storeButton) {
            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("url", AppConstants.storeLocatorUrl);
            i.putExtra("title", getString(R.string.store_locator));
            startActivity(i);
        } else if (v == planButton) {

            Log.d("TAG","msisdn bef login : "+ AppConfig.msisdn);
            // The current AppConfig msisdn is sent as a query fragment beginning "&msisdn=",
            // together with "true"; no msisdn from the dialog is used here.
            new MsisdnLoginTask(this, null, this).execute("&msisdn=" + AppConfig.msisdn, "true");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_onepass_otp);

        Typeface typeface = AppConfig.getTypeface();
        loginButton = (Button) findViewById(R.id.button_login_onepass);
        wifiDisabledButton = (Button) findViewById(R.id.button_wifi_disabled);
        requestOtpText = (TextView) findViewById(R.id.textview_request_otp);
        loginTipText = (TextView) findViewById(R.id.textview_login_tip);
        dealsButton = (ImageButton) findViewById(R.id.imagebutton_onepassotp_deals);
        storeButton = (ImageButton) findViewById(R.id.imagebutton_onepassotp_store);
        planButton = (ImageButton) findViewById(R.id.imagebutton_onepassotp_plan);

        loginButton.setOnClickListener(this);
        wifiDisabledButton.setOnClickListener(this);
        requestOtpText.setOnClickListener(this);
        dealsButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        planButton.setOnClickListener(this);

        loginTipText.setTypeface(typeface);
        requestOtpText.setTypeface(typeface);

        Typeface typeface1 = AppConfig.getTypeface();
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(R.string.app_name);
        titleView.setTypeface(typeface1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back launches the home screen in a new task instead of finishing, so this activity stays
        // in the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isAirplaneModeOn = false;
        // Both branches read the airplane-mode flag with a default of 0, and any nonzero value
        // counts as on; e.g. a stored 1 gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            isAirplaneModeOn =  Settings.System.getInt(AppConfig.appContext.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, OnepassOTPActivity.this.zeroValue) != OnepassOTPActivity.this.zeroValue;
        else
            isAirplaneModeOn = Settings.Global.getInt(AppConfig.appContext.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, OnepassOTPActivity.this.zeroValue) != OnepassOTPActivity.this.zeroValue;

        // Airplane mode alone does not block the user: with Wi-Fi connected while in airplane
        // mode, this branch is skipped and the normal path continues.
        if(isAirplaneModeOn && !isNetworkAvailable()) {
            MessageDialog.show(OnepassOTPActivity.this, REQ_AIRPLANE_MODE_SETTINGS,AppConfig.appContext.getString(R.string.airplane_mode), AppConfig.appContext.getString(R.string.settings),AppConfig.appContext.getString(R.string.ok));

        }
        else if (!isNetworkAvailable()) {
            MessageDialog.show(OnepassOTPActivity.this, REQ_CONNECTIVITY_SETTINGS,AppConfig.appContext.getString(R.string.connectivity_mode), AppConfig.appContext.getString(R.string.settings),AppConfig.appContext.getString(R.string.ok));
        }
        else {
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // Roaming is only checked once a network is available, because the two earlier
            // branches cover the no-network cases.
            boolean isRoaming = tm.isNetworkRoaming();

            if(isRoaming) {
                /*check user data roaming is on or not*/
                boolean isUserRealDataRoamingOn = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isUserRealDataRoamingOn =  Settings.System.getInt(AppConfig.appContext.getContentResolver(),Settings.Global.DATA_ROAMING, OnepassOTPActivity.this.zeroValue) != OnepassOTPActivity.this.zeroValue;
                }
                else {
                    isUserRealDataRoamingOn = Settings.Global.getInt(AppConfig.appContext.getContentResolver(),Settings.Global.DATA_ROAMING, OnepassOTPActivity.this.zeroValue) != OnepassOTPActivity.this.zeroValue;
                }

                if(!(isUserRealDataRoamingOn) && !isNetworkAvailable()) {
                    MessageDialog.show(OnepassOTPActivity.this, AppConfig.appContext.getString(R.string.data_mode), AppConfig.appContext.getString(R.string.ok), REQ_DATA_ROAMING_SETTINGS);
                }
            }
        }

        // The shared intent handler processes this activity's intent on every resume, whichever
        // dialog may have been shown above.
        AppConfig.intentHandler.handleIntent(getIntent(),false);
    }
}
