package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Bill;
import com.fennofen.mysingtel.domain.BillSummary;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.fragments.BillFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONObject;

/** The older home's current bills: the accounts' summaries (/mybill/accountdetails, refreshed unless 0). */
public class BillFetchTask extends ApiTask {
    private final int refresh;
    private final BillFragment fragment;

    public BillFetchTask(Activity activity, int refresh, BillFragment fragment, DialogResultListener listener) {
        super(activity, listener);
        this.refresh = refresh;
        this.fragment = fragment;
    }

    @Override
    protected API api(String... params) {
        return Bill.getSummary(refresh != 0);
    }

    @Override
    protected void done(JSONObject result) {
        AppConfig.billDetailStale = false;
        fragment.showBills(BillSummary.parseAccounts(result));
    }
}
