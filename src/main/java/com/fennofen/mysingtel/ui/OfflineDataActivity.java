/*
 * Shown while the device is offline: offers a button that opens an SMS app with a prepared
 * message, and moves to LoadingActivity as soon as a connection appears. While active it is listed
 * in NetworkReceiver's shared handler list, and it also checks the current state itself on resume,
 * so a device that is already connected triggers the switch too.
 */
package com.fennofen.mysingtel.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fennofen.mysingtel.NetworkReceiver;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class OfflineDataActivity extends BaseActivity
        implements View.OnClickListener, NetworkReceiver.NetEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_data);

        setView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each add in onStart and onResume is matched by a remove in onPause and onStop.
        NetworkReceiver.ehList.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkReceiver.ehList.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkReceiver.ehList.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // An immediate check is needed because no change event arrives if the network was already
        // up; getActiveNetworkInfo returns null when there is no network, which onNetworkChange
        // treats as offline.
        onNetworkChange(cm.getActiveNetworkInfo());

        NetworkReceiver.ehList.add(this);
    }

    private void setView() {
        AnalyticTracker.trackByScreenName(this, "Offline");

        findViewById(R.id.btnSendSMS).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendSMS:
                AnalyticTracker.trackByEventName(this, "send sms", "Offline", "button_press");
                Uri uri = Uri.parse(getString(R.string.offline_sms_to));
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendIntent.putExtra("sms_body", getString(R.string.offline_activate_now));
                // resolveActivity returns null when no app handles SENDTO, and startActivity would
                // otherwise throw ActivityNotFoundException.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(this, getString(R.string.offline_no_sms_app), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onNetworkChange(NetworkInfo info) {
        // Null info or a network that is not connected keeps the user on this screen.
        if (null != info && info.isConnected()) {
            showLoadingPage();
        }
    }

    private void showLoadingPage() {
        // finish() runs first, but the startActivity call below still executes.
        setResult(RESULT_OK);
        finish();

        Intent intent = new Intent(this, LoadingActivity.class);
        startActivity(intent);
    }
}
