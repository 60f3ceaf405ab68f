package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Local;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * Sets the data limits of supplementary lines (/local/setMobileShareChildLimit, a JSON array of
 * msisdn, planLimit, usageUnit); the answer is shown under request 2, after which the usage is
 * fetched again.
 */
public class UpdateDataLimitTask extends ApiTask {
    public UpdateDataLimitTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return Local.setChildLimit(p[0]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, 2, result.optString("message"));
    }
}
