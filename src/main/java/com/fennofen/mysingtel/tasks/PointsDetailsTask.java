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

    @Override
    protected void done(JSONObject r) {
        JSONObject info = r.optJSONObject("custinfo");
        JSONObject delight = r.optJSONObject("voucherhistorydelight");
        String member = info != null ? info.optString("memberno") : r.optString("memberno");
        activity.startActivity(new Intent(activity, RRAccountSummaryActivity.class)
                .putStringArrayListExtra("groups", new ArrayList<>(Arrays.asList(activity.getString(R.string.header_lucky_draw),
                        activity.getString(R.string.rr_vouchers), activity.getString(R.string.trans_history))))
                .putParcelableArrayListExtra("pointBalances", AddOnJson.list(r.optJSONArray("pointbalance"), RRAccountEntry::fromPointsJson))
                .putParcelableArrayListExtra("luckyDraws", AddOnJson.list(r.optJSONArray("luckydraw"), RRAccountEntry::fromDrawJson))
                .putParcelableArrayListExtra("luckyDrawsDelight", AddOnJson.list(r.optJSONArray("luckydrawdelight"), RRAccountEntry::fromPeriodJson))
                .putParcelableArrayListExtra("voucherHistories", AddOnJson.list(r.optJSONArray("voucherhistory"), RRAccountEntry::fromItemJson))
                .putParcelableArrayListExtra("voucherHistoriesDelight",
                        AddOnJson.list(delight != null ? delight.optJSONArray("availablearray") : null, o -> RRAccountEntry.fromVoucherJson(o, 0, member)))
                .putParcelableArrayListExtra("transHistories", AddOnJson.list(r.optJSONArray("transhistory"), RRAccountEntry::fromTransactionJson)));
    }
}
