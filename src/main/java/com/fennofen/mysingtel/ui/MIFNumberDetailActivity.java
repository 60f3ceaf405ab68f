/*
 * Shows one MIF child entry read from the intent and lets the user edit it, delete it or request
 * its activity history. populateDetails builds the screen from childDetail, adding a row for each
 * time-restriction group and hiding restriction details and actions unless the entry is approved.
 * The edit icon starts MIFEditActivity with request code 0, and a RESULT_OK return runs
 * ChildDetailTask to fetch the entry again. Delete goes through a confirmation dialog, whose
 * result arrives in onDialogResult before DeleteMifNumberTask runs.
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
import com.fennofen.mysingtel.domain.MIFChildDetail;
import com.fennofen.mysingtel.domain.MIFTimeRestrictGroup;
import com.fennofen.mysingtel.tasks.DeleteMifNumberTask;
import com.fennofen.mysingtel.task.AlertHistoryTask2;
import com.fennofen.mysingtel.task.ChildDetailTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MIFNumberDetailActivity extends BaseActivity  implements android.view.View.OnClickListener, DialogResultListener {

	/**
	 * Request code shared by the delete confirmation dialog and onDialogResult.
	 */
	private final int requestDelete = 1;
	
	private TextView headerTitle;
	private ImageView editIcon;
	private MIFChildDetail childDetail;
    private Typeface typeface;
	private TextView detailTitle;
	private TextView nameText;
	private TextView mobileNumberText;
	private TextView statusText;
	private TextView browsingLabel;
	private TextView browsingValue;
	private TextView timingText;
	private LinearLayout restrictionContainer;
	private Button viewActivityButton;
	private Button deleteButton;
	
	
    /**
     * Replaces the shown entry and redraws it; the views must already be bound by onCreate, since
     * populateDetails writes to them.
     */
    public final void setChildDetail(MIFChildDetail childDetail)
    {
        this.childDetail = childDetail;
        populateDetails();
    }

    @Override
    public final void onDialogResult(int requsetCode, int resultCode, Intent data)
    {
        // Deletion runs only after the confirmation returns RESULT_OK, sending number, name and
        // session id.
        if (requsetCode == requestDelete && resultCode == RESULT_OK)
            new DeleteMifNumberTask(this, this).execute(new String[] {
                childDetail.getMsisdn(), childDetail.getChildName(), AppConfig.sessionId 
            });
    }

	private void populateDetails()
	{
		// Existing rows are removed first so a repeated call, as from setChildDetail, does not
		// stack duplicate rows.
		restrictionContainer.removeAllViews();
		nameText.setText(StringUtils.format(getString(R.string.mif_name), childDetail.getChildName()));
		mobileNumberText.setText(StringUtils.format(getString(R.string.mif_mobile_number),childDetail.getMsisdn()));
		statusText.setText(StringUtils.format(getString(R.string.mif_status),childDetail.getApprovalStatus()));
		// Any approved flag other than Y hides the restriction section, the edit icon and the
		// activity button, leaving name, number and status.
		if (!childDetail.getApprovedFlag().equals("Y"))
		{
			
			browsingLabel.setVisibility(View.GONE);
			browsingValue.setVisibility(View.GONE);
			timingText.setVisibility(View.GONE);
			editIcon.setVisibility(View.GONE);
			viewActivityButton.setVisibility(View.GONE);
		}
        else
        {
        	browsingValue.setText(childDetail.getBrowserLabel());
        	for(int i = 0; i < childDetail.getTimeRestrictGroups().size(); i++)
        	{
        		MIFTimeRestrictGroup timeRestrictionGroup = (MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(i);
        		View v = getLayoutInflater().inflate(R.layout.row_mif_tr_entry, restrictionContainer, false);
        		TextView group = (TextView)v.findViewById(R.id.textview_row_group);
        		TextView times = (TextView)v.findViewById(R.id.textview_row_times);
        		TextView days = (TextView)v.findViewById(R.id.textview_row_days);
        		// A switched-on group shows its own name, or a numbered fallback counting from 1
        		// when the name is empty; a switched-off group shows only the numbered off text.
        		if(timeRestrictionGroup.isFlagged())
        		{
        			if(timeRestrictionGroup.getGroupName().length() > 0)
        				group.setText(timeRestrictionGroup.getGroupName());
        			else
        				group.setText(StringUtils.format(getString(R.string.mif_group), ""+(i+1)));
        			times.setText(timeRestrictionGroup.getRangesText());
        			days.setText(StringUtils.format(getString(R.string.mif_days), timeRestrictionGroup.getDaysText()));
        		}
        		else
        		{
        			group.setText(StringUtils.format(getString(R.string.time_profile_is_off), ""+(i+1)));
        			times.setVisibility(View.GONE);
        			days.setVisibility(View.GONE);
        		}
        		group.setTypeface(typeface, Typeface.BOLD);
        		times.setTypeface(typeface);
        		days.setTypeface(typeface);
        		restrictionContainer.addView(v);
        		// A divider follows every row, including the last.
        		restrictionContainer.addView(getLayoutInflater().inflate(R.layout.divider, restrictionContainer, false));
        	}
        }
	}
	
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the edit launch in onClick; a saved edit fetches the entry again by
        // its number.
        if (requestCode == 0 && resultCode == RESULT_OK)
            new ChildDetailTask(this, this).execute(new String[] {
                childDetail.getMsisdn(), AppConfig.sessionId 
            });
	}
	
    @Override
    public void onClick(View v)
    {
        if (v == deleteButton)
        {
            MessageDialog.show(this, requestDelete, getString(R.string.confirm_delete_mif_number), getString(R.string.proceed), getString(R.string.cancel));
            return;
        }
        if (v == viewActivityButton)
        {
            // The range ends now and starts one month back plus one day, so from the 15th the
            // start is the 16th of the previous month. Calendar clamps the month step on shorter
            // months: from the 31st it first lands on the previous month's last day. Both dates
            // are sent as dd-MM-yyyy.
            Calendar c = Calendar.getInstance();
            Date toDate = c.getTime();
            c.add(Calendar.MONTH, -1);
            c.add(Calendar.DAY_OF_MONTH, 1);
            Date fromDate = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            new AlertHistoryTask2(this, this, childDetail.getMsisdn()).execute(new String[] {
                sdf.format(fromDate), sdf.format(toDate), AppConfig.sessionId 
            });
            return;
        }
        if (v == editIcon)
        {
            Intent intent = new Intent(this, MIFEditActivity.class);
            intent.putExtra("MIFChildDetail", childDetail);
            // fromAddNew set to false opens the editor in edit mode; request code 0 matches
            // onActivityResult.
            intent.putExtra("fromAddNew", false);
            startActivityForResult(intent, 0);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // A recreated instance is asked to finish, but the setup below still runs for it.
        if (savedInstanceState != null)
            finish();
        
		setContentView(R.layout.activity_mif_number_detail);
		
		Intent intent = getIntent();
		childDetail = 	(MIFChildDetail)intent.getParcelableExtra("MIFChildDetail");
        
		typeface = AppConfig.getTypeface();
        headerTitle = (TextView) findViewById(R.id.textview_title);
        headerTitle.setText(getString(R.string.mobile_internet_filter));
        headerTitle.setTypeface(typeface);
        
		editIcon = (ImageView) findViewById(R.id.imageview_header_icon);
		editIcon.setVisibility(View.VISIBLE);
		editIcon.setImageResource(R.drawable.btn_edit);
		editIcon.setOnClickListener(this);
		
		detailTitle = (TextView) findViewById(R.id.textview_mif_number_detail_title);
		nameText = (TextView) findViewById(R.id.textview_mif_number_detail_name);		
		mobileNumberText = (TextView) findViewById(R.id.textview_mif_number_detail_mobile_number);
		statusText = (TextView)findViewById(R.id.textview_mif_number_detail_status);
		browsingLabel = (TextView)findViewById(R.id.textview_mif_number_detail_browsing_restriction_label);
		browsingValue = (TextView)findViewById(R.id.textview_mif_number_detail_browsing_restriction_value);
		timingText = (TextView) findViewById(R.id.textview_mif_number_detail_timing_restrictions);
		restrictionContainer = (LinearLayout) findViewById(R.id.linearlayout_mif_number_detail_container);
		viewActivityButton = (Button) findViewById(R.id.button_mif_number_detail_view_activity);
		deleteButton = (Button) findViewById(R.id.button_mif_number_detail_delete_number);
		
		viewActivityButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		detailTitle.setTypeface(typeface,Typeface.BOLD);
		nameText.setTypeface(typeface);		
		mobileNumberText.setTypeface(typeface);
		statusText.setTypeface(typeface);
		browsingLabel.setTypeface(typeface,Typeface.BOLD);
		browsingValue.setTypeface(typeface);		
		timingText.setTypeface(typeface,Typeface.BOLD);
		viewActivityButton.setTypeface(typeface);
		deleteButton.setTypeface(typeface);
		// Runs after all views are bound, since populateDetails writes to them.
		populateDetails();
	}
	
}
