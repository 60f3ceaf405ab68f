/*
 * Shows a maintenance notice passed in the intent and watches for its end time. One Runnable on a
 * main-thread Handler calls update, which checks the end time every second; once it has passed,
 * update asks MessageService for the current maintenance. If none is left, LoadingActivity reopens
 * with the intent's data Uri; if a new notice comes back, it replaces the shown text and polling
 * resumes a minute later. The button's action depends on the notice type, and onDestroy removes
 * pending callbacks while the service listeners return early once the activity is destroyed.
 */
package com.fennofen.mysingtel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.maintenance.CurrentMaintenance;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.MessageService;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class MaintenanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These constants are compared against the notice type after lowercasing, so a type of
     * "WebLink" matches "weblink".
     */
    private static final String OPEN_WEB_LINK = "weblink";
    private static final String FORCE_UPGRADE = "forceupgrade";
    private static final String ONEPASS_ISSUE = "loginissue";

    /**
     * Null when no notice came in the intent or when the service reports no maintenance; onClick
     * then always relaunches LoadingActivity.
     */
    private CurrentMaintenance message;
    /**
     * The data Uri of the launching intent, passed on unchanged to LoadingActivity.
     */
    private Uri appUri;
    Button btnTryAgain;

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticTracker.trackByScreenName(this, "Maintenance message");

        setContentView(R.layout.activity_maintenance);
        getIntentBundle();
        setActionBar(R.id.toolbar);

        setView();
    }

    public void getIntentBundle() {
        message = getIntent().getParcelableExtra("message");
        appUri = getIntent().getData();
    }

    private void setView() {
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);

        if (message != null) {
            setData();

            long remaining = message.getEndTimestamp() - System.currentTimeMillis();
            // With more than five seconds left, it waits the full remainder; for example, 30000 ms
            // left posts one callback 30 s out. With five seconds or less left, or an end time
            // already past, it starts the one-second checks.
            if (remaining > 5000) {
                // End time is wall-clock based, so schedule relative to now
                handler.postDelayed(runnable, remaining);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        } else {
            // Without a notice there is no polling at all; the screen only offers the retry
            // button.
            setActionBarTitle(getString(R.string.maintenance_error_title));
        }

        btnTryAgain.setOnClickListener(this);
    }

    private void setData() {
        setActionBarTitle(message.getHeader());
        ((TextView) findViewById(R.id.tvNotice)).setText(message.getTitle());
        ((TextView) findViewById(R.id.tvDetails)).setText(getLinkText(message
                .getBody()));
        ((TextView) findViewById(R.id.tvDetails))
                .setMovementMethod(LinkMovementMethod.getInstance());
        btnTryAgain.setText(message.getButtonText());
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.error_alert_title);
    }

    @Override
    public void onClick(View v) {

        // The weblink and forceupgrade types open another app and return without finishing, so
        // this screen stays. The loginissue type adds the type as an extra, and any other type, or
        // no notice, finishes this screen and opens LoadingActivity.
        if (v == btnTryAgain) {
            Intent intent = new Intent(this, LoadingActivity.class);

            if (message != null) {
                switch (message.type.toLowerCase()) {
                    case OPEN_WEB_LINK:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(message.getButtonLink())));
                        return;
                    case FORCE_UPGRADE:
                        // Tries the store app's market scheme first and falls back to the web
                        // store page when no app handles it; the button link is used as the
                        // package id in both.
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + message.getButtonLink())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + message.getButtonLink())));

                        }
                        return;
                    case ONEPASS_ISSUE:
                        intent.putExtra("args_maintenance_type",
                                message.getType());
                        break;
                }

                finish();
                intent.setData(appUri);
                startActivity(intent);
            } else {
                finish();
                intent.setData(appUri);
                startActivity(intent);
            }
        }
    }

    /**
     * Before the end time it only re-posts itself a second later. After the end time, the
     * one-second loop stops and a single request is made, and that request's success or failure
     * posts the next run, so only one callback is pending at a time.
     */
    private void update() {
        if (message.getEndTimestamp() < System.currentTimeMillis()) {
            handler.removeCallbacks(runnable);

            MessageService
                    .getCurrentMaintenance()
                    .setSuccessListener(
                            new IService.OnSuccessListener<CurrentMaintenance>() {
                                @Override
                                public void onSuccess(CurrentMaintenance result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // A null result means no current maintenance; this reopens
                                    // LoadingActivity with the original data Uri.
                                    if (result == null) {
                                        message = null;
                                        onClick(btnTryAgain);
                                    } else {
                                        message = result;
                                        setData();
                                        // If the new notice's end time has already passed, the
                                        // next run fetches again, so the service is asked at most
                                        // once a minute in that state.
                                        handler.postDelayed(runnable, 60 * 1000);
                                    }
                                }
                            })
                    .setFailListener(new IService.OnFailListener() {
                        @Override
                        public void onFail(Response response) {
                            if (isDestroyed()) {
                                return;
                            }
                            // After a failure it retries a minute later, with the old notice still
                            // shown.
                            handler.postDelayed(runnable, 60 * 1000);
                        }
                    }).execute();
        } else {
            handler.postDelayed(runnable, 1000);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
