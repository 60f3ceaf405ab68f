/*
 * Shows the recontract status for a non-mobile service: the plan's contract term as the heading
 * and, when present, its description as one bullet line. Plan, type and mobile flag come from the
 * launching Intent. The Continue button chooses AppointmentUpdateTask or AppointmentChangeTask by
 * that flag, passing the session values from AppConfig.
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

public class RecontractStatusActivityNonMobile extends BaseActivity implements
		DialogResultListener, View.OnClickListener {

	private TextView planNameView;
	private TextView recontractView;
	private Button continueButton;
	private LinearLayout eligibilityLayout;

	private MyPlan plan;
	private String type;
	private Typeface typeface;
	/**
	 * Read from "is_mobile" with default false; the list screen opens this activity only for
	 * non-mobile items, so Continue normally takes the AppointmentChangeTask branch.
	 */
	private boolean isMobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ci_eligibility_nonmobile);

		plan = (MyPlan) getIntent().getParcelableExtra("my_plan");
		type = getIntent().getStringExtra("type");
		isMobile = getIntent().getBooleanExtra("is_mobile", false);
		Log.d("TAG", "isMobile in recon status act : " + isMobile);
		typeface = AppConfig.getTypeface();

		typeface = AppConfig.getTypeface();

		planNameView = (TextView) findViewById(R.id.textview_my_plan_name);
		recontractView = (TextView) findViewById(R.id.textview_my_plan_recontract);
		eligibilityLayout = (LinearLayout) findViewById(R.id.layout_my_plan_recontract_eligibility);
		continueButton = (Button) findViewById(R.id.button_continue);
		continueButton.setVisibility(View.VISIBLE);

		planNameView.setTypeface(typeface, Typeface.BOLD);
		recontractView.setTypeface(typeface, Typeface.BOLD);
		continueButton.setTypeface(typeface);
		continueButton.setOnClickListener(this);

		// The contract term, not the plan name, is the heading here; plan must be non-null.
		planNameView.setText(plan.getContractTerm());
		if (!StringUtils.isEmpty(plan.getPlanDescription())) {
			addElegibilityInfo(plan.getPlanDescription());
		}
		
	}

	/**
	 * Builds a "- " bullet from the template and appends it to the eligibility layout, so each
	 * call adds one more line below earlier ones.
	 */
	private void addElegibilityInfo(String info) {
		LayoutInflater inflater = getLayoutInflater();
		TextView view = (TextView) inflater.inflate(R.layout.textview_template,
				null);
		view.setText("- " + info);
		view.setTypeface(typeface);
		eligibilityLayout.addView(view);
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		if (v == continueButton) {
			Log.d("TAG", "continue btn click");
			if (isMobile) {
				AppointmentUpdateTask task = new AppointmentUpdateTask(
						RecontractStatusActivityNonMobile.this,
						RecontractStatusActivityNonMobile.this, isMobile, type, false);
				task.execute( AppConfig.loginId, AppConfig.sessionId,
						AppConfig.accountId);
			} else {
				// The fourth argument is empty here, while ReserveHandsetActivity passes a handset
				// model in the same position.
				AppointmentChangeTask task = new AppointmentChangeTask(
						RecontractStatusActivityNonMobile.this,
						RecontractStatusActivityNonMobile.this, isMobile, type, false);
				task.execute( AppConfig.loginId, AppConfig.sessionId,
						AppConfig.accountId, "");
			}
		}
	}

}
