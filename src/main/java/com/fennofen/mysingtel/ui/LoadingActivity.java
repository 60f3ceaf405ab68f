/*
 * Runs the splash screen's startup chain. Each resume first checks the network, then maintenance
 * status, then terms, then a once-a-day update check, then auto login. The chain ends on the main,
 * login, offline, turn-off-Wi-Fi or maintenance screen. Deep-link data from the launch intent is
 * moved into RoutePaths, where its query values drive campaign tracking, the user token and
 * require_onepass. Each step calls the next from its service callback. displayNextPage finishes
 * this activity and starts the next one in a cleared task. skipNextStatusCheck keeps the resume
 * after the terms screen from starting the chain again.
 */
package com.fennofen.mysingtel.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.dynatrace.apm.uem.mobile.android.DynatraceUEM;
import com.dynatrace.apm.uem.mobile.android.Global;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.StartupInfoTable;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.StartupInfo;
import com.fennofen.mysingtel.domain.Terms;
import com.fennofen.mysingtel.domain.db.OnePass;
import com.fennofen.mysingtel.domain.maintenance.CurrentMaintenance;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LocalService;
import com.fennofen.mysingtel.service.LoginService;
import com.fennofen.mysingtel.service.MessageService;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.LoginType;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.HashMap;

public class LoadingActivity extends BaseActivity {

    /**
     * Maintenance type from the launch extras. When the server's type, lowercased, equals it,
     * maintenance is skipped and terms are shown. When it is null, equals never matches, so any
     * maintenance response opens the maintenance screen.
     */
    private String ignoreMaintenanceType;

    /**
     * Set from the "require_onepass" deep-link query, and forced true when auto login fails while
     * a user token is present. When true, an online failure goes to LoginActivity rather than
     * TurnOffWifiActivity.
     */
    boolean require_onepass;

    private TextView versionTextView;

    /**
     * Set when the terms screen returns a result, and cleared by the next onResume, which then
     * skips checkStatus once.
     */
    private boolean skipNextStatusCheck;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        try{
            // Loading AsyncTask here also initializes the class on the thread running onCreate,
            // the main thread. A failure is only printed.
            Class.forName("android.os.AsyncTask");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }

        // The deep link is kept in RoutePaths, and the intent data is cleared below. Later steps
        // read the link from RoutePaths, not from the intent.
        RoutePaths.set(getIntent().getData());
        ignoreMaintenanceType = getIntent().getStringExtra("args_maintenance_type");
        // The stored push token is copied to globals because autoLogin sends it.
        GlobalVariables.deviceToken = DataService.getStorage().getGCMToken();
        getIntent().setData(null);

