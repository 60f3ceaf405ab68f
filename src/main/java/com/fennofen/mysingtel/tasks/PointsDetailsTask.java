package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.content.Intent;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Rewards;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.RRAccountSummaryActivity;
import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

/**
 * The rewards account (/rrdelight/getsummary) opened in the account summary: its points, lucky draws, vouchers
 * (the delight ones still available, with the member's number) and transactions.
 */
public class PointsDetailsTask extends ApiTask {

    public PointsDetailsTask(Activity activity, RedRewardsFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected API api(String... p) {
        return Rewards.getBalance();
    }

    private static ArrayList entries(JSONArray list, Function<JSONObject, RRAccountEntry> entry) {
        ArrayList entries = new ArrayList();
        for (int i = 0; list != null && i < list.length(); i++) entries.add(entry.apply(list.optJSONObject(i)));
        return entries;
    }

    @Override
    protected void done(JSONObject r) {
        JSONObject info = r.optJSONObject("custinfo");
        JSONObject delight = r.optJSONObject("voucherhistorydelight");
        String member = info != null ? info.optString("memberno") : r.optString("memberno");
        activity.startActivity(new Intent(activity, RRAccountSummaryActivity.class)
                .putStringArrayListExtra("groups", new ArrayList<>(Arrays.asList(activity.getString(R.string.header_lucky_draw),
                        activity.getString(R.string.rr_vouchers), activity.getString(R.string.trans_history))))
                .putParcelableArrayListExtra("pointBalances", entries(r.optJSONArray("pointbalance"), RRAccountEntry::fromPointsJson))
                .putParcelableArrayListExtra("luckyDraws", entries(r.optJSONArray("luckydraw"), RRAccountEntry::fromDrawJson))
                .putParcelableArrayListExtra("luckyDrawsDelight", entries(r.optJSONArray("luckydrawdelight"), RRAccountEntry::fromPeriodJson))
                .putParcelableArrayListExtra("voucherHistories", entries(r.optJSONArray("voucherhistory"), RRAccountEntry::fromItemJson))
                .putParcelableArrayListExtra("voucherHistoriesDelight",
                        entries(delight != null ? delight.optJSONArray("availablearray") : null, o -> RRAccountEntry.fromVoucherJson(o, 1, member)))
                .putParcelableArrayListExtra("transHistories", entries(r.optJSONArray("transhistory"), RRAccountEntry::fromTransactionJson)));
    }
}
