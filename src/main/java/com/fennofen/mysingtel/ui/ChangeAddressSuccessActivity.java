/*
 * Confirmation screen after a billing-address change. It takes the formatted address and effective
 * date from intent extras and renders both as HTML. The date is inserted into a string resource
 * before rendering. The back key is ignored, so leaving goes through the back-to-bills button with
 * RESULT_OK, and the success animation starts on every resume.
 */
package com.fennofen.mysingtel.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class ChangeAddressSuccessActivity extends BaseActivity {


    AnimationDrawable successAnimation;
    Button btnBackBills;
    TextView tvDate, tvAddress;
    String address, effectiveDate;
    /**
     * This button is the only way out of the screen; it reports RESULT_OK so the caller can react.
     */
    private View.OnClickListener mBackToBillsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(ChangeAddressSuccessActivity.this,"change address: back to bill button tapped","Bills - Change address success","button_press");
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentBundle();
        setView();
        AnalyticTracker.trackByScreenName(this,"Bills - Change address success");
    }

    private void getIntentBundle() {
        // Both extras are read as strings and passed to Html.fromHtml, so any markup in them is
        // shown formatted.
        address = getIntent().getStringExtra("args_format_address");
        effectiveDate = getIntent().getStringExtra("args_effective_date");

    }

    private void setView() {
        setContentView(R.layout.activity_change_address_success);
        setActionBar(R.id.toolbar);
        btnBackBills = (Button) findViewById(R.id.btnBackBills);
        btnBackBills.setOnClickListener(mBackToBillsClickListener);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvAddress.setText(Html.fromHtml(address));
        // The effective date fills the placeholder in the resource text first, and the combined
        // string is then parsed as HTML.
        tvDate.setText(Html.fromHtml(String.format(getString(R.string.change_address_success_date),effectiveDate)));

        ImageView ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        successAnimation = (AnimationDrawable) ivSuccess.getDrawable();
    }

    @Override
    protected String getActionBarTitle() {
        return getTitle().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other success screens, this one does not change the image's visibility before
        // starting.
        successAnimation.start();
    }
}
