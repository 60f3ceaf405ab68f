/*
 * Shows a data usage list for the line: a header with the main line's number and used volume, one
 * adapter row per usage option, and a footer with the total. onCreate reads every value from the
 * launching intent through loadIntentExtras, then builds the header and footer. It derives the
 * limit unit from the dataplan entry and hands the lists to UsageAdapter. Tapping a row opens
 * UsageDataLimitActivity with the same lists and the row's index. A new intent replaces the stored
 * one, reloads the extras and recreates the screen.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.domain.SupplementaryDataUsage;
import com.fennofen.mysingtel.ui.adapters.UsageAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

public class UsageActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogResultListener {

	
    /**
     * Items of options are read as SupplementaryDataUsage and items of localUsageList as
     * LocalUsage.
     */
    private ArrayList options;
    String totalUsage;
    private String usageUnit;
    private String promptMessage;
    private String displayMessage;
    private TextView titleView;
    private Typeface typeface;
    private String title;
	private ListView listView;
	
	private ArrayList localUsageList;
	UsageAdapter usageAdapter;
	private TextView primaryView;
	private TextView secondaryView;
	private TextView dataView;
	private TextView planLimitView;

	/**
	 * Unit string passed to UsageAdapter; it is set in onCreate.
	 */
	private String maxLimit;
	/**
	 * loads the intent extras
	 */
	private void loadIntentExtras() {
		this.title = getIntent().getStringExtra("title");//get title from intent
		// Missing extras stay null, but options must be present because onCreate loops over it.
		this.options = getIntent().getParcelableArrayListExtra("option");
		this.totalUsage = getIntent().getStringExtra("totalUsage");
		this.usageUnit = getIntent().getStringExtra("usageUnit");//geting from intent
		this.promptMessage = getIntent().getStringExtra("promptMessage");
		this.displayMessage = getIntent().getStringExtra("displayMessage");
		this.localUsageList = getIntent().getParcelableArrayListExtra("localUsageList");
	}
	 
 
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_data_usage);

		loadIntentExtras();
		titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(this.title);
        titleView.setTypeface(this.typeface);
        this.typeface = AppConfig.getBoldTypeface();
        
        
        
        listView = (ListView) findViewById(R.id.usage_listview);
        listView.setOnItemClickListener(null);
        
        Typeface boldTypeface = AppConfig.getBoldTypeface();

		LayoutInflater inflater = getLayoutInflater();
		View footer = inflater.inflate(R.layout.activity_datausage_footer, null);

		TextView totalView = (TextView) footer.findViewById(R.id.textview_total);

		totalView.setTypeface(boldTypeface, Typeface.BOLD);
        totalView.setText("TOTAL");

		TextView totalUsedView = (TextView) footer.findViewById(R.id.textview_total_used);
		totalUsedView.setTypeface(boldTypeface, Typeface.BOLD);
        // The total is the raw usage string followed directly by the unit, with no separator.
        totalUsedView.setText(totalUsage + usageUnit);
		
        // Header and footer are added with isSelectable false, so taps on them do not reach
        // onItemClick; both are in place before setAdapter at the end of onCreate.
        listView.addFooterView(footer, null, false);
		listView.setOnItemClickListener(this);
		  
		View header = getLayoutInflater().inflate(R.layout.usage_list_arrow, null);
		
		this.dataView = (TextView) header.findViewById(R.id.textview_data);
		this.dataView.setTypeface(boldTypeface);
		this.dataView.setVisibility(View.VISIBLE);
		
		this.planLimitView = (TextView) header.findViewById(R.id.planlimit);
		
		this.primaryView = (TextView) header.findViewById(R.id.textview_primary);
		this.primaryView.setTypeface(boldTypeface,Typeface.BOLD);
		this.primaryView.setVisibility(View.VISIBLE);

		this.secondaryView = (TextView) header.findViewById(R.id.textview_secondary);
		this.secondaryView.setVisibility(View.VISIBLE);
		this.secondaryView.setTypeface(boldTypeface);

		ImageView arrowView = (ImageView) header.findViewById(R.id.imageview_arrow);
		arrowView.setVisibility(View.INVISIBLE);
		
		this.listView.addHeaderView(header, null, false);
		
		// Every option whose number equals the service number fills the header, so with several
		// matches the last one wins, and with none the header keeps its layout text.
		for(int i=0;i< options.size();i++ ) {
			
			if(((SupplementaryDataUsage)options.get(i)).getMsisdn().equals(AppConfig.serviceNumber)) {
				this.secondaryView.setText("Main line");
				this.primaryView.setText(((SupplementaryDataUsage)options.get(i)).getMsisdn());
				this.dataView.setText(((SupplementaryDataUsage)options.get(i)).getLabel() + ((SupplementaryDataUsage)options.get(i)).getUsedVolume());

			}
		}
		if(localUsageList != null) {
			for (int i = 0; i < localUsageList.size(); i++) {
			    LocalUsage localUsage = (LocalUsage) localUsageList.get(i);
			    // When several dataplan entries exist, the last one supplies the allowance text.
			    if(localUsage.getType().equals("dataplan")) {
			    	maxLimit = localUsage.getAllowanceText();
			    	
			    }
		 	 }

		}

		// the plan allowance's unit; without a dataplan entry, the unit the usage is given in
		maxLimit = maxLimit != null ? maxLimit.substring(maxLimit.length() - 2,maxLimit.length()) : usageUnit;
		System.out.println("my maxlimit is" +maxLimit);
		
        // The adapter gets the same option and local usage lists that onItemClick later forwards.
        this.usageAdapter = new UsageAdapter(this,this.options,this.displayMessage, this.promptMessage,this.localUsageList,maxLimit);//passing parameters
		listView.setAdapter(this.usageAdapter);
	}
	
 
	@Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {

    }


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {//when click any item iin list view
		Intent intent = new Intent(this, UsageDataLimitActivity.class);
		

		intent.putExtra("displayMessage", this.displayMessage);
		intent.putExtra("promptMessage", this.promptMessage);
		// List positions count the header as 0, so position 1 maps to options index 0.
		intent.putExtra("position", position-1);//get postion
		intent.putExtra("option", this.options);
		intent.putExtra("localUsageList", this.localUsageList);

		startActivity(intent);

	}
	
	@Override
	protected void onNewIntent(Intent intent)
	   {
	      super.onNewIntent(intent);

	      // setIntent makes getIntent return the new intent, which loadIntentExtras then reads.
	      setIntent(intent);   
	      loadIntentExtras();
	      recreate(); // the header, list and limit are built from the new intent
	   }
}
