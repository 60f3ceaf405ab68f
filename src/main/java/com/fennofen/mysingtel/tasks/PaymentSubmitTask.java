package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Bill;
import com.fennofen.mysingtel.domain.EZPayAccount;
import com.fennofen.mysingtel.ui.PaymentOverviewActivity;
import com.fennofen.mysingtel.ui.PaymentOverviewGuestActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** Checks the accounts and amounts to pay before the payment (ezpay/validateaccounts). */
public class PaymentSubmitTask extends ApiTask {

    public PaymentSubmitTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return Bill.validateAccounts(p[0], p[1], p[2], p[3]);
    }

    @Override
    protected void done(JSONObject result) {
        EZPayAccount account = new EZPayAccount(result);
        if (activity instanceof PaymentOverviewActivity) {
            ((PaymentOverviewActivity) activity).showProceedDialog(account);
        } else {
            ((PaymentOverviewGuestActivity) activity).showAccountDialog(account);
        }
    }
}
