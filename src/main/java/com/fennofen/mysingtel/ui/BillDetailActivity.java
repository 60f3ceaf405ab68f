/*
 * Lists the bills from the "BillDetails" extra and, when a row is tapped, starts a BillDetailTask
 * for that bill. The account number from the intent is kept for these requests, and the tapped row
 * supplies the bill id and bill date.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.BillDetail;
import com.fennofen.mysingtel.tasks.BillDetailTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.BillDetailAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class BillDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DialogResultListener {

	private String accountNumber;
	private ArrayList billDetails;
	private BillDetailAdapter billDetailAdapter;
	private ListView detailListView;
	private TextView titleView;

	/**
	 * Dialog results are ignored on this screen.
	 */
	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A restored instance is finished, but finish() only schedules the close, so layout and
		// list setup below still run.
		if (savedInstanceState != null) {
			this.finish();
		}
		this.setContentView(R.layout.activity_bill_details);

		this.billDetails = this.getIntent().getParcelableArrayListExtra(
				"BillDetails");
		this.accountNumber = this.getIntent().getStringExtra("accountNumber");

		this.billDetailAdapter = new BillDetailAdapter(this, this.billDetails);

		this.detailListView = (ListView) this
				.findViewById(R.id.listview_bill_details);
		this.detailListView.setAdapter(this.billDetailAdapter);
		this.detailListView.setOnItemClickListener(this);

		Typeface typeface = AppConfig.getTypeface();
		this.titleView = (TextView) this.findViewById(R.id.textview_title);
		this.titleView.setText(this.getString(R.string.bill));
		this.titleView.setTypeface(typeface);
	}

	/**
	 * The adapter resolves the tapped position to its BillDetail; the task receives the account
	 * number, bill id and bill date in that order.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == this.detailListView) {
			BillDetail billDetail = this.billDetailAdapter.getBillDetail(position);
			new BillDetailTask(this, this)
					.execute(this.accountNumber, billDetail.getBillId(),
							billDetail.getBillDate());
		}
	}
}
