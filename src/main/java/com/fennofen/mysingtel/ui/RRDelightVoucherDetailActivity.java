/*
 * Shows one voucher record from the item extra on the shared reward-detail layout, with the
 * quantity and price widgets hidden and the button relabelled as use now. Only a voucher whose
 * count is 0 gets the footnote and the button. Pressing the button shows a confirmation dialog
 * under pendingRequestCode, and a RESULT_OK for that id starts VoucherRedeemTask. Tapping the
 * terms text shows the voucher's terms in a plain message dialog.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.tasks.VoucherRedeemTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

public class RRDelightVoucherDetailActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {
	/**
	 * Dialog id that ties the confirmation raised in onClick to its handling in onDialogResult.
	 */
	private final int pendingRequestCode = 0;
	
	private TextView toolbarTitleView;
	
	private TextView titleView;
	private TextView priceSummaryView;
	private TextView detailView;
	private TextView footnoteView;
	private TextView tncView;
	private TextView quantityLabelView;
	private EditText quantityInput;
	private Button redeemButton;
	
	private Typeface typeface;
	
	private RRAccountEntry voucherEntry;
	
	private String title;
	
	@Override
	public final void onDialogResult(int id, int which, Intent data) {
		if (id == pendingRequestCode) {
			if (which == Activity.RESULT_OK) {
				// The task is given this activity in both constructor slots and two strings in the
				// order extra info, then voucher number.
				new VoucherRedeemTask(this, this).execute(new String[] {voucherEntry.getExtraInfo(), voucherEntry.getVoucherNumber()});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == redeemButton) {
			// Redeeming is not immediate: the voucher's own confirmation message is shown, and the
			// task starts only once onDialogResult sees RESULT_OK for this id.
			MessageDialog.show(this, pendingRequestCode, voucherEntry.getConfirmationMessage(), getString(R.string.proceed), getString(R.string.cancel));
		}
		else if (v == tncView) {
			MessageDialog.show(this, getString(R.string.tnc), voucherEntry.getTerms());
		}

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A recreated instance finishes instead of restoring; the remaining setup still runs on
		// this call.
		if (savedInstanceState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_detail);
		
		Intent i = getIntent();
        
        voucherEntry = (RRAccountEntry)i.getParcelableExtra("item");
        title = i.getStringExtra("title");
                
        typeface = AppConfig.getTypeface();
		        
        titleView = (TextView)findViewById(R.id.textview_rr_detail_title);
        priceSummaryView = (TextView)findViewById(R.id.textview_rr_detail_pricesummary);        
        detailView = (TextView)findViewById(R.id.textview_rr_detail_detail);        
        footnoteView = (TextView)findViewById(R.id.textview_rr_detail_footnote);
        tncView = (TextView)findViewById(R.id.textview_rr_detail_tnc);        
        quantityLabelView = (TextView)findViewById(R.id.textview_rr_detail_qty);        
        quantityInput = (EditText)findViewById(R.id.edittext_rr_detail_qty);
        redeemButton = (Button)findViewById(R.id.button_rr_detail_redeem);
        
        titleView.setTypeface(typeface);
        titleView.setTypeface(typeface, Typeface.BOLD);        
        detailView.setTypeface(typeface);
        redeemButton.setTypeface(typeface);
        footnoteView.setTypeface(typeface, Typeface.BOLD);
        
        redeemButton.setOnClickListener(this);
		tncView.setOnClickListener(this);		
        
        // Because the full redeem layout is reused, the quantity and price parts are hidden here
        // and the button text is switched to the use-now label.
        redeemButton.setText(R.string.use_now);
        quantityLabelView.setVisibility(View.GONE);
        quantityInput.setVisibility(View.GONE);
        priceSummaryView.setVisibility(View.GONE);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        titleView.setText(voucherEntry.getVoucherName());
		
		// The voucher number leads the detail text and is separated from the details by a blank
		// line.
		detailView.setText(voucherEntry.getVoucherNumber() + "\n\n" + voucherEntry.getDetails());
		
		// Only a count of 0 shows the footnote and redeem button; for any other count both are
		// gone, so the redeem branch of onClick cannot be reached.
		if (voucherEntry.getCount() == 0) {
			footnoteView.setVisibility(View.VISIBLE);
			redeemButton.setVisibility(View.VISIBLE);
			footnoteView.setText(voucherEntry.getFootnote());
		}
		else {
			footnoteView.setVisibility(View.GONE);
			redeemButton.setVisibility(View.GONE);
		}
		
		toolbarTitleView = (TextView)findViewById(R.id.textview_title);
        toolbarTitleView.setText(title);
        toolbarTitleView.setTypeface(typeface);
		
	}
}
