package com.fennofen.mysingtel.task;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * Ends the family plan's add-on (/product/unsubscribe); the answer is shown.
 */
public class AddOnPurchaseTask2 extends ApiTask {
    public AddOnPurchaseTask2(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps(com.fennofen.mysingtel.http.HttpURL.MYADDON_UNSUBSCRIBE_URL, "producttype", p[0], "productcode", p[2], "description", p[3], "pmpcombinedinfo", p[4]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, result.optString("message"));
    }
}
