package com.fennofen.mysingtel.task;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * The family plan's alert settings, shown to the user.
 */
public class AlertSettingsTask extends ApiTask {
    public AlertSettingsTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps("/mif/getalertsettings");
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, result.optString("message"));
    }
}
