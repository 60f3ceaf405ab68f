package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Rewards;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.fragments.DelightFragment;
import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The delight tab: every delight reward (/rrdelight/getallitems) with its category's id and name (an empty
 * category stands as one item without an id), kept and shown.
 */
public class DelightTask extends RewardsTabTask {

    public DelightTask(Activity activity, RedRewardsFragment fragment, String tab) {
        super(activity, fragment, tab);
    }

    @Override
    protected API api(String... p) {
        return Rewards.getDelightAllItems();
    }

    @Override
    protected void done(JSONObject result) {
        ArrayList items = new ArrayList();
        JSONArray cats = result.optJSONArray("redemptionitems");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject c = cats.optJSONObject(i);
            JSONArray list = c.optJSONArray("items");
            items.addAll(RRItem.parseListWithDetails(list != null ? list : new JSONArray(), c.optString("catid"), c.optString("name"),
                    null, null, null, null, null));
        }
        AppConfig.setDelightInfo(items);
        fragment.addFragmentIfAbsent(tab, R.id.tab_delight, DelightFragment.newInstance(items));
    }
}
