/*
 * Shows a filter subscription built from the "MIF" parcelable: its package name, one clickable row
 * per child number, and add, upgrade, alert-settings and unsubscribe actions. refreshDashboard
 * rebuilds the rows and button visibility from the mif field, and setMif replaces that field and
 * redraws. The upgrade path is a chain of dialogs tied together by request codes and the shared
 * planNames and selectedIndex fields, ending in ChangePlanTask. Unsubscribe confirmation ends in
 * AddOnPurchaseTask2, and returning from the add-number screen reloads the data through
 * MIFLoadTask.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.MIF;
import com.fennofen.mysingtel.domain.MIFChild;
import com.fennofen.mysingtel.domain.MIFChildDetail;
import com.fennofen.mysingtel.domain.MIFPackage;
import com.fennofen.mysingtel.task.AddOnPurchaseTask2;
import com.fennofen.mysingtel.task.AlertSettingsTask;
import com.fennofen.mysingtel.task.ChangePlanTask;
import com.fennofen.mysingtel.task.ChildDetailTask;
import com.fennofen.mysingtel.task.MIFLoadTask;
import com.fennofen.mysingtel.task.UnsubscribeTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.StringUtils;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.dialogs.WebViewDialog;

import java.util.ArrayList;

public class MIFDashboardActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {
	private MIF mif;
	
	private String pmpCombinedInfo;
	private String productCode;
	private String productType;
	private String description;	
	/**
	 * When penaltyAmount and contractStartDate are both non-null, showConfirmation uses the longer
	 * message that includes contract terms.
	 */
	private String penaltyAmount;
	private String contractStartDate;
	private String contractEndDate;
	private boolean contractVas;
	
	private Typeface typeface;
	
	private LinearLayout container;
	private TextView headerTitle;
	private TextView dashboardTitle;
	private TextView subscriptionTitle;
	private TextView numberInfo;
	private Button upgradeButton;
	private Button alertSettingsButton;
	private Button unsubscribeButton;

	private ImageView addButton;
	
	/**
	 * Request codes for the upgrade and unsubscribe dialog chain, checked in onDialogResult.
	 */
	private final int REQUEST_TNC = 1;
	private final int REQUEST_CHANGE_PLAN = 2;
	private final int REQUEST_UPGRADE_CONFIRM = 3;
	private final int REQUEST_UNSUBSCRIBE = 4;
	
	/**
	 * Names of the plans offered in the last upgrade list, in list order; selectedIndex indexes
	 * into it across the later dialog steps.
	 */
	private ArrayList planNames;
	
	private int selectedIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (savedInstanceState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_mif_dashboard);
		
		Intent intent = getIntent();
		mif = intent.getParcelableExtra("MIF");
		pmpCombinedInfo = intent.getStringExtra("pmpCombinedInfo");
		productCode = intent.getStringExtra("productCode");
		productType = intent.getStringExtra("productType");
		description = intent.getStringExtra("description");
		
		contractVas = intent.getBooleanExtra("iscontractVas", false);
		penaltyAmount = intent.getStringExtra("penaltyAmount");
		contractStartDate = intent.getStringExtra("contractStartDate");
		contractEndDate = intent.getStringExtra("contractEndDate");
		
		typeface = AppConfig.getTypeface();
		
		dashboardTitle = (TextView) findViewById(R.id.textview_mif_dashboard_title);
		subscriptionTitle = (TextView) findViewById(R.id.textview_mif_dashboard_subscription_title);
		container = (LinearLayout) findViewById(R.id.linearlayout_mif_dashboard_container);
		numberInfo =(TextView) findViewById(R.id.textview_mif_dashboard_number_info);
		upgradeButton = (Button) findViewById(R.id.button_mif_dashboard_upgrade_plan);
		alertSettingsButton = (Button) findViewById(R.id.button_mif_dashboard_alert_settings);
		unsubscribeButton = (Button) findViewById(R.id.button_mif_dashboard_unsubscribe);
		
		upgradeButton.setOnClickListener(this);
		alertSettingsButton.setOnClickListener(this);
		unsubscribeButton.setOnClickListener(this);
		
		dashboardTitle.setTypeface(typeface, Typeface.BOLD);
		subscriptionTitle.setTypeface(typeface, Typeface.BOLD);
		numberInfo.setTypeface(typeface);
		upgradeButton.setTypeface(typeface);
		alertSettingsButton.setTypeface(typeface);
		
		headerTitle = (TextView) findViewById(R.id.textview_title);
		headerTitle.setText(getString(R.string.mobile_internet_filter));
		headerTitle.setTypeface(typeface);

		addButton = (ImageView) findViewById(R.id.imageview_header_icon);
		addButton.setVisibility(View.VISIBLE);
		addButton.setImageResource(R.drawable.btn_add);
		addButton.setOnClickListener(this);
		
		refreshDashboard();
	}
	
	private void refreshDashboard() {
		// Views are cleared first so that repeated calls, such as from setMif, do not stack rows.
		container.removeAllViews();
		subscriptionTitle.setText(mif.getPackageName(mif.getPackageId()));
		
		int maxMifChildCount = 0;
		
		// The child limit comes from the package whose id equals the current package id; with no
		// match it stays 0 and the add button is hidden.
		for (int j = 0; j < mif.getPackages().size(); j++) {
			if (mif.getPackageId().equals(((MIFPackage) mif.getPackages().get(j)).getId())) {
				maxMifChildCount = Integer.parseInt(((MIFPackage) mif.getPackages().get(j)).getMaxChildren());
			}
		}
		
		// Example: a limit of 3 with 3 children hides the add icon; with 2 children it is shown.
		if (mif.getChildren().size() >= maxMifChildCount) {
			addButton.setVisibility(View.GONE);
		} else {
			addButton.setVisibility(View.VISIBLE);
		}
		
		// Hide upgrade button if already at the highest mif package subscribed.
		int highestPackageSubscribedTo = 0;
		// Non-numeric package ids are skipped by the empty catch, so only numeric ids compete for
		// the highest.
		for (int j = 0; j < mif.getPackages().size(); j++) {
			try {
				if (Integer.parseInt(((MIFPackage) mif.getPackages().get(j)).getId()) > highestPackageSubscribedTo)
					highestPackageSubscribedTo = Integer.parseInt(((MIFPackage) mif.getPackages().get(j)).getId());
			} catch(Exception ex) {}
		}
		
		// Nothing here makes the button visible again, and a non-numeric current id leaves it as
		// it was.
		try {
			if (Integer.parseInt(mif.getPackageId()) == highestPackageSubscribedTo)
				upgradeButton.setVisibility(View.GONE);
		} catch(Exception ex) {}
		
		if (mif.getChildren().size() == 0) {
			numberInfo.setText(getString(R.string.no_numbers_yet));
		} else {
			for (int i = 0; i < mif.getChildren().size(); i++) {
				MIFChild child = (MIFChild) mif.getChildren().get(i);
				
				View entryView = getLayoutInflater().inflate(R.layout.row_mif_entry, container, false);
				TextView name = (TextView) entryView.findViewById(R.id.textview_row_name);
				TextView mobileNumber = (TextView) entryView.findViewById(R.id.textview_row_mobile_number);
				TextView status = (TextView) entryView.findViewById(R.id.textview_row_status);
				
				name.setText(StringUtils.format(getString(R.string.mif_name), child.getName()));
				mobileNumber.setText(StringUtils.format(getString(R.string.mif_mobile_number), child.getMobileNumber()));
				status.setText(StringUtils.format(getString(R.string.mif_status), child.getStatus()));
				
				name.setTypeface(typeface);
				mobileNumber.setTypeface(typeface);
				status.setTypeface(typeface);
				
				// Each row's view id is set to its child index so that onClick's final branch can
				// look the child up by view.getId().
				entryView.setOnClickListener(this);
				entryView.setId(i);
				
				container.addView(entryView);
				// Every row is followed by a divider, so two children give four views: row,
				// divider, row, divider.
				container.addView(getLayoutInflater().inflate(R.layout.divider, container, false));
			}
		}
	}
	
	public final void setMif(MIF mif) {
		this.mif = mif;
		
		refreshDashboard();
	}
	
	/**
	 * Opens the unsubscribe confirmation under REQUEST_UNSUBSCRIBE; when the contract start and
	 * penalty are both known, the penalty and contract period are placed ahead of the message.
	 */
	public final void showConfirmation(String message) {
		
		if(contractStartDate != null && penaltyAmount != null) {
			MessageDialog.show(MIFDashboardActivity.this, REQUEST_UNSUBSCRIBE, ("Penalty Amount: " + penaltyAmount + "\nContract Period: " + contractStartDate + " - " + contractEndDate + "\n\n" + message), getString(R.string.proceed), getString(R.string.cancel));
		}else {
			MessageDialog.show(MIFDashboardActivity.this, REQUEST_UNSUBSCRIBE, message, getString(R.string.proceed), getString(R.string.cancel));
		}
	}

	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TNC && resultCode == RESULT_OK) {
			// First step of upgrading: the plan picked from the list is stored, then the terms are
			// shown to accept or decline.
			selectedIndex = data.getIntExtra("selected_index", 0);
			
			WebViewDialog.showConfirmDialog(this, getString(R.string.tnc), "http://app.example/ecaps/mif/mif_tnc.jsp", getString(R.string.accept), getString(R.string.decline));
		}
		else if (requestCode == REQUEST_UNSUBSCRIBE && resultCode == RESULT_OK) {
			// A confirmed unsubscribe runs AddOnPurchaseTask2 with the product details from the
			// intent and an empty second argument.
			new AddOnPurchaseTask2(this, this).execute(productType, "", productCode, description, pmpCombinedInfo);
		}
		else if (requestCode == REQUEST_UPGRADE_CONFIRM && resultCode == RESULT_OK) {
			// Asks to proceed with the plan name at selectedIndex; proceeding comes back as
			// REQUEST_CHANGE_PLAN.
			MessageDialog.show(MIFDashboardActivity.this, REQUEST_CHANGE_PLAN, StringUtils.format(getString(R.string.you_have_chosen_to_upgrade), (String) planNames.get(selectedIndex)), getString(R.string.proceed), getString(R.string.cancel));
		}
		else if (requestCode == REQUEST_CHANGE_PLAN && resultCode == RESULT_OK) {
			String packageIndex = "";
			// The chosen name is mapped back to a package id by the first exact name match; with
			// no match an empty id is sent.
			for (int i = 0; i < mif.getPackages().size(); i++) {
				if (((MIFPackage) mif.getPackages().get(i)).getName().equals(planNames.get(selectedIndex))) {
					packageIndex = ((MIFPackage) mif.getPackages().get(i)).getId();
					break;
				}
			}
			
			new ChangePlanTask(this, this).execute(packageIndex, AppConfig.msisdn);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		
		// Request code 0 is the add-number screen started from addButton; code 1 is handled the
		// same way, reloading the subscription for the account msisdn.
		if (requestCode == 0 && responseCode == RESULT_OK) {
			new MIFLoadTask(this, null, this, "", null).execute(AppConfig.msisdn);
		}
		if (requestCode == 1 && responseCode == RESULT_OK) {
			new MIFLoadTask(this, null, this, "", null).execute(AppConfig.msisdn);
		}
		
	}

	@Override
	public void onClick(View view) {
		if (view == upgradeButton) {
			planNames = new ArrayList();
			for (int i = 0; i < mif.getPackages().size(); i++) {
				// An offered plan must have a numeric id larger than the current one; for example,
				// current "2" with packages 1, 2 and 3 offers only package 3.
				if (mif.getPackageId().length() > 0) {
				
					if (Integer.parseInt(mif.getPackageId()) < Integer.parseInt(((MIFPackage) mif.getPackages().get(i)).getId()))
						planNames.add(((MIFPackage) mif.getPackages().get(i)).getName());
					
				}else {
					// No current package: every plan counts as an upgrade
					planNames.add(((MIFPackage) mif.getPackages().get(i)).getName());
				}
			}
			// With no larger plan on offer, a message is shown instead of the list.
			if (planNames.size() == 0) {
				MessageDialog.show(MIFDashboardActivity.this, getString(R.string.cannot_upgrade_further));
				return;
			}
			
			// The choice comes back to onDialogResult under REQUEST_TNC with a "selected_index"
			// extra.
			ListDialog.show(MIFDashboardActivity.this, REQUEST_TNC, getString(R.string.select_plan_upgrade), planNames, 0);
		}
		
		else if (view == alertSettingsButton) {
			new AlertSettingsTask(this, this).execute();
		}
		
		else if (view == unsubscribeButton) {			
			// UnsubscribeTask receives the account ids and msisdn from AppConfig plus the product
			// details from the intent.
			new UnsubscribeTask(this, null,this, null).execute(
					AppConfig.userId, AppConfig.accountId, productCode, productType,
					AppConfig.msisdn, pmpCombinedInfo,
					description);
		}
		
		else if (view == addButton) {
			Intent intent = new Intent(this, MIFEditActivity.class);
			// The edit screen gets an empty MIFChildDetail and the fromAddNew flag, and is started
			// with request code 0 so that onActivityResult reloads on success.
			intent.putExtra("MIFChildDetail", new MIFChildDetail());
			intent.putExtra("fromAddNew", true);
			startActivityForResult(intent, 0);
		}
		
		else {
			// Any other clicked view is a child row; its id is the child's index in
			// mif.getChildren(), as set in refreshDashboard.
			MIFChild child = (MIFChild) mif.getChildren().get(view.getId());
			new ChildDetailTask(this, this).execute(child.getMobileNumber(), AppConfig.msisdn);
		}
	}
}
