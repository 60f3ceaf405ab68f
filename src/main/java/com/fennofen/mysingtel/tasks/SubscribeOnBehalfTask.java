package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

/** Subscribes another line of the account to a daily roaming plan (/product/mobilebdr/subscribe); the answer is shown under request 2. */
public class SubscribeOnBehalfTask extends ServiceRequestTask {
    public SubscribeOnBehalfTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return subscribe(p, "onbehalfof", p[11]);
    }
}
