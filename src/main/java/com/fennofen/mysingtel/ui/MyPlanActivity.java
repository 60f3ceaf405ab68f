/*
 * Shows the subscriber's plan details passed in as a MyPlan extra, plus an optional
 * next-bill-cycle string. onCreate fills fixed text views, then adds bullet lines to two layouts
 * for each non-empty plan field. The vouchers section and the more-info link are shown only when a
 * plan code exists. Tapping more info opens WebViewActivity with a fixed URL and title.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.constants.AppConstants;
import com.fennofen.mysingtel.domain.MyPlan;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.StringUtils;

public class MyPlanActivity extends BaseActivity implements View.OnClickListener {
    
    // variable for ui views
    private TextView nameView, accountNumberView, priceLabelView,
            accountNumberLabelView, titleView, pricePlanView, recontractView,
            vouchersView, moreInfoView;
    
    private LinearLayout recontractEligibilityLayout,
            vouchersEligibilityLayout;
    
    // variable for data
    private MyPlan myPlan;
    private String nextBillCycle;
    
    // variable for typeface
    private Typeface typeface;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // On recreation from saved state the screen asks to close; finish only schedules this, so
        // setup below still runs.
        if (savedInstanceState != null) {
            this.finish();
        }
        
        setContentView(R.layout.activity_my_plan);
        
        // retrieve intent data
        myPlan = getIntent().getParcelableExtra("my_plan");
        nextBillCycle = getIntent().getStringExtra("next_bill_cycle");
        
        typeface = AppConfig.getTypeface();
        
        // assign views to variables
        nameView = (TextView) findViewById(R.id.textview_my_plan_name);
        accountNumberView = (TextView) findViewById(R.id.textview_my_plan_account_number);
        accountNumberLabelView = (TextView) findViewById(R.id.textview_my_plan_account_number_text);
        pricePlanView = (TextView) findViewById(R.id.textview_my_plan_price_plan);
        priceLabelView = (TextView) findViewById(R.id.textview_my_plan_price_plan_text);
        recontractView = (TextView) findViewById(R.id.textview_my_plan_recontract);
        vouchersView = (TextView) findViewById(R.id.textview_my_plan_vouchers);
        moreInfoView = (TextView) findViewById(R.id.textview_local_moreinfo);
        recontractEligibilityLayout = (LinearLayout) findViewById(R.id.layout_my_plan_recontract_eligibility);
        vouchersEligibilityLayout = (LinearLayout) findViewById(R.id.layout_my_plan_vouchers_eligibility);
        
        // set typeface
        nameView.setTypeface(typeface, Typeface.BOLD);
        pricePlanView.setTypeface(typeface, Typeface.BOLD);
        accountNumberView.setTypeface(typeface, Typeface.BOLD);
        accountNumberLabelView.setTypeface(typeface);
        priceLabelView.setTypeface(typeface);
        recontractView.setTypeface(typeface, Typeface.BOLD);
        vouchersView.setTypeface(typeface, Typeface.BOLD);
        
        // add event listner
        moreInfoView.setOnClickListener(this);
        
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(R.string.my_plan_info);
        titleView.setTypeface(typeface);
        
        // set the views
        nameView.setText(myPlan.getPlanValidity());
        accountNumberView.setText(myPlan.getPlanPrice());
        
        // A non-empty cycle adds a suffix, e.g. plan name "Basic" and cycle "X" show "Basic (w.e.f
        // X)"; an empty or missing cycle shows the bare name.
        if (nextBillCycle != null) {
            String nex = ((nextBillCycle != null && !nextBillCycle
                    .equals("")) ? " (w.e.f " + nextBillCycle + ")" : "");
            pricePlanView.setText(myPlan.getPlanName() + nex);
        } else {
            pricePlanView.setText(myPlan.getPlanName());
        }
        
        vouchersView.setText(myPlan.getPlanCategory());
        
        // Each bullet is added only when its field is non-empty, so the recontract layout may hold
        // zero, one or two lines.
        if (!StringUtils.isEmpty(myPlan.getPlanDescription())) {
            recontractEligibilityLayout.addView(createBulletView(myPlan
                    .getPlanDescription()));
        }
        if (!StringUtils.isEmpty(myPlan.getPlanId())) {
            recontractEligibilityLayout.addView(createBulletView(myPlan
                    .getPlanId()));
        }
        
        // A plan code makes the vouchers layout, the vouchers label and the more-info link
        // visible; otherwise they keep their layout-defined visibility.
        if (!StringUtils.isEmpty(myPlan.getPlanCode())) {
            vouchersEligibilityLayout.setVisibility(View.VISIBLE);
            vouchersView.setVisibility(View.VISIBLE);
            vouchersEligibilityLayout.addView(createBulletView(myPlan
                    .getPlanCode()));
            moreInfoView.setVisibility(View.VISIBLE);
        }
        
    }
    
    // bullet for dynamic layout
    private TextView createBulletView(String s) {
        // Each call inflates a new TextView from the template with no parent, so the caller must
        // add it to a layout; the text is prefixed with "- " as a bullet.
        TextView tv = (TextView) getLayoutInflater().inflate(
                R.layout.textview_template, null);
        tv.setText("- " + s);
        tv.setTypeface(typeface);
        
        return tv;
    }
    
    @Override
    public void onClick(View v) {
        // Opens the more-info page in WebViewActivity, passing the URL and a fixed title as
        // extras.
        if (v == moreInfoView) {
            Intent intent = new Intent(this,
                    WebViewActivity.class);
            intent.putExtra("url", AppConstants.MORE_INFO_URL);
            intent.putExtra("title", "More Info");
            startActivity(intent);
        }
    }
}
