package com.fennofen.mysingtel.task;

import android.app.Activity;
import android.content.Intent;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.domain.MIFChildDetail;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.MIFNumberDetailActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The restrictions of one number under the family plan: the number's screen shows them again, or
 * opens with them.
 */
public class ChildDetailTask extends ApiTask {
    public ChildDetailTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... params) {
        return caps("/mif/getchilddetail", "childmsisdn", params[0]);
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        MIFChildDetail detail = new MIFChildDetail(result.getJSONObject("child"));
        if (activity instanceof MIFNumberDetailActivity) {
            ((MIFNumberDetailActivity) activity).setChildDetail(detail);
        } else {
            activity.startActivity(new Intent(activity, MIFNumberDetailActivity.class).putExtra("MIFChildDetail", detail));
        }
    }
}
