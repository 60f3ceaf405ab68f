package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/**
 * Saves a number's name and restrictions (content filter, the time profiles' XML); the edit screen closes with the answer.
 */
public class UpdateMifNumberTask extends ApiTask {
    public UpdateMifNumberTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps("/mif/updatenumber", "childmsisdn", p[0], "childname", p[1], "browserstrictflag", p[2], "timerstrictflag", p[3], "browserstrictid", p[4], "timerstrictgroups", p[5]);
    }

    @Override
    protected void done(JSONObject result) {
        finishWith(result);
    }
}
