package com.fennofen.mysingtel.task;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.MIFDashboardActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/**
 * What ending the family plan's add-on means (/product/summary), for the user to confirm.
 */
public class UnsubscribeTask extends ApiTask {
    public UnsubscribeTask(Activity activity, Fragment fragment, DialogResultListener listener, Object unused) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.PRODUCT_CONFIRMATION, "productcode", p[2], "producttype", p[3], "pmpcombinedinfo", p[5], "action", "unsubscribe");
    }

    @Override
    protected void done(JSONObject result) {
        ((MIFDashboardActivity) activity).showConfirmation(result.optString("message"));
    }
}
