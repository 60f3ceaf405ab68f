package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/**
 * Takes a number off the family plan; the number's screen closes with the answer.
 */
public class DeleteMifNumberTask extends ApiTask {
    public DeleteMifNumberTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps("/mif/deletenumber", "childmsisdn", p[0], "childname", p[1]);
    }

    @Override
    protected void done(JSONObject result) {
        finishWith(result);
    }
}
