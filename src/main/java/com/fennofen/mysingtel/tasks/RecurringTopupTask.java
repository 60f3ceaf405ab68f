package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Prepaid;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * A recurring top-up of the prepaid number, paid by the postpaid account (/topup/purchaseSubscription); its answer is shown with the way home (request 2).
 */
public class RecurringTopupTask extends ApiTask {
    public RecurringTopupTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return Prepaid.getTopupSubscribe(p[8], p[4], p[5], p[6]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, 2, result.optString("message"));
    }
}
