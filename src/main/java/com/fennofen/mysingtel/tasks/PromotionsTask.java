package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Rewards;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.fragments.PromotionsFragment;
import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The promotions tab: the promoted rewards (/rrdelight/getpromoitems), kept and shown. */
public class PromotionsTask extends RewardsTabTask {

    public PromotionsTask(Activity activity, RedRewardsFragment fragment, String tab) {
        super(activity, fragment, tab);
    }

    @Override
    protected API api(String... p) {
        return Rewards.getPromoItem();
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        AppConfig.setPromotions(RRItem.parseList(result.getJSONArray("redemptionitems")));
        fragment.addFragmentIfAbsent(tab, R.id.tab_promotions, new PromotionsFragment());
    }
}
