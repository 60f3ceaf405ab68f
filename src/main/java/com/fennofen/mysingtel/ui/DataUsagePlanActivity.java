/*
 * Lists the top-up data plans passed in the data_sub_list extra. When the user chooses one, it
 * forwards the plan with the prepaid number and message texts to TopupMultipleMobileActivity.
 * TopupListAdapter reports the choice through onProductSelected; the strings read in onCreate are
 * only passed along.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.TopupProduct;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.TopupListAdapter;
import com.fennofen.mysingtel.ui.adapters.TopupProductListener;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class DataUsagePlanActivity extends BaseActivity implements TopupProductListener, DialogResultListener{

	private Typeface typeface;
	private TextView titleView;
	private String title;	
	private String prepaidNumber;
	private ListView planList;
	private String confirmationMessage;
	private String displayMessage;
	private ArrayList dataSubList;
	private TopupListAdapter adapter;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_social_data_data_plans);
		
		// The data_sub_list extra must be present, because the log line below and the adapter use
		// it directly.
		dataSubList = getIntent().getParcelableArrayListExtra("data_sub_list");
		prepaidNumber = getIntent().getStringExtra("prepaidnum");
		confirmationMessage = getIntent().getStringExtra("confirmation_msg");
		displayMessage = getIntent().getStringExtra("display_message");
		title = getIntent().getStringExtra("title");
		Log.d("TAG", "list : "+ dataSubList.size() +dataSubList);  
		
		typeface = AppConfig.getTypeface();
		
		titleView = (TextView) findViewById(R.id.textview_title);
		// The screen title comes from the launching Intent rather than from a resource.
		titleView.setText(title);
		titleView.setTypeface(typeface);
		
		planList = (ListView) findViewById(R.id.listview_sociladata);
		adapter = new TopupListAdapter(this, dataSubList);
		planList.setAdapter(adapter);
	}

	@Override
	public void onProductSelected(TopupProduct product) {
		
		Log.d("TAG", "product : "+ product.getCode() + "price : "+product.getName());	
	
		// The next screen opens only when AppConfig holds at least one top-up number; with none,
		// selecting a plan does nothing visible.
		if(AppConfig.getTopupNumbers().size() > 0){
			Intent intent = new Intent(DataUsagePlanActivity.this, TopupMultipleMobileActivity.class);
			intent.putExtra("topup_mobile", product);
			intent.putExtra("prepaidnum", prepaidNumber);
			intent.putExtra("display_message", displayMessage);
			intent.putExtra("confirmation_msg", confirmationMessage);
			startActivity(intent);
		}
	
	}

	/**
	 * Required by DialogResultListener; this screen handles no dialog results.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

	}	

}
