package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/**
 * Adds a number to the family plan; the edit screen closes with the answer.
 */
public class AddMifNumberTask extends ApiTask {
    public AddMifNumberTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps("/mif/addnumber", "childmsisdn", p[0], "childname", p[1]);
    }

    @Override
    protected void done(JSONObject result) {
        finishWith(result);
    }
}
