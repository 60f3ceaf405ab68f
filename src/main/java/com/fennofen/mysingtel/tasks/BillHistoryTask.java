package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Bill;
import com.fennofen.mysingtel.domain.BillDetail;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.fragments.BillFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONObject;

/** The older home's bill history of the account (msisdn, session token): /mybill/billdetails; the refresh flag (as BillFetchTask's) is not sent. */
public class BillHistoryTask extends ApiTask {
    private final BillFragment fragment;

    public BillHistoryTask(Activity activity, int refresh, BillFragment fragment, DialogResultListener listener) {
        super(activity, listener);
        this.fragment = fragment;
    }

    @Override
    protected API api(String... params) {
        return Bill.getHistory(params[0]);
    }

    @Override
    protected void done(JSONObject result) {
        AppConfig.billHistoryStale = false;
        fragment.showHistory(BillDetail.parseList(result));
    }
}
