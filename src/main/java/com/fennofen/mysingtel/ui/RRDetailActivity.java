/*
 * Shows one reward item and runs its redemption: the redeem button validates the quantity, then
 * picks a confirmation path from the item's eligible service type. The confirming paths raise a
 * MessageDialog under one of the code constants, and onDialogResult turns a RESULT_OK for that id
 * into a RedeemRequestTask whose argument list differs per id. Service type 501 is handled locally
 * from the rewards account's mobile numbers, other non-empty types go to CheckRedemptionTask, and
 * showRedeemDialog chooses the next dialog from a plan. selectedPlan and selectedIndex carry the
 * user's choices between dialog steps.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.StringUtils;

import java.util.ArrayList;

public class RRDetailActivity extends BaseActivity implements View.OnClickListener, PriceDetailListener, DialogResultListener {
	/**
	 * These are dialog ids. codeInitial and codePick mark list dialogs for choosing a plan option
	 * or a mobile number. codeConfirm, codeSubmit and codeFinal mark confirmations whose positive
	 * result sends a request with no plan, with a plan option, or with a line item, respectively.
	 */
	private final int codeInitial = 0;
	private final int codePick = 1;
	private final int codeConfirm = 2;
	private final int codeSubmit = 3;
	private final int codeFinal = 4;

	
	private TextView titleView;
	private TextView toolbarTitle;
	TextView priceSummary;
	private TextView detailView;
	private TextView tncView;
	private TextView quantityLabel;
	EditText quantityInput;
	private Button redeemButton;
	
	private Typeface typeface;
	
	RRItem item;
		
	/**
	 * Set by showRedeemDialog and read again when the codeSubmit dialog returns, so it must
	 * outlive the dialog round trip.
	 */
	private PlanDetail selectedPlan;
	
	/**
	 * Holds the position chosen in a list dialog, or 0 when only one choice exists. It indexes
	 * plan options for codeSubmit and the rewards account's line items for codeFinal.
	 */
	private int selectedIndex = 0;
	
	private TextWatcher quantityWatcher = new QuantityTextWatcher(this);
	
	@Override
	public final void showRedeemDialog(PlanDetail plan) {
		selectedPlan = plan;
		
		if (plan.getInputType().equals("DropDownList")) {
			if (plan.getOptions().size() == 1) {
				selectedIndex = 0;
				
				ArrayList worthArgs = new ArrayList();
        		// Points owed are quantity times the item's unit points, both parsed from strings.
        		// For example, quantity 3 at 150 points gives 450, passed as the third format
        		// argument after quantity and item name.
        		int realPoints = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(item.getPoints());
        		worthArgs.add(quantityInput.getText().toString());
        		worthArgs.add(item.getItemName());
        		worthArgs.add("" + realPoints);

				MessageDialog.show(this, codeSubmit, StringUtils.format(getString(R.string.redeem_item_worth), worthArgs), getString(R.string.proceed), getString(R.string.cancel));
			}
			else {
				ListDialog.show(this, codeInitial, plan.getTitle(), plan.getOptions(), 0);
			}
		}
		else {
			ArrayList worthArgs = new ArrayList();
    		int realPoints = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(item.getPoints());
    		worthArgs.add(quantityInput.getText().toString());
    		worthArgs.add(item.getItemName());
    		worthArgs.add("" + realPoints);

			MessageDialog.show(this, codeConfirm, StringUtils.format(getString(R.string.redeem_item_worth), worthArgs), getString(R.string.proceed), getString(R.string.cancel));
		}
	}
	
	@Override
	public final void onDialogResult(int id, int which, Intent data) {
		if (id == codeInitial) {
			if (which == Activity.RESULT_OK) {
				// The chosen option index is stored before confirming, because the codeSubmit
				// handler reads the option from it.
				selectedIndex = data.getIntExtra("selected_index", 0);
								
				ArrayList worthArgs = new ArrayList();
        		int realPoints = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(item.getPoints());
        		worthArgs.add(quantityInput.getText().toString());
        		worthArgs.add(item.getItemName());
        		worthArgs.add("" + realPoints);

				MessageDialog.show(this, codeSubmit, StringUtils.format(getString(R.string.redeem_item_worth), worthArgs), getString(R.string.proceed), getString(R.string.cancel));
			}
		}
		else if (id == codePick) {
			if (which == Activity.RESULT_OK) {
				// Mobile number pick; the confirmation that follows is codeFinal, which resolves
				// this index against the line items.
				selectedIndex = data.getIntExtra("selected_index", 0);
				
				ArrayList worthArgs = new ArrayList();
        		int realPoints = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(item.getPoints());
        		worthArgs.add(quantityInput.getText().toString());
        		worthArgs.add(item.getItemName());
        		worthArgs.add("" + realPoints);

				MessageDialog.show(this, codeFinal, StringUtils.format(getString(R.string.redeem_item_worth), worthArgs), getString(R.string.proceed), getString(R.string.cancel));
			}
		}
		else if (id == codeConfirm) {
			if (which == Activity.RESULT_OK) {
				new RedeemRequestTask(this, this).execute(new String[] { item.getCatId(), item.getItemId(), quantityInput.getText().toString() } );
			}
		}
		else if (id == codeSubmit) {
			if (which == Activity.RESULT_OK) {
				// Seven arguments: category, item, quantity, plan key, chosen plan option, arbor
				// service type and service type.
				new RedeemRequestTask(this, this).execute(new String[] { item.getCatId(), item.getItemId(), quantityInput.getText().toString(), selectedPlan.getKey(), selectedPlan.getOptions().get(selectedIndex), item.getArborSvcType(), item.getSvcType() } );
			}
		}
		else if (id == codeFinal) {
			if (which == Activity.RESULT_OK) {

				// The index chosen from the mobile-number list picks the line item, so both lists
				// of the rewards account are read at the same position.
				LineItem li = AppConfig.getRewardsAccount().getLineItems().get(selectedIndex);
				
				new RedeemRequestTask(this, this).execute(new String[] { item.getCatId(), item.getItemId(), quantityInput.getText().toString(), li.getId(), item.getArborSvcType(), item.getSvcType() } );
			}
		}
		else if (id == 5) {
			setResult(Activity.RESULT_OK);
			finish();
		}

	}
	
	@Override
	public void onClick(View view) {
		if (view == redeemButton) {
			// Empty input and the literal strings 0 and 00 are rejected up front; the digit loop
			// then rejects any other character, so input like 12a or -1 never reaches parseInt.
			if (quantityInput.getText().length() == 0 || quantityInput.getText().toString().equals("0") || quantityInput.getText().toString().equals("00")) {
				MessageDialog.show(this, getString(R.string.invalid_quantity));
				
				return;
			}
			
			for (int x = 0; x < quantityInput.getText().length(); x++) {
				if (!Character.isDigit(quantityInput.getText().charAt(x))) {
					MessageDialog.show(this, getString(R.string.invalid_quantity));
					
					return;
				}
			}
			
			// An empty eligible service type needs no service choice and goes straight to the
			// codeConfirm dialog.
			if (item.getEligibleArborSvcType().length() == 0) {
				ArrayList worthArgs = new ArrayList();
        		int realPoints = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(item.getPoints());
        		worthArgs.add(quantityInput.getText().toString());
        		worthArgs.add(item.getItemName());
        		worthArgs.add("" + realPoints);

				MessageDialog.show(this, codeConfirm, StringUtils.format(getString(R.string.redeem_item_worth), worthArgs), getString(R.string.proceed), getString(R.string.cancel));
			}
			else if (item.getArborSvcType().equals("501")) {
				ArrayList eligibleSvc = AppConfig.getRewardsAccount().getMobileNumbers();
				
				if (eligibleSvc.size() == 0) {
					MessageDialog.show(this, getString(R.string.not_eligible_for_redemption));
				}
				else if (eligibleSvc.size() == 1) {
					selectedIndex = 0;
					
					ArrayList worthArgs = new ArrayList();
	        		int realPoints = Integer.parseInt(quantityInput.getText().toString()) * Integer.parseInt(item.getPoints());
	        		worthArgs.add(quantityInput.getText().toString());
	        		worthArgs.add(item.getItemName());
	        		worthArgs.add("" + realPoints);

					MessageDialog.show(this, codeFinal, StringUtils.format(getString(R.string.redeem_item_worth), worthArgs), getString(R.string.proceed), getString(R.string.cancel));
				}
				else {
					ListDialog.show(this, codePick, getString(R.string.select_mobile_number), AppConfig.getRewardsAccount().getMobileNumbers(), 0);
				}
			}
			else {
					// Other service types are handed to CheckRedemptionTask, with the eligible
					// type as its only string argument and this activity in all three constructor
					// slots.
					new CheckRedemptionTask(this, this, this).execute(new String[] { item.getEligibleArborSvcType() });
			}
		}
		else if (view == tncView) {
			MessageDialog.show(this, getString(R.string.tnc), item.getTerms());
		}

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (savedInstanceState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_detail);
		
		Intent i = getIntent();
        
        item = (RRItem)i.getParcelableExtra("item");
                
        typeface = AppConfig.getTypeface();
		        
        titleView = (TextView)findViewById(R.id.textview_rr_detail_title);
        priceSummary = (TextView)findViewById(R.id.textview_rr_detail_pricesummary);        
        detailView = (TextView)findViewById(R.id.textview_rr_detail_detail);        
        tncView = (TextView)findViewById(R.id.textview_rr_detail_tnc);
        quantityLabel = (TextView)findViewById(R.id.textview_rr_detail_qty);        
        quantityInput = (EditText)findViewById(R.id.edittext_rr_detail_qty);
        redeemButton = (Button)findViewById(R.id.button_rr_detail_redeem);
        
        titleView.setTypeface(typeface);
        titleView.setTypeface(typeface, Typeface.BOLD);
        priceSummary.setTypeface(typeface, Typeface.BOLD);
        detailView.setTypeface(typeface);
        tncView.setTypeface(typeface);
        quantityLabel.setTypeface(typeface);
        quantityInput.setTypeface(typeface);
        quantityInput.setSelection(quantityInput.getText().length());
        quantityInput.addTextChangedListener(quantityWatcher);
        redeemButton.setTypeface(typeface);
        
        redeemButton.setOnClickListener(this);
		tncView.setOnClickListener(this);		
        
        
        // With hidePoints set, the price, quantity and redeem button are hidden, leaving only the
        // description and terms.
        if (i.getBooleanExtra("hidePoints", false)) {
        	priceSummary.setVisibility(View.GONE);
        	quantityLabel.setVisibility(View.GONE);
        	quantityInput.setVisibility(View.GONE);
        	redeemButton.setVisibility(View.GONE);
        }
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        titleView.setText(item.getItemName());
		
		priceSummary.setText(item.getPoints() + " " + getString(R.string.points));
		detailView.setText(item.getDescription());
		
		toolbarTitle = (TextView)findViewById(R.id.textview_title);
        toolbarTitle.setText(getString(R.string.red_rewards));
        toolbarTitle.setTypeface(typeface);
		
	}
}
