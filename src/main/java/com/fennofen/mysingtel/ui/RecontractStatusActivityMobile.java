/*
 * Shows the recontract status for a mobile service and lets the user continue the appointment
 * flow. onCreate reads the plan, type, mobile flag and service code from the launching Intent. It
 * fills the header views and adds a bullet line for each non-empty description and plan id. The
 * Continue button runs AppointmentUpdateTask when the flag is set, and otherwise
 * AppointmentChangeTask with an empty extra argument; both use the session values held in
 * AppConfig.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.MyPlan;
import com.fennofen.mysingtel.tasks.AppointmentUpdateTask;
import com.fennofen.mysingtel.tasks.AppointmentChangeTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.StringUtils;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

public class RecontractStatusActivityMobile extends BaseActivity implements
		DialogResultListener,View.OnClickListener{

	private TextView planNameView;
	private TextView accountNumberView;
	private TextView pricePlanTextView;
	private TextView accountNumberTextView;
	private TextView titleView;
	private TextView pricePlanView;
	private TextView recontractView;
	private Button continueButton;
	private LinearLayout eligibilityLayout;

	/**
	 * Passed in as "my_plan"; onCreate dereferences it, so the Intent must carry it.
	 */
	private MyPlan plan;
	private String type;
	private Typeface typeface;
	/**
	 * Defaults to false when the extra is absent, which routes Continue to AppointmentChangeTask.
	 */
	private boolean isMobile;
	private String reconServiceName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ci_eligibility_mobile);

		plan = (MyPlan) getIntent().getParcelableExtra("my_plan");
		type = getIntent().getStringExtra("type");
		isMobile = getIntent().getBooleanExtra("is_mobile", false);
		// Service code of the item chosen on the list screen; sent only when that item was mobile.
		reconServiceName = getIntent().getStringExtra("recon_service_name");
		Log.d("TAG", "isMobile in recon status act : " + isMobile);
		typeface = AppConfig.getTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);

		titleView.setText(getString(R.string.recontract_status));
		titleView.setTypeface(typeface);
		
		typeface = AppConfig.getTypeface();

		planNameView = (TextView) findViewById(R.id.textview_my_plan_name);
		accountNumberView = (TextView) findViewById(R.id.textview_my_plan_account_number);
		accountNumberTextView = (TextView) findViewById(R.id.textview_my_plan_account_number_text);
		pricePlanView = (TextView) findViewById(R.id.textview_my_plan_price_plan);
		pricePlanTextView = (TextView) findViewById(R.id.textview_my_plan_price_plan_text);
		recontractView = (TextView) findViewById(R.id.textview_my_plan_recontract);
		eligibilityLayout = (LinearLayout) findViewById(R.id.layout_my_plan_recontract_eligibility);
		continueButton = (Button) findViewById(R.id.button_continue);
		continueButton.setVisibility(View.VISIBLE);

		planNameView.setTypeface(typeface, Typeface.BOLD);
		pricePlanView.setTypeface(typeface, Typeface.BOLD);
		accountNumberView.setTypeface(typeface, Typeface.BOLD);
		accountNumberTextView.setTypeface(typeface);
		pricePlanTextView.setTypeface(typeface);
		recontractView.setTypeface(typeface, Typeface.BOLD);
		continueButton.setTypeface(typeface);
		continueButton.setOnClickListener(this);
		
		// Each view gets a different field than its ID names: the name view shows the service
		// code, the price-plan view the plan name and the account-number view the plan price.
		planNameView.setText(reconServiceName);
		pricePlanView.setText(plan.getPlanName());
		accountNumberView.setText(plan.getPlanPrice());
		
		// The description is added before the plan id, so the bullets keep that order; empty
		// values add no line.
		if (!StringUtils.isEmpty(plan.getPlanDescription())) {
			TextView planDesc = createBulletView(plan.getPlanDescription());
			eligibilityLayout.addView(planDesc);
		}
		if (!StringUtils.isEmpty(plan.getPlanId())) {
			TextView planId = createBulletView(plan.getPlanId());
			eligibilityLayout.addView(planId);
		}
	}

	/**
	 * This screen opens no dialog, so the callback does nothing.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		// The identity check keeps clicks from any other view from starting a task.
		if (v == continueButton) {
			Log.d("TAG", "continue btn click");
			if (isMobile) {
				AppointmentUpdateTask task = new AppointmentUpdateTask(
						RecontractStatusActivityMobile.this,
						RecontractStatusActivityMobile.this, isMobile, type, false);
				task.execute(AppConfig.loginId, AppConfig.sessionId,
						AppConfig.accountId);
			} else {
				AppointmentChangeTask task = new AppointmentChangeTask(RecontractStatusActivityMobile.this, RecontractStatusActivityMobile.this, isMobile, type, false);
				task.execute(AppConfig.loginId, AppConfig.sessionId,
						AppConfig.accountId, "");	
			}
		}
	}
	
	/**
	 * Inflates a fresh TextView from the template with no parent and prefixes "- "; the caller
	 * adds it to the eligibility layout, which then supplies default layout parameters.
	 */
	private TextView createBulletView(String str) {
		LayoutInflater inflater = getLayoutInflater();
		TextView view = (TextView) inflater.inflate(R.layout.textview_template, null);
		view.setText("- " + str);
		view.setTypeface(typeface);
		return view;
	}

}
