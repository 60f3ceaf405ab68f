package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** Subscribes to a roaming add-on's option from a date (/product/{type}/subscribe; a prepaid voucher redeems it). */
public class AddOnPurchaseTask extends ApiTask {
    private final int requestCode;
    private final boolean prepaidDrs;

    public AddOnPurchaseTask(Activity activity, DialogResultListener listener, int requestCode, boolean prepaidDrs) {
        super(activity, listener);
        this.requestCode = requestCode;
        this.prepaidDrs = prepaidDrs;
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.ADDON_SUBSCRIBE_URL.replace("#", p[3]), "productcode", p[2], "producttype", p[3], "optioncode", p[4],
                "startdate", p[5], "prepaiddrs", String.valueOf(prepaidDrs));
    }

    @Override
    protected void done(JSONObject result) {
        ConfirmSubscriptionTask.tell(activity, listener, requestCode, result);
    }
}
