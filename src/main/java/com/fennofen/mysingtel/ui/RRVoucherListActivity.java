/*
 * Lists the voucher records passed in the "items" extra through VoucherAdapter. The rule for
 * showing the list or the empty text is the same as in the lucky draw list. Tapping a row opens
 * RRAccountSummaryDetailActivity with that entry's labels and the voucher title.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapter.VoucherAdapter;

import java.util.ArrayList;

public class RRVoucherListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ArrayList items;
	private ListView listView;
	private TextView titleView, emptyView;
	private LinearLayout layout;
	private ImageView subheaderView;
	private Typeface typeface;
	private VoucherAdapter adapter;
	

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (savedState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_voucher_list);
		
		items = getIntent().getParcelableArrayListExtra("items");
		
		typeface = AppConfig.getTypeface();
		
		listView = (ListView) findViewById(R.id.listview_voucher);
		emptyView = (TextView) findViewById(R.id.textview_voucher_empty);
		layout = (LinearLayout) findViewById(R.id.layout_voucher);
		subheaderView = (ImageView) findViewById(R.id.imageview_voucher_subheader);
		
		// Shows the empty text when the list is missing or empty, or when its first entry is
		// selected. Only the first entry is checked.
		if (items != null && items.size() > 0 && !(((RRAccountEntry) items.get(0)).isSelected())) {
			emptyView.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			subheaderView.setVisibility(View.VISIBLE);
			
			adapter = new VoucherAdapter(this, items);
			listView.setAdapter(adapter);
			// The click listener is attached only when the adapter is created, so onItemClick
			// never runs with a null adapter.
			listView.setOnItemClickListener(this);
		}
		else {
			emptyView.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			subheaderView.setVisibility(View.GONE);
		}
		
		emptyView.setTypeface(typeface);
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(R.string.voucher_records);
		titleView.setTypeface(typeface);
		
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		Intent intent = new Intent(this, RRAccountSummaryDetailActivity.class);
		// The detail screen receives only the tapped entry's labels, plus the same voucher title
		// as this screen.
		intent.putParcelableArrayListExtra("items", adapter.getEntry(position).getLabels());
		intent.putExtra("title", getString(R.string.voucher_records));
		startActivity(intent);
	}

}