        setView();
    }

    public void showTerms() {

        // Once terms are marked hidden, the fetch is skipped entirely. A failed fetch also moves
        // straight on to checkDownload, so terms never block startup.
        if (!DataService.getStorage().isHideTermsAndConditions()) {
            MessageService.getTerms()
                    .setSuccessListener(new IService.OnSuccessListener<Terms>() {

                        @Override
                        public void onSuccess(Terms result) {
                            Intent myIntent = new Intent(LoadingActivity.this,
                                    TermsActivity.class);
                            myIntent.putExtra("args_terms", result);
                            // Request code 999 is not checked in onActivityResult, which treats
                            // any result the same way.
                            startActivityForResult(myIntent, 999);
                        }
                    }).setFailListener(new IService.OnFailListener() {

                        @Override
                        public void onFail(Response response) {
                            checkDownload();
                        }
                    }).execute();
        } else {
            checkDownload();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result marks terms as hidden for later runs and sets skipNextStatusCheck.
        // onActivityResult runs before the onResume that follows, so that resume does not restart
        // from checkStatus while checkDownload is already under way here.
        DataService.getStorage().setHideTermsAndConditions(true);
        skipNextStatusCheck = true;
        checkDownload();

    }

    private void checkAutoLogin() {

        // parseBoolean returns true only for "true", in any case. A missing or other value gives
        // false.
        require_onepass = Boolean.parseBoolean(RoutePaths.getQuery("require_onepass"));
        final OnePass onepass = TokenTable.getToken();
        // With no stored token, auto login is not tried when one-pass is required, or when the
        // device is online but not on a mobile network. Example: no token, on Wi-Fi, require false
        // leads to processAutoLoginFailed and then TurnOffWifiActivity. With no token on mobile
        // data, autoLogin still runs with the empty token.
        if (StringUtility.isEmptyString(onepass.getToken())
                && (require_onepass || (Function.isNetworkAvailable() && !Function
                .isOnMobileNetwork()))) {
            processAutoLoginFailed();
        } else {
            GlobalVariables.isToolTipInPlace = false;

            if (RoutePaths.getUri() != null) {
                String src = RoutePaths.getQuery("utm_source");
                String medium = RoutePaths.getQuery("utm_medium");
                RoutePaths.getQuery("utm_content");
                RoutePaths.getQuery("utm_term");
                RoutePaths.getQuery("gclid");
                RoutePaths.getQuery("utm_campaign");

                // Campaign tracking fires only when both utm_source and utm_medium are non-empty,
                // and it sends the full URI. The other query lookups above discard their results.
                if (src.length() > 0 && medium.length() > 0) {
                    AnalyticTracker.trackByCampaignUrl(this, "Loading", RoutePaths.getUri()
                            .toString());
                }
            }
            // The deep-link user token goes along with the stored token and the device token. The
            // fail path below also uses it to decide whether to drop the stored token.
            final String userToken = RoutePaths.getQuery("usertoken");
            LoginService.autoLogin(onepass.getToken(), userToken, GlobalVariables.deviceToken)
                    .setSuccessListener(new IService.OnSuccessListener<Profile>() {

                        @Override
                        public void onSuccess(final Profile result) {
                            GlobalVariables.loginMode = "Login 3G";
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            // Only non-empty account number and amount values are added to the
                            // route parameters.
                            if (!StringUtility.isEmptyString(result.getAccountNum()))
                                paramMap.put("account_num", result.getAccountNum());
                            if (!StringUtility.isEmptyString(result.getAmount()))
                                paramMap.put("amount", result.getAmount());

                            RoutePaths.addParams(paramMap);

                            // A forceful migration drops the stored token and goes to login
                            // without setting the profile.
                            if (result.isForcefulMigration()) {
                                TokenTable.deleteTokenTable();
                                showLogin(true);
                            } else {
                                GlobalVariables.resetForOnepassLogin();
                                // If a token row exists, it is rewritten with the global auth
                                // token and the previous one-pass id. No new row is created when
                                // the table is empty.
                                if (TokenTable.hasToken()) {
                                    TokenTable.updateToken(GlobalVariables.authToken,
                                            onepass.getOnePassId());
                                }

                                // An empty SSO id means a SIM login, otherwise a one-pass login.
                                // That choice picks the log mode and the tracked screen name.
                                result.setLoginType(StringUtility.isEmptyString(result.getOnepassSSOId()) ? LoginType.SIM
                                        : LoginType.ONEPASS);
                                if (result.getLoginType().equals(LoginType.ONEPASS)) {
                                    LogData.loginMode = "OnePass";
                                    AnalyticTracker.trackByScreenName(LoadingActivity.this,
                                            "Login Onepass");
                                } else {
                                    LogData.loginMode = "3G";
                                    AnalyticTracker.trackByScreenName(LoadingActivity.this,
                                            "Login 3g");
                                }

                                // The profile is set globally before MainActivity starts.
                                GlobalVariables.setUserProfile(result);
                                displayNextPage(new Intent(LoadingActivity.this, MainActivity.class));
                            }
                        }
                    }).setFailListener(new IService.OnFailListener() {
                @Override
                public void onFail(final Response response) {
                    // A failure that carries a user token forces the login screen when online. It
                    // also deletes the stored token below, as code 2001 does.
                    if (!StringUtility.isEmptyString(userToken)) {
                        require_onepass = true;
                    }

                    if (response != null) {
                        if( (response.getCode() == 2001) || (!StringUtility.isEmptyString(userToken))) {
                            TokenTable.deleteTokenTable();
                        }
                        if (response.getCode() == ResponseCode.LOGIN_PREPAID_ACCOUNT) {
                            // The prepaid case reads "appid", "header" and "buttontxt" from the
                            // raw response. The dialog cannot be dismissed by a touch outside or
                            // by back, so one of its two buttons must be pressed.
                            final String appPackageName = response.getRaw().get("appid").getAsString();
                            final DialogInterface.OnClickListener onPrepaidLoginClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Positive launches the named app if it is installed.
                                    // Otherwise it opens its store page through the market scheme,
                                    // falling back to the web page when nothing handles that
                                    // scheme. It then ends the whole process with System.exit(0).
                                    // Negative continues as a normal auto-login failure.
                                    if (which == AlertDialog.BUTTON_POSITIVE) {
                                        if (Function.isAppInstalled(getPackageManager(), appPackageName)) {
                                            Intent i = getPackageManager().getLaunchIntentForPackage(appPackageName);
                                            startActivity(i);
                                        } else {
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                        System.exit(0);
                                    } else {
                                        processAutoLoginFailed();
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
                            builder.setTitle(response.getRaw().get("header").getAsString());
                            builder.setMessage(response.getMessage());
                            builder.setPositiveButton(response.getRaw().get("buttontxt")
                                    .getAsString(), onPrepaidLoginClickListener);
                            builder.setNegativeButton(R.string.dialog_cancel,
                                    onPrepaidLoginClickListener);

                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);

                            dialog.show();
                            // Returning here stops processAutoLoginFailed from also running while
                            // the dialog is up. The dialog's negative button calls it later.
                            return;
                        }
                    }
                    // Reached for a null response and for every code other than the prepaid one.
                    processAutoLoginFailed();
                }
            }).execute();

        }
    }

    private void setView() {
        setContentView(R.layout.activity_loading);
        versionTextView = (TextView) findViewById(R.id.version);
        versionTextView.setText("Version " + Function.getAppVersion(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextStatusCheck) {
            skipNextStatusCheck = false;
        } else {
            checkStatus();
        }
    }

    private void processAutoLoginFailed() {
        // Checks are ordered as follows. With no network, go to the offline screen. On mobile
        // data, or when one-pass is required, go to login. Otherwise the device is online off
        // mobile data and goes to the turn-off-Wi-Fi screen.
        Intent intent;
        if (!Function.isNetworkAvailable())
            intent = new Intent(this, OfflineDataActivity.class);
        else if (Function.isOnMobileNetwork() || require_onepass)
            intent = new Intent(this, LoginActivity.class);
        else
            intent = new Intent(this, TurnOffWifiActivity.class);
        displayNextPage(intent);
    }

    private void displayNextPage(Intent intent) {
        // The new-task and clear-task flags start the next screen in a fresh task, so back cannot
        // return to this splash. The five push-related extras are copied from the launch intent,
        // and each missing one is forwarded as null.
        finish();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", getIntent().getStringExtra(
                "type"));
        intent.putExtra("msg", getIntent().getStringExtra(
                "msg"));
        intent.putExtra("url", getIntent().getStringExtra(
                "url"));
        intent.putExtra("sid", getIntent().getStringExtra(
                "sid"));
        intent.putExtra("actionbtn", getIntent().getStringExtra(
                "actionbtn"));

        startActivity(intent);
    }

    private boolean isCheckDownload() {
        boolean result = true;
        // Returns true when there is no cursor, the table is empty, or the stored check time is
        // more than a day old. Example: last checked 25 hours ago gives 90,000,000 > 86,400,000,
        // so true. At 23 hours it is false. A row that moveToFirst cannot reach also gives false.
        // Every non-null cursor is closed before returning.
        Cursor cursor = StartupInfoTable.getStartupInfo();
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    long oldDate = cursor.getLong(cursor.getColumnIndex("latest_checked_date"));
                    long currentDate = System.currentTimeMillis();
                    // Check again only when the last check is more than a day old
                    if (currentDate - oldDate > 86400000) {
                        StartupInfoTable.closeCursor(cursor);
                        return result;
                    }
                }
                StartupInfoTable.closeCursor(cursor);
                result = false;
            } else {
                StartupInfoTable.closeCursor(cursor);
            }
        }

        return result;
    }

    /**
     * Returns 0 when the server version is not newer, so no dialog is shown. It returns 1 when the
     * same latest version is already recorded and its shown count is below the server maximum. It
     * returns 2 when the version is new to the table or no row exists. Example: stored "5.2" with
     * count 2, server "5.2" with max 3 gives 1. With max 2 it gives 0.
     */
    private int isDisplayStartupDialog(StartupInfo startupInfo) {

        int result = 0;
        String versionName = Function.getAppVersion(this);
        if (Function.isNewerVersion(startupInfo.getLatestVersion(),
                versionName)) {
            Cursor cursor = StartupInfoTable.getStartupInfo();
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    String latestVersion = cursor.getString(cursor
                            .getColumnIndex("latest_version"));
                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                    if (startupInfo.getLatestVersion().equals(latestVersion)) {
                        if (startupInfo.getMaxCount() > count) {
                            result = 1;
                        }
                    } else {
                        result = 2;
                    }
                } else {
                    result = 2;
                }
            } else {
                result = 2;
            }
            StartupInfoTable.closeCursor(cursor);
        }

        return result;
    }

    /**
     * Runs on every onResume except the one right after the terms result, so returning to this
     * screen restarts the whole chain.
     */
    private void checkStatus() {

        // Offline skips the maintenance check and goes straight to the offline screen.
        if (!Function.isNetworkAvailable()) {
            displayNextPage(new Intent(LoadingActivity.this, OfflineDataActivity.class));
        } else {
            MessageService.getCurrentMaintenance()
                    .setSuccessListener(
                            new IService.OnSuccessListener<CurrentMaintenance>() {

                                @Override
                                public void onSuccess(CurrentMaintenance result) {

                                    // A null result counts as no maintenance and continues to
                                    // terms.
                                    if (result == null) {
                                        showTerms();
                                    } else {
                                        if (result.getType().toLowerCase()
                                                .equals(ignoreMaintenanceType))
                                            showTerms();
                                        else
                                            showMaintenance(result);
                                    }

                                    // The Dynatrace startup and crash reporting run after every
                                    // successful maintenance response, whichever screen was
                                    // chosen. A startup status of 2 is logged as active.
                                    Global.DEBUG = true;
                                    int status = DynatraceUEM.startup(getApplicationContext(),
                                            getApplicationInfo().packageName,
                                            GlobalVariables.dynaUrl,
                                            true, null);
                                    if (status == 2) {
                                        Log.v("info", "Dynatrace log is active.");
                                    } else {
                                        Log.v("info", "Dynatrace log active failed.");
                                    }
                                    DynatraceUEM.enableCrashReporting(true);

                                }

                            }).setFailListener(new IService.OnFailListener() {
                @Override
                public void onFail(Response response) {
                    // A failed maintenance request is treated as maintenance, with a null message.
                    showMaintenance(null);
                }
            }).execute();
        }
    }

    private void showMaintenance(CurrentMaintenance message) {
        // Unlike displayNextPage, no task flags or push extras are set. The deep-link URI is
        // passed on as the intent data.
        finish();
        Intent intent = new Intent(this, MaintenanceActivity.class);
        intent.putExtra("message", message);
        intent.setData(RoutePaths.getUri());
        startActivity(intent);
    }

    private void checkDownload() {
        // When a check is due and startup info arrives, the check time is stamped and the update
        // popup decides the next step. A null result goes straight to auto login without stamping.
        // A failed request still stamps the time, so the next try waits another day.
        if (isCheckDownload()) {
            LocalService.getStartupInfo()
                    .setSuccessListener(new IService.OnSuccessListener<StartupInfo>() {

                        @Override
                        public void onSuccess(StartupInfo result) {
                            if (result != null) {
                                StartupInfoTable
                                        .insertOrUpdateStartupInfo(System.currentTimeMillis());

                                popupForUpdate(result);

                            } else {
                                checkAutoLogin();
                            }
                        }
                    }).setFailListener(new IService.OnFailListener() {

                @Override
                public void onFail(Response response) {
                    StartupInfoTable.insertOrUpdateStartupInfo(System.currentTimeMillis());
                    checkAutoLogin();
                }
            }).execute();
        } else {
            checkAutoLogin();
        }
    }

    private void popupForUpdate(final StartupInfo startupInfo) {
        int result;
        result = isDisplayStartupDialog(startupInfo);
        // Cancel continues to auto login; Download opens the URL and finishes when the URL is
        // non-empty, and otherwise continues to auto login.
        if (result != 0) {

            // setCancelable is not called, so back can still close this dialog even though an
            // outside touch cannot.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(startupInfo.getContent());
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticTracker.trackByEventName(LoadingActivity.this, "alert dialog[" + getString(R.string.cancel) + "]",
                            "Loading", "dialog_negative_btn_press");
                    checkAutoLogin();
                }
            });
            builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!StringUtility.isEmptyString(startupInfo.getUrl())) {
                        AnalyticTracker.trackByEventName(LoadingActivity.this, "alert dialog[" + getString(R.string.download) + "]",
                                "Loading", "dialog_positive_btn_press");
                        Uri uri = Uri.parse(startupInfo.getUrl());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                        finish();
                    } else {
                        checkAutoLogin();
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // The version is written as soon as the dialog is shown, before any button press. The
            // known-version case (1) and the newly seen case (2) pass different count and flag
            // arguments.
            if (result == 1) {
                StartupInfoTable.insertOrUpdateStartupInfo(startupInfo.getLatestVersion(), 0,
                        true);
            } else if (result == 2) {
                StartupInfoTable.insertOrUpdateStartupInfo(startupInfo.getLatestVersion(), 1,
                        false);
            }
        } else {
            // With no dialog needed, startup moves straight to auto login.
            checkAutoLogin();
        }

    }

}
