package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Roaming;
import com.fennofen.mysingtel.domain.AlertHistory;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.ui.fragments.RoamingAlertFragment;
import com.fennofen.mysingtel.util.ResponseCode;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The line's roaming alerts (/roaming/getalerthistory), kept by the older roaming alerts screen for its
 * history tab; with none (NO_ROAMING_ALERT_HISTORY) the tab shows the answer's message.
 */
public class RoamingAlertHistoryTask extends ApiTask {
    private final RoamingAlertFragment fragment;

    public RoamingAlertHistoryTask(Activity activity, RoamingAlertFragment fragment) {
        super(activity, fragment);
        this.fragment = fragment;
    }

    @Override
    protected API api(String... p) {
        return Roaming.getAlertHistory();
    }

    @Override
    protected boolean ok(Response response) {
        return super.ok(response) || response.getRaw().has("code") && response.getCode() == ResponseCode.NO_ROAMING_ALERT_HISTORY;
    }

    @Override
    protected void done(JSONObject result) {
        if (result.optInt("code") == ResponseCode.NO_ROAMING_ALERT_HISTORY) {
            fragment.showHistory(activity.getString(R.string.tab_roaming_alert_history), result.optString("message"));
            return;
        }
        ArrayList history = AlertHistory.parseList(result);
        fragment.cacheHistory(history);
        fragment.setHistory(history);
    }
}
