package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Rewards;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/** The rewards points (/rrdelight/getsummary, the member's custinfo) into the older home's points label. */
public class LoadPointsTask extends ApiTask {
    private final TextView pointsView;

    public LoadPointsTask(Activity activity, DialogResultListener listener, TextView pointsView) {
        super(activity, listener);
        this.pointsView = pointsView;
    }

    @Override
    protected API api(String... p) {
        return Rewards.getBalance();
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        pointsView.setText(result.getJSONObject("custinfo").getString("points") + " " + activity.getString(R.string.points));
    }
}
