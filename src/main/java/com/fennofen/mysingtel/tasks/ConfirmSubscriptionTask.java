package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.AddOnListOptionActivity;
import com.fennofen.mysingtel.ui.TravelDetailActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/** Subscribes to the add-on product (/product/{type}/subscribe); the answer's message is shown under the request code. */
public class ConfirmSubscriptionTask extends ApiTask {
    private final int requestCode;

    public ConfirmSubscriptionTask(Activity activity, DialogResultListener listener, int requestCode) {
        super(activity, listener);
        this.requestCode = requestCode;
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.ADDON_SUBSCRIBE_URL.replace("#", p[3]), "productcode", p[2], "producttype", p[3]);
    }

    @Override
    protected void done(JSONObject result) {
        tell(activity, listener, requestCode, result);
    }

    /** Shows a subscription's answer; the screens that follow it with a notice and a link get them first. */
    static void tell(Activity activity, DialogResultListener listener, int requestCode, JSONObject result) {
        if (activity instanceof AddOnListOptionActivity) {
            ((AddOnListOptionActivity) activity).setMessage(result.optString("notice", null));
            ((AddOnListOptionActivity) activity).setUrl(result.optString("url"));
        } else if (activity instanceof TravelDetailActivity) {
            ((TravelDetailActivity) activity).setMessage(result.optString("notice", null));
            ((TravelDetailActivity) activity).setUrl(result.optString("url"));
        }
        MessageDialog.show(listener, result.optString("message"), activity.getString(R.string.ok), requestCode);
    }
}
