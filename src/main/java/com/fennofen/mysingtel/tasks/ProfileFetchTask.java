package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Roaming;
import com.fennofen.mysingtel.domain.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingUsage;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.fragments.MainFragment;
import com.fennofen.mysingtel.ui.fragments.UsageFragment;
import com.fennofen.mysingtel.util.AppConfig;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The line's roaming usage (/roaming/getroamingusage) as a roaming plan for the older home's roaming
 * tab; without data plans, the answer's message instead.
 */
public class ProfileFetchTask extends ApiTask {
    private final BaseFragment fragment;

    public ProfileFetchTask(Activity activity, BaseFragment fragment, DialogResultListener listener) {
        super(activity, listener);
        this.fragment = fragment;
        AppConfig.profileFetch = this;
    }

    @Override
    protected API api(String... p) {
        return Roaming.getUsage(true);
    }

    @Override
    protected void done(JSONObject result) {
        AppConfig.profileStale = false;
        ArrayList usages = AddOnJson.list(result.optJSONArray("dataplans"), o -> new Gson().fromJson(o.toString(), RoamingUsage.class));
        RoamingPlan plan = new RoamingPlan();
        plan.setUsages(usages);
        if (!usages.isEmpty()) plan.setName(((RoamingUsage) usages.get(0)).getPlanName());
        // the home shows a plan through its usage tab; the message goes to that tab itself
        BaseFragment target = fragment instanceof MainFragment && usages.isEmpty()
                ? (BaseFragment) fragment.getFragmentManager().findFragmentByTag(activity.getString(R.string.tab_usage)) : fragment;
        if (target instanceof MainFragment) ((MainFragment) target).showRoamingPlan(plan);
        if (!(target instanceof UsageFragment)) return;
        if (usages.isEmpty()) ((UsageFragment) target).showRoamingUsage(result.optString("message"));
        else ((UsageFragment) target).showRoamingPlan(plan);
    }
}
