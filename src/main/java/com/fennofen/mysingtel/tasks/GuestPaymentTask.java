package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Bill;
import com.fennofen.mysingtel.domain.EZOnePay;
import com.fennofen.mysingtel.ui.PaymentOverviewActivity;
import com.fennofen.mysingtel.ui.PaymentOverviewGuestActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** Starts the OnePay payment of the accounts, names and amounts; its page opens in Chrome. */
public class GuestPaymentTask extends ApiTask {

    public GuestPaymentTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return Bill.getOnePayGateway(p[0], p[1], p[2]);
    }

    @Override
    protected void done(JSONObject result) {
        EZOnePay onePay = new EZOnePay(result);
        if (activity instanceof PaymentOverviewActivity) {
            ((PaymentOverviewActivity) activity).launchChromePayment(onePay);
        } else {
            ((PaymentOverviewGuestActivity) activity).openOnePayInChrome(onePay);
        }
    }
}
