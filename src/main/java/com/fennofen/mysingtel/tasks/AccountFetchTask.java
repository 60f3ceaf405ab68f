package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Local;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.domain.SupplementaryDataUsage;
import com.fennofen.mysingtel.ui.UsageDataLimitActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.fragments.MainFragment;
import com.fennofen.mysingtel.ui.fragments.UsageFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The line's local usage again (/local/getlocalusage), with each data plan's supplementary lines,
 * handed to the data limit screen, or kept for the older home's usage tab, which then shows it.
 */
public class AccountFetchTask extends ApiTask {
    public AccountFetchTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
        AppConfig.accountFetch = this;
    }

    @Override
    protected API api(String... p) {
        return Local.getUsage(true);
    }

    @Override
    protected void done(JSONObject result) {
        ArrayList usages = new ArrayList();
        JSONArray list = result.optJSONArray("usages");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            LocalUsage usage = new LocalUsage();
            usage.setType(o.optString("type"));
            usage.setAllowanceText(o.optString("allowance"));
            usage.setUsageAmount(o.optString("usage"));
            usage.setUsageDetail(o.optString("detail"));
            usage.setUsageNote(o.optString("note"));
            usage.setUnitText(o.optString("unittext"));
            ArrayList lines = new ArrayList();
            JSONArray s = o.optJSONArray("supplementary");
            for (int j = 0; s != null && j < s.length(); j++) {
                JSONObject l = s.optJSONObject(j);
                SupplementaryDataUsage line = new SupplementaryDataUsage();
                line.setMsisdn(l.optString("msisdn"));
                line.setLabel(l.optString("label"));
                line.setUsedVolume(l.optString("used"));
                line.setTotalVolume(l.optString("total"));
                line.setLimit(l.optString("limit"));
                lines.add(line);
            }
            usage.setSupplementaryDataUsages(lines);
            usages.add(usage);
        }
        AppConfig.setLocalUsages(usages.isEmpty() ? null : usages); // none: the home reads no usage
        AppConfig.accountStale = false;
        if (activity instanceof UsageDataLimitActivity) ((UsageDataLimitActivity) activity).returnUsageResults(usages);
        else if (listener instanceof UsageFragment) ((UsageFragment) listener).refreshSubheader();
        else if (listener instanceof MainFragment) ((MainFragment) listener).refreshUsage();
    }
}
