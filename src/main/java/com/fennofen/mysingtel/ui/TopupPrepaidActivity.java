/*
 * Lists top-up categories from the "product_list" extra. Tapping one opens DataUsagePlanActivity
 * with that category's sub-categories, its name as the title, the prepaid number passed on
 * unchanged, its description as "display_message" and its icon URL field as "confirmation_msg".
 * Dialog results are accepted but ignored.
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
import com.fennofen.mysingtel.domain.TopupPrepaidCategory;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.TopupPrepaidCategoryAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class TopupPrepaidActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogResultListener {
	private TextView prepaidTopView;
	private TextView titleView;
	private ListView listView;
	private Typeface typeface;
	private TopupPrepaidCategoryAdapter adapter;
	private ArrayList productList;
	private String prepaidNumber;

	/**
	 * No dialog is opened here, so there is nothing to handle.
	 */
	@Override
	public final void onDialogResult(int id, int resultCode, Intent data) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// finish() does not end onCreate, so the view setup still runs.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_topup_prepaid);
		productList = getIntent().getParcelableArrayListExtra("product_list");
		prepaidNumber = getIntent().getStringExtra("prepaidnum");
		typeface = AppConfig.getAppTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setTypeface(typeface);
		titleView.setText(getString(R.string.topup_prepaid_title));
		listView = (ListView) findViewById(R.id.topup_prepaid_listview);
		prepaidTopView = (TextView) findViewById(R.id.textview_prepaid_top);
		adapter = new TopupPrepaidCategoryAdapter(this, productList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		prepaidTopView.setTypeface(typeface);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TopupPrepaidCategory topupPrepaidCategory = adapter.getItemAt(position);
		Intent intent = new Intent(TopupPrepaidActivity.this, DataUsagePlanActivity.class);
		intent.putParcelableArrayListExtra("data_sub_list", topupPrepaidCategory.getSubCategories());
		intent.putExtra("title", topupPrepaidCategory.getName());
		intent.putExtra("prepaidnum", prepaidNumber);
		intent.putExtra("display_message", topupPrepaidCategory.getDescription());
		// Under the key "confirmation_msg", TopupMultipleMobileActivity reads its confirmation
		// template, so this field supplies that text.
		intent.putExtra("confirmation_msg", topupPrepaidCategory.getIconUrl());
		startActivity(intent);
	}
}
