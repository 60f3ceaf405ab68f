package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.fragments.BirthdayTreatsFragment;
import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The birthday treats tab: the member's birthday rewards (/rrdelight/getbirthdaytreats, items as the promotions'), kept and shown. */
public class BirthdayTreatsTask extends RewardsTabTask {

    public BirthdayTreatsTask(Activity activity, RedRewardsFragment fragment, String tab) {
        super(activity, fragment, tab);
    }

    @Override
    protected API api(String... p) {
        return caps("/rrdelight/getbirthdaytreats");
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        AppConfig.setBirthdayTreats(RRItem.parseList(result.getJSONArray("redemptionitems")));
        fragment.addFragmentIfAbsent(tab, R.id.tab_birthday_treats, BirthdayTreatsFragment.newInstance(AppConfig.getBirthdayTreats()));
    }
}
