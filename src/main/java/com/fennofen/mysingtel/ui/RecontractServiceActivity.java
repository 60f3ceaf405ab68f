/*
 * Lists the account's services that can be recontracted and starts the recontract flow for the one
 * the user taps. A tap records the choice in appointment slot 0 and in fields that later dialog
 * callbacks read. It then either asks for confirmation or runs ReserveRecontractTask at once. The
 * public methods handlePlan, validateRecontract and checkPlanEligibility continue the flow: they
 * open a status screen, run ValidateRecontractTask, or run an appointment update or change task.
 * Dialog answers arrive in onDialogResult, keyed by request code.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.MyPlan;
import com.fennofen.mysingtel.domain.RecontractService;
import com.fennofen.mysingtel.tasks.AppointmentChangeTask;
import com.fennofen.mysingtel.tasks.AppointmentUpdateTask;
import com.fennofen.mysingtel.tasks.ReserveRecontractTask;
import com.fennofen.mysingtel.tasks.ValidateRecontractTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.ServiceListAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;

public class RecontractServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogResultListener {

	private TextView titleView;
	private ListView serviceListView;
	private ServiceListAdapter serviceAdapter;
	private Typeface typeface;

	/**
	 * Parcelable services passed in under "service_recontract"; the adapter is built on this list
	 * and reads items from it by position.
	 */
	private ArrayList services;
	private String type;
	/**
	 * Key from the launching Intent, stored as the first value of every Appointment this screen
	 * writes to slot 0.
	 */
	private String key;
	private TextView recontractView;
	/**
	 * isMobile, serviceTypeId, serviceNumber and reconServiceName are copied from the tapped item
	 * in onItemClick. Dialog callbacks and later steps read them, so they hold nothing useful
	 * until an item has been tapped.
	 */
	private boolean isMobile;

	private String serviceTypeId;
	private String serviceNumber;
	private MyPlan plan;
	private String reconServiceName;

	/**
	 * Keeps the plan for launchStatusScreen. An empty contract end date goes straight to the
	 * status screen; otherwise the end date is shown in a dialog with request code 2, and only
	 * Proceed opens the status screen.
	 */
	public void handlePlan(MyPlan plan) {
		this.plan = plan;
		String endDate = plan.getContractEnd();
		if (endDate.isEmpty()) {
			launchStatusScreen();
		} else MessageDialog.show(this, 2,
				plan.getContractEnd(), getString(R.string.proceed), getString(R.string.cancel));
	}

	/**
	 * Picks the mobile or non-mobile status screen from the flag of the last tapped item and hands
	 * over the plan, type and flag; the service code goes along only for the mobile screen, which
	 * shows it as the plan name.
	 */
	private void launchStatusScreen() {
		Intent intent = null;
		if (isMobile) {
			intent = new Intent(this, RecontractStatusActivityMobile.class);
		} else {
			intent = new Intent(this, RecontractStatusActivityNonMobile.class);
		}
		intent.putExtra("my_plan", plan);
		intent.putExtra("type", type);
		intent.putExtra("is_mobile", isMobile);
		if (isMobile) {
			intent.putExtra("recon_service_name", reconServiceName);
		}
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_recontract);

		services = getIntent().getParcelableArrayListExtra("service_recontract");
		type = getIntent().getStringExtra("type");
		key = getIntent().getStringExtra("key");
		typeface = AppConfig.getTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);

		titleView.setText(getString(R.string.title_recontract));
		titleView.setTypeface(typeface);
		
		serviceListView = (ListView) findViewById(R.id.listview_service_recontract);

		serviceAdapter = new ServiceListAdapter(this, services);
		serviceListView.setAdapter(serviceAdapter);
		serviceListView.setOnItemClickListener(this);

		recontractView = (TextView) findViewById(R.id.textview_title_recontract);
		recontractView.setTypeface(typeface);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes the adapter's list, so this is the row the user tapped.
		RecontractService item = serviceAdapter.getService(position);
		// the recontract selection is kept in appointment slot 0
		AppConfig.putAppointment(0, new Appointment(key,
				item.getCode(), item.getTitle()));
		Log.d("TAG", "item.getServiceTypeId() : " + item.getTitle());
		// These fields outlive the tap: the request-code-3 dialog and later validation read them
		// instead of the item.
		reconServiceName = item.getCode();
		isMobile = item.isMobile();
		serviceTypeId = item.getTitle();
		serviceNumber = item.getSubtitle();
		Log.d("TAG", "item.isMobile() : " + item.isMobile() + "  serviceNum : "
				+ serviceNumber);
		// Renewable items need confirmation first, showing the item's note, and Proceed reruns the
		// same reservation in onDialogResult; others reserve at once with type and the item title.
		if (item.isRenewable()) {
			MessageDialog.show(this,
					3, item.getNote(),
					getString(R.string.proceed), getString(R.string.cancel));
		} else {
			ReserveRecontractTask task = new ReserveRecontractTask(
					RecontractServiceActivity.this,
					RecontractServiceActivity.this, item.isMobile());
			task.execute(AppConfig.loginId, AppConfig.sessionId,
					AppConfig.accountId, type, item.getTitle());
		}
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		// request code 2 is raised by handlePlan, 3 by onItemClick
		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			Log.d("TAG", "validate on clk of proceed");
			ValidateRecontractTask task = new ValidateRecontractTask(
					RecontractServiceActivity.this,
					RecontractServiceActivity.this, isMobile);
			task.execute(AppConfig.loginId, AppConfig.sessionId,
					AppConfig.accountId, serviceTypeId, serviceNumber);
		}

		if (requestCode == 2
				&& resultCode == RESULT_OK) {
			launchStatusScreen();
		}

		// serviceTypeId and isMobile hold the tapped item's title and flag, so this matches the
		// direct reservation path in onItemClick.
		if (requestCode == 3
				&& resultCode == RESULT_OK) {
			ReserveRecontractTask task = new ReserveRecontractTask(
					RecontractServiceActivity.this,
					RecontractServiceActivity.this, isMobile);
			task.execute(AppConfig.loginId, AppConfig.sessionId,
					AppConfig.accountId, type, serviceTypeId);
		}
	}

	public void validateRecontract() {
		Log.d("TAG", "next screen recon");
		ValidateRecontractTask task = new ValidateRecontractTask(
				RecontractServiceActivity.this,
				RecontractServiceActivity.this, isMobile);
		task.execute(AppConfig.loginId, AppConfig.sessionId,
				AppConfig.accountId, serviceTypeId, serviceNumber);
	}
	
	/**
	 * Overwrites slot 0, keeping the key and service code but putting the plan status where the
	 * service title was. Subscribed plans run AppointmentUpdateTask with the three session values;
	 * others run AppointmentChangeTask with an empty fourth argument.
	 */
	public void checkPlanEligibility(MyPlan myPlan) {
		AppConfig.putAppointment(0, new Appointment(
				key, reconServiceName, myPlan.getStatus()));
		if (myPlan.isSubscribed()) {
			AppointmentUpdateTask task = new AppointmentUpdateTask(
					RecontractServiceActivity.this,
					RecontractServiceActivity.this, myPlan.isSubscribed(), type, false);
			task.execute(AppConfig.loginId, AppConfig.sessionId,
					AppConfig.accountId);
		} else {
			AppointmentChangeTask task = new AppointmentChangeTask(
					this,
					this, myPlan.isSubscribed(), type, false);
			task.execute(AppConfig.loginId, AppConfig.sessionId,
					AppConfig.accountId, "");	
		}
	}
}
