package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Rewards;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.fragments.PointsFragment;
import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;

/** The points tab: the points and when they expire (/rrdelight/getsummary, pointbalance), kept and shown. */
public class LoadPointsTabTask extends RewardsTabTask {

    public LoadPointsTabTask(Activity activity, RedRewardsFragment fragment, String tab) {
        super(activity, fragment, tab);
    }

    @Override
    protected API api(String... p) {
        return Rewards.getBalance();
    }

    @Override
    protected void done(JSONObject result) {
        ArrayList points = AddOnJson.list(result.optJSONArray("pointbalance"), RRAccountEntry::fromPointsJson);
        AppConfig.setPointsInfo(points);
        fragment.addFragmentIfAbsent(tab, R.id.tab_points, PointsFragment.newInstance(points));
    }
}
