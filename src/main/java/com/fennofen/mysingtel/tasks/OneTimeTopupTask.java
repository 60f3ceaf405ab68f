package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Prepaid;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * A one-time top-up of the prepaid number, paid by the postpaid account (/topup/purchaseOnetime); its answer is shown with the way home (request 2).
 */
public class OneTimeTopupTask extends ApiTask {
    public OneTimeTopupTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return Prepaid.getTopupOneTime(p[8], p[4], p[5], p[6], p[3]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, 2, result.optString("message"));
    }
}
