package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** Subscribes to a travel pass from its start date (/product/{type}/subscribe; a prepaid voucher's key redeems it); the answer is shown under request 2. */
public class SubscribeTask extends ApiTask {
    public SubscribeTask(Activity activity, DialogResultListener listener, boolean myPrepaid) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.ADDON_SUBSCRIBE_URL.replace("#", p[3]), "productcode", p[2], "producttype", p[3], "startdate", p[4], "channel", p[5], "vouchercode", p.length > 6 ? p[6] : null);
    }

    @Override
    protected void done(JSONObject result) {
        ConfirmSubscriptionTask.tell(activity, listener, 2, result);
    }
}
