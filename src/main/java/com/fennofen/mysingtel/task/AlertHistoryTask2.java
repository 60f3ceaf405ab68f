package com.fennofen.mysingtel.task;

import android.app.Activity;
import android.content.Intent;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.domain.MultiLineEntry;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.MIFAlertHistoryActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The filter's alerts of one number between two dates (dd-MM-yyyy): the activity log shows them
 * again, or opens with them.
 */
public class AlertHistoryTask2 extends ApiTask {
    private final String childMsisdn;

    public AlertHistoryTask2(Activity activity, DialogResultListener listener, String childMsisdn) {
        super(activity, listener);
        this.childMsisdn = childMsisdn;
    }

    @Override
    protected API api(String... params) {
        return caps("/mif/getalerthistory", "childmsisdn", childMsisdn, "startdate", params[0], "enddate", params[1]);
    }

    @Override
    protected void done(JSONObject result) {
        ArrayList entries = new ArrayList();
        JSONArray alerts = result.optJSONArray("alerts");
        for (int i = 0; alerts != null && i < alerts.length(); i++) {
            JSONObject a = alerts.optJSONObject(i);
            entries.add(new MultiLineEntry(a.optString("date"), a.optString("message")));
        }
        if (activity instanceof MIFAlertHistoryActivity) {
            ((MIFAlertHistoryActivity) activity).updateEntries(entries);
        } else {
            activity.startActivity(new Intent(activity, MIFAlertHistoryActivity.class)
                    .putParcelableArrayListExtra("entries", entries).putExtra("childMsisdn", childMsisdn));
        }
    }
}
