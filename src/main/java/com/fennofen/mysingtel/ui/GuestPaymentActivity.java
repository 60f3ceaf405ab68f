/*
 * Hosts GuestPaymentFragment so someone can pay for another account. An account number and amount
 * from the intent are passed on to the fragment only when both are present. The left toolbar image
 * acts as a back button. Failures are shown as alerts, with a dedicated message for non-billing
 * users and a generic error when no response is available.
 */
package com.fennofen.mysingtel.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.ui.fragments.bills.GuestPaymentFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.ResponseCode;

public class GuestPaymentActivity extends BaseActivity {

    String mAccountNum;
    String mAmount;

    @Override
    protected String getActionBarTitle() {
        AnalyticTracker.trackByScreenName(GuestPaymentActivity.this,"Login - Pay for another acct");
        // The title is a fixed literal, and asking for it also logs the screen view.
        return "Payment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_payment);
        setActionBar(R.id.toolbar);
        getIntentBundle();
        setView();
    }

    private void getIntentBundle() {
        mAccountNum = getIntent().getStringExtra("accnt_num");
        mAmount = getIntent().getStringExtra("amount");
    }

    private void setView() {
        // The inherited ivBarLeft view is given a back arrow and made to behave like the back key.
        ivBarLeft.setImageResource(R.drawable.arrow_back_white);
        ivBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(GuestPaymentActivity.this,"back button tapped","Pay for another acct","button_press");
                onBackPressed();
            }
        });
        GuestPaymentFragment fragment = new GuestPaymentFragment();

        // if pass in parameters
        if (mAccountNum != null && mAmount != null) {
            // If only one of the two values is present, the fragment gets no arguments at all. The
            // keys match the intent extras so the fragment reads the same names.
            Bundle bundle = new Bundle();
            bundle.putString("accnt_num", mAccountNum);
            bundle.putString("amount", mAmount);
            fragment.setArguments(bundle);
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with its class name. Replacing it means a second setView leaves a
        // single instance in the frame.
        transaction.replace(R.id.contentFrame, fragment, fragment.getClass().getName());
        transaction.show(fragment);
        // The commit is allowed to lose state, so it does not throw if it runs after the activity
        // state is saved.
        transaction.commitAllowingStateLoss();

    }


    @Override
    public void handleFailed(Response response) {
        if (response != null) {
            switch (response.getCode()) {
                // A non-billing account gets an upsell message in place of the server text.
                case ResponseCode.NOT_BILL_USER:
                    showAlert(null, getString(R.string.history_no_bill_upsell_desc));
                    break;
                default:
                    showAlert(null, response.getMessage());
                    break;
            }
        } else {
            // A null response means no server message exists, so a generic title and text are
            // used.
            showAlert(getString(R.string.error_alert_title), getString(R.string.error_unable_to_retrieve_information));
        }
    }
}
