package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Local;
import com.fennofen.mysingtel.domain.AlertHistory;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.ui.fragments.LocalAlertFragment;
import com.fennofen.mysingtel.util.ResponseCode;

import org.json.JSONObject;

/**
 * The line's local alerts (/local/getalerthistory) for the older alerts screen's history tab; with none
 * (NO_ALERT_HISTORY) the tab shows the answer's message.
 */
public class AlertHistoryTask extends ApiTask {
    private final LocalAlertFragment fragment;

    public AlertHistoryTask(Activity activity, LocalAlertFragment fragment) {
        super(activity, fragment);
        this.fragment = fragment;
    }

    @Override
    protected API api(String... p) {
        return Local.getAlertHistory();
    }

    @Override
    protected boolean ok(Response response) {
        return super.ok(response) || response.getRaw().has("code") && response.getCode() == ResponseCode.NO_ALERT_HISTORY;
    }

    @Override
    protected void done(JSONObject result) {
        if (result.optInt("code") == ResponseCode.NO_ALERT_HISTORY)
            fragment.showHistoryWithTag(activity.getString(R.string.tab_local_alert_history), result.optString("message"));
        else fragment.showHistory(AlertHistory.parseList(result));
    }
}
