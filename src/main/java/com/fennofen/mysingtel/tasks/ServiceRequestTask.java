package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** Subscribes to a daily roaming plan for its days (/product/mobilebdr/subscribe); the answer is shown under request 2. */
public class ServiceRequestTask extends ApiTask {
    public ServiceRequestTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return subscribe(p, "channel", p[10]);
    }

    /** The plan's values and the last pair: the channel, or the line subscribed on behalf of. */
    static API subscribe(String[] p, String key, String value) {
        return caps(HttpURL.ROAMING_SUBSCRIBE, "productcode", p[2], "producttype", p[3], "optioncode", p[4], "startdate", p[5], "enddate", p[6], "days", p[7], "price", p[8], "plantype", p[9], key, value);
    }

    @Override
    protected void done(JSONObject result) {
        ConfirmSubscriptionTask.tell(activity, listener, 2, result);
    }
}
