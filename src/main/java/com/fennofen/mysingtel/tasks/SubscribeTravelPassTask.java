package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** Subscribes to a zonal pack's zone from its start date (/product/{type}/subscribe); the answer is shown under request 2. */
public class SubscribeTravelPassTask extends ApiTask {
    public SubscribeTravelPassTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.ADDON_SUBSCRIBE_URL.replace("#", p[4]), "productcode", p[3], "producttype", p[4], "optioncode", p[2], "startdate", p[5]);
    }

    @Override
    protected void done(JSONObject result) {
        ConfirmSubscriptionTask.tell(activity, listener, 2, result);
    }
}
