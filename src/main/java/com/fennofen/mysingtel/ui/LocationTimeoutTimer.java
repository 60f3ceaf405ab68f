package com.fennofen.mysingtel.ui;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Stops waiting for the device's position on the feedback map after 30 s.
 */
class LocationTimeoutTimer extends CountDownTimer {
    private final NetworkFeedbackMapActivity activity;

    LocationTimeoutTimer(NetworkFeedbackMapActivity activity) {
        super(30000, 30000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.stopLocationUpdates();
        activity.progressBar.setVisibility(View.GONE);
    }
}
