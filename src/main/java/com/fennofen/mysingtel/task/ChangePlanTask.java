package com.fennofen.mysingtel.task;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * Moves the family plan to another package; the answer is shown and the plan loaded again.
 */
public class ChangePlanTask extends ApiTask {
    public ChangePlanTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps("/mif/changeplan", "packageid", p[0]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, result.optString("message"));
        new MIFLoadTask(activity, null, listener, "", null).execute();
    }
}
