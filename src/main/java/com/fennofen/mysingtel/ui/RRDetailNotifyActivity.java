/*
 * Shows one rewards item and lets the user redeem it for points. The quantity and an optional SMS
 * number are checked first; the item's service-type fields then choose one of three routes. An
 * item with no eligible service type is confirmed at once. Type "501" asks which of the account's
 * mobile numbers to use. Any other type starts CheckRedemptionTask, and showRedeemDialog takes the
 * returned plan. Each route ends in a confirmation dialog whose request code tells onDialogResult
 * which extra arguments RedeemRequestTask needs. selectedOption and selectedIndex carry the user's
 * choice from the pick step to that confirmation step.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LineItem;
import com.fennofen.mysingtel.domain.PlanDetail;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.listener.PriceDetailListener;
import com.fennofen.mysingtel.tasks.CheckRedemptionTask;
import com.fennofen.mysingtel.tasks.RedeemRequestTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.PhoneNumberValidator;
import com.fennofen.mysingtel.util.StringUtils;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;

public class RRDetailNotifyActivity extends BaseActivity implements View.OnClickListener, PriceDetailListener, DialogResultListener {
	
	private TextView titleView, toolbarTitle;
	private TextView priceSummary;
	private TextView detailView;
	private TextView quantityLabel;
	private TextView smsAlertView, smsAlertDescView;
	private TextView tncView;
	
	EditText quantityInput;
	private EditText smsInput;
	private Button redeemButton;
	
	private Typeface typeface;
	
	private RRItem rrItem;
	private PlanDetail selectedOption;
	
	/**
	 * Request codes passed to MessageDialog and ListDialog; onDialogResult compares against them
	 * to learn which dialog answered, so each code must stay distinct.
	 */
	private final int dropDownRequest = 0, mobileRequest = 1, confirmRequest = 2, dropDownConfirmRequest = 3, mobileConfirmRequest = 4;
	
	/**
	 * Position of the chosen drop-down option or mobile number. It is reset to 0 when there is
	 * only one choice and no list dialog is shown.
	 */
	private int selectedIndex = 0;
	
	
	@Override
	public void onClick(View v) {
		
		if (v == redeemButton) {
			
			// An empty field and the exact strings "0" and "00" are rejected before the digit
			// loop, which would accept both zeros.
			if ((quantityInput.getText().length() == 0) || quantityInput.getText().toString().equals("0") || quantityInput.getText().toString().equals("00")) {
				MessageDialog.show(this, getString(R.string.invalid_quantity));
				return;
			}
			
			// Every character must be a digit, so signs, spaces and decimal points are rejected
			// before Integer.parseInt runs further down.
			for (int i= 0;i < quantityInput.getText().length(); i++) {
				if (!(Character.isDigit(quantityInput.getText().charAt(i)))) {
					MessageDialog.show(this, getString(R.string.invalid_quantity));
					return;
				}
			}
			
			// The SMS number is optional; it is validated only when the field is not empty.
			if (smsInput.getText().length() > 0) {
				if (!PhoneNumberValidator.isValid(smsInput.getText().toString())) {
					MessageDialog.show(this, getString(R.string.invalid_mobile_number));
					return;
				}
			}
			
			// An empty eligible service type means no account choice is needed, so the
			// confirmation goes out under confirmRequest and the plain three-argument redeem
			// follows.
			if (rrItem.getEligibleArborSvcType().length() == 0) {
				
				ArrayList dialogLabels = new ArrayList();
				
				// Points needed for the whole order, e.g. quantity "3" with item points "250"
				// gives 750. The three labels then fill the placeholders of redeem_item_worth in
				// order: quantity, item name, total.
				int total = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(rrItem.getPoints());
				
				dialogLabels.add(quantityInput.getText().toString());
				dialogLabels.add(rrItem.getItemName());
				dialogLabels.add("" + total);
				
				MessageDialog.show(this, confirmRequest, StringUtils.fillPlaceholders(getString(R.string.redeem_item_worth), dialogLabels), getString(R.string.proceed), getString(R.string.cancel));

			}
			else {
				if (rrItem.getArborSvcType().equals("501")) {
					
					
					ArrayList options = AppConfig.getRewardsAccount().getMobileNumbers();
					
					// With no mobile numbers on the rewards account the item cannot be redeemed.
					// With one number the list dialog is skipped and index 0 is used. With
					// several, the user picks one and the answer arrives under mobileRequest.
					if (options.size() == 0) {
						MessageDialog.show(this, getString(R.string.not_eligible_for_redemption));
					}
					else if (options.size() == 1) {
						selectedIndex = 0;
						
						ArrayList dialogLabels = new ArrayList();
						
						int total = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(rrItem.getPoints());
						
						dialogLabels.add(quantityInput.getText().toString());
						dialogLabels.add(rrItem.getItemName());
						dialogLabels.add("" + total);
						
						MessageDialog.show(this, mobileConfirmRequest, StringUtils.fillPlaceholders(getString(R.string.redeem_item_worth), dialogLabels), getString(R.string.proceed), getString(R.string.cancel));
					}
					else {
						ListDialog.show(this, mobileRequest, getString(R.string.select_mobile_number), AppConfig.getRewardsAccount().getMobileNumbers(), 0);
					}
					
					
				}
				else {
					// The task receives this activity in all three arguments, and its list holds
					// only the eligible service type.
					new CheckRedemptionTask(this, this, this).execute(new String[] {rrItem.getEligibleArborSvcType()});
				}
				
			}
			
			
		}
		else if (v == tncView) {
			MessageDialog.show(this, getString(R.string.tnc), rrItem.getTerms());
		}
		
	}
	
	@Override
	public final void showRedeemDialog(PlanDetail plan) {
		// Kept so that the dropDownConfirmRequest branch of onDialogResult can read the plan's key
		// and the chosen option.
		selectedOption = plan;
		
		// A "DropDownList" plan needs an option picked. A single option is chosen at once; several
		// go through ListDialog under dropDownRequest. Any other input type goes straight to the
		// plain confirmRequest confirmation.
		if (plan.getInputType().equals("DropDownList")) {
			if (plan.getOptions().size() == 1) {
				selectedIndex = 0;
				
				ArrayList dialogLabels = new ArrayList();
				
				int total = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(rrItem.getPoints());
				
				dialogLabels.add(quantityInput.getText().toString());
				dialogLabels.add(rrItem.getItemName());
				dialogLabels.add("" + total);
				
				MessageDialog.show(this, dropDownConfirmRequest, StringUtils.fillPlaceholders(getString(R.string.redeem_item_worth), dialogLabels), getString(R.string.proceed), getString(R.string.cancel));
			}
			else {
				ListDialog.show(this, dropDownRequest, plan.getTitle(), plan.getOptions(), 0);
			}
		}
		else {
			
			ArrayList dialogLabels = new ArrayList();
			
			int total = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(rrItem.getPoints());
			
			dialogLabels.add(quantityInput.getText().toString());
			dialogLabels.add(rrItem.getItemName());
			dialogLabels.add("" + total);
			
			MessageDialog.show(this, confirmRequest, StringUtils.fillPlaceholders(getString(R.string.redeem_item_worth), dialogLabels), getString(R.string.proceed), getString(R.string.cancel));
		}
		
		
	}
	
	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		
		// The two pick dialogs store the chosen index and then show the same points confirmation,
		// under the matching confirm code. A cancelled pick falls through to the else block and
		// matches none of its cases, so nothing happens.
		if (requestCode == dropDownRequest && resultCode == Activity.RESULT_OK) {
			selectedIndex = data.getIntExtra("selected_index", 0);
			
			ArrayList dialogLabels = new ArrayList();
			
			int total = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(rrItem.getPoints());
			
			dialogLabels.add(quantityInput.getText().toString());
			dialogLabels.add(rrItem.getItemName());
			dialogLabels.add("" + total);
			
			MessageDialog.show(this, dropDownConfirmRequest, StringUtils.fillPlaceholders(getString(R.string.redeem_item_worth), dialogLabels), getString(R.string.proceed), getString(R.string.cancel));
		}
		else if (requestCode == mobileRequest && resultCode == Activity.RESULT_OK) {
			selectedIndex = data.getIntExtra("selected_index", 0);
			
			ArrayList dialogLabels = new ArrayList();
			
			int total = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(rrItem.getPoints());
			
			dialogLabels.add(quantityInput.getText().toString());
			dialogLabels.add(rrItem.getItemName());
			dialogLabels.add("" + total);
			
			MessageDialog.show(this, mobileConfirmRequest, StringUtils.fillPlaceholders(getString(R.string.redeem_item_worth), dialogLabels), getString(R.string.proceed), getString(R.string.cancel));
		}
		else {
			if (requestCode == confirmRequest && resultCode == Activity.RESULT_OK) {
				// Plain redeem: category id, item id and quantity. The SMS number is handed to the
				// task separately and may be empty.
				new RedeemRequestTask(this, this, smsInput.getText().toString()).execute(new String[] {rrItem.getCatId(), rrItem.getItemId(), quantityInput.getText().toString()});
			}
			else if (requestCode == dropDownConfirmRequest && resultCode == Activity.RESULT_OK) {
				// Drop-down redeem adds the plan key, the option text at selectedIndex, and both
				// service types.
				new RedeemRequestTask(this, this, smsInput.getText().toString()).execute(new String[] {rrItem.getCatId(), rrItem.getItemId(), quantityInput.getText().toString(), selectedOption.getKey(), selectedOption.getOptions().get(selectedIndex), rrItem.getArborSvcType(), rrItem.getSvcType()});
			}
			else if (requestCode == mobileConfirmRequest && resultCode == Activity.RESULT_OK) {
				// The index chosen from getMobileNumbers is used to read getLineItems, so the two
				// lists are taken as matching by position.
				LineItem item = AppConfig.getRewardsAccount().getLineItems().get(selectedIndex);
				new RedeemRequestTask(this, this, smsInput.getText().toString()).execute(new String[] {rrItem.getCatId(), rrItem.getItemId(), quantityInput.getText().toString(), item.getId(), rrItem.getArborSvcType(), rrItem.getSvcType()});
			}
			else if (requestCode == 5) { 
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
		
	}
	
	/**
	 * Keeps the price line in step with the quantity field, e.g. "3" with 250 points reads "3
	 * <item name><for_txt> 750 <points>". When the field is cleared it goes back to the unit
	 * price.
	 */
	private TextWatcher quantityWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				priceSummary.setText(new StringBuilder(s.toString()).append(" ").append(rrItem.getItemName()).append(getString(R.string.for_txt)).append(" ").append((Integer.parseInt(rrItem.getPoints()) * Integer.parseInt(s.toString()))).append(" ").append(getString(R.string.points)).toString());
			}
			else {
				priceSummary.setText(rrItem.getPoints() + " " + getString(R.string.points));
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	};

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (savedState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_detail_notify);
		
		rrItem = getIntent().getParcelableExtra("item");
		
		typeface = AppConfig.getTypeface();
		
		titleView = (TextView) findViewById(R.id.textview_rr_detail_title);
		priceSummary = (TextView) findViewById(R.id.textview_rr_detail_pricesummary);
		detailView = (TextView) findViewById(R.id.textview_rr_detail_detail);
		tncView = (TextView) findViewById(R.id.textview_rr_detail_tnc);
		quantityLabel = (TextView) findViewById(R.id.textview_rr_detail_qty);
		smsAlertView = (TextView) findViewById(R.id.textview_rr_detail_sms_alert);
		smsAlertDescView = (TextView) findViewById(R.id.textview_rr_detail_sms_alert_desc);
		
		quantityInput = (EditText) findViewById(R.id.edittext_rr_detail_qty);
		smsInput = (EditText) findViewById(R.id.edittext_rr_detail_sms);
		redeemButton = (Button) findViewById(R.id.button_rr_detail_redeem);
		
		titleView.setTypeface(typeface);
		titleView.setTypeface(typeface, Typeface.BOLD);
		priceSummary.setTypeface(typeface, Typeface.BOLD);
		smsAlertView.setTypeface(typeface, Typeface.BOLD);
		smsAlertDescView.setTypeface(typeface);
		detailView.setTypeface(typeface);
		tncView.setTypeface(typeface);
		quantityLabel.setTypeface(typeface);
		quantityInput.setTypeface(typeface);
		smsInput.setTypeface(typeface);
		
		// Places the cursor after any preset quantity so typing adds to it.
		quantityInput.setSelection(quantityInput.getText().length());
		
		quantityInput.addTextChangedListener(quantityWatcher);
		redeemButton.setTypeface(typeface);
		redeemButton.setOnClickListener(this);
		tncView.setOnClickListener(this);
		
		// With the "hidePoints" extra the screen is view-only: the price, quantity and redeem
		// button are hidden. The terms link still works.
		if (getIntent().getBooleanExtra("hidePoints", false)) {
			priceSummary.setVisibility(View.GONE);
			quantityLabel.setVisibility(View.GONE);
			quantityInput.setVisibility(View.GONE);
			redeemButton.setVisibility(View.GONE);
		}
		
		// Keeps the keyboard from opening on entry even though the quantity field is editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		titleView.setText(rrItem.getItemName());
		priceSummary.setText(new StringBuilder(String.valueOf(rrItem.getPoints())).append(" ").append(getString(R.string.points)).toString());
		detailView.setText(rrItem.getDescription());

		toolbarTitle = (TextView) findViewById(R.id.textview_title);
		toolbarTitle.setText(getString(R.string.red_rewards));
		toolbarTitle.setTypeface(typeface);
		
	}
}
