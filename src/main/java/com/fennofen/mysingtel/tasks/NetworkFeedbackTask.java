package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Feedback;
import com.fennofen.mysingtel.ui.SupportActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/**
 * The line's mobile number for a network feedback (/coverage/msisdn): known, the feedback map
 * opens for it; else the user is asked for it.
 */
public class NetworkFeedbackTask extends ApiTask {
    public NetworkFeedbackTask(Activity activity, Fragment fragment, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... params) {
        return Feedback.getMsisdn();
    }

    @Override
    protected void done(JSONObject result) {
        String msisdn = result.optString("msisdn");
        if (msisdn.isEmpty()) ((SupportActivity) activity).showMobileNumberDialog();
        else ((SupportActivity) activity).openNetworkFeedbackMap(msisdn);
    }
}
