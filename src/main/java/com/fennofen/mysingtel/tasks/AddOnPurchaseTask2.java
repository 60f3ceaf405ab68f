package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/** Ends an add-on under contract after its penalty was agreed to (/product/unsubscribe); the answer is shown. */
public class AddOnPurchaseTask2 extends ApiTask {
    public AddOnPurchaseTask2(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.MYADDON_UNSUBSCRIBE_URL, "producttype", p[0], "description", p[1], "price", p[2], "productcode", p[3],
                "amount", p[4], "required", p[5], "penalty", p[6], "contractperiod", p[7], "note", p[8]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, result.optString("message"));
    }
}
