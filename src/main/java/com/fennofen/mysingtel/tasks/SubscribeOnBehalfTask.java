package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** Subscribes another line of the account to a daily roaming plan (/product/mobilebdr/subscribe); the answer is shown under request 2. */
public class SubscribeOnBehalfTask extends ApiTask {
    public SubscribeOnBehalfTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.ROAMING_SUBSCRIBE, "productcode", p[2], "producttype", p[3], "optioncode", p[4], "startdate", p[5], "enddate", p[6], "days", p[7], "price", p[8], "plantype", p[9], "onbehalfof", p[11]);
    }

    @Override
    protected void done(JSONObject result) {
        ConfirmSubscriptionTask.tell(activity, listener, 2, result);
    }
}
