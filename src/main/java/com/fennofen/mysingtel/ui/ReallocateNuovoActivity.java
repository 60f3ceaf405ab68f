/*
 * Lets the user split a fixed pool of units between calls, SMS and data with a two-thumb seek bar.
 * The intent supplies the starting percentages, the unit total, and the usage entries in list
 * order call, SMS, data. Each thumb move runs onChanged: it turns the thumb positions into three
 * shares, turns those into unit counts on the LocalUsage entries, then redraws the bars and moves
 * the dividers. Save asks for confirmation, and confirming sends the three allocated amounts to
 * ReallocateRequestTask.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.constants.AppConstants;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.tasks.ReallocateRequestTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DimensionUtils;
import com.fennofen.mysingtel.util.StringUtils;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.widgets.SeekBarListener;
import com.fennofen.mysingtel.ui.widgets.SeekBarWithTwoThumb;
import com.fennofen.mysingtel.ui.widgets.UsageBarWidget;

import java.util.ArrayList;

public class ReallocateNuovoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, DialogResultListener, SeekBarListener {
	
    /**
     * Request code for the save confirmation; onDialogResult acts only on this code with
     * RESULT_OK.
     */
    private static int confirmRequest = 1;
	private UsageBarWidget callBar, smsBar, dataBar;
	private Button saveButton;
	private TextView titleView, headerView, moreInfoView, periodView, distributionView;
	
	ProgressBar  progressBar;
    SeekBarWithTwoThumb seekBar;
	private ScrollView scrollView;
    private View leftDivider, rightDivider;
    private RelativeLayout seekBarLayout;
    
    private ArrayList localUsages;
    
    private String distributionText;
	
	
	/**
	 * Units to share out, from the "totalUnits" extra; 0 when the extra is missing.
	 */
	int totalUnits;
	/**
	 * Percentage shares for the call, SMS and data bars. The array from the intent replaces this
	 * one, and onChanged rewrites it so the three always sum to 100.
	 */
	int[] percentages = new int[3];
	
	private String effectiveMessage;
	
	/**
	 * Redraws each usage bar from its LocalUsage and its share in percentages, matched by list
	 * index. Each bar's colours come from its type and its nuovo flag. Each setUsageValues call
	 * receives the width returned by the previous bar's call. After the first and second bars, the
	 * left and right dividers are placed at the seek bar layout's left margin plus the bar offset
	 * plus that width.
	 */
	private void renderUsageBars() {
		
		distributionView.setText(distributionText);
		
		if (localUsages != null) {
			
			int width = 0;
			
			for (int i = 0; i < localUsages.size(); i++) {
				LocalUsage localUsage = (LocalUsage) localUsages.get(i);

				UsageBarWidget widget = null;
				
				int greenFullDrawable, greenLeftDrawable, greenEmptyDrawable;
				
				// Default colours, used for any type not matched below. The empty drawable changes
				// only for nuovo entries.
				greenFullDrawable = R.drawable.bar_yellow_full;
	    		greenLeftDrawable = R.drawable.bar_yellow_left;
	    		greenEmptyDrawable = R.drawable.bar_empty_full;
	    		
				if (localUsage.getType().equals("usagevoice")) {
					widget = callBar;
					
					if (localUsage.isNuovo()) {
						
			    		greenFullDrawable = R.drawable.nuovo_call_left;
			    		greenLeftDrawable = R.drawable.nuovo_call_left;
			    		greenEmptyDrawable = R.drawable.nuovo_call_empty;
			    		widget.setIconDrawable(R.drawable.ic_nuovo_call);
			    	}
					else {
			    		greenFullDrawable = R.drawable.bar_blue_full;
			    		greenLeftDrawable = R.drawable.bar_blue_left;
			    	}
				}
				else if (localUsage.getType().equals("usagesms")) {
					widget = smsBar;
					
					if (localUsage.isNuovo()) {
						
			    		greenFullDrawable = R.drawable.nuovo_sms_left;
			    		greenLeftDrawable = R.drawable.nuovo_sms_left;
			    		greenEmptyDrawable = R.drawable.nuovo_sms_empty;
			    		widget.setIconDrawable(R.drawable.ic_nuovo_sms);
			    	}
					else {
			    		greenFullDrawable = R.drawable.bar_green_full;
			    		greenLeftDrawable = R.drawable.bar_green_left;
			    	}
				}
				
				else if (localUsage.getType().equals("dataplan")) {
					widget = dataBar;
					
					if (localUsage.isNuovo()) {
						
			    		greenFullDrawable = R.drawable.nuovo_data_left;
			    		greenLeftDrawable = R.drawable.nuovo_data_left;
			    		greenEmptyDrawable = R.drawable.nuovo_data_empty;
			    		widget.setIconDrawable(R.drawable.ic_nuovo_data);
			    	}
					else {
			    		greenFullDrawable = R.drawable.bar_yellow_full;
			    		greenLeftDrawable = R.drawable.bar_yellow_left;
			    	}
				}
				
				widget.hideThreshold();
				widget.setVisibility(View.VISIBLE);
	    		widget.initWidth(this);
	    		widget.setOverLimit(true);
	    		
	    		localUsage.getRemaining();
	    		
	    		
	    		// The allowance label is suffixed with " ^" and the allocated amount with " *";
	    		// percentages[i] sets the drawn share for this bar.
	    		width = widget.setUsageValues("", new StringBuilder(localUsage.getAllowanceText()).append(" ^").toString(), new StringBuilder(String.valueOf(localUsage.getAllocatedAmount())).append(" *").toString(), 
	    				localUsage.getPercentUsed(), localUsage.getAllocatedAmount(), greenFullDrawable, greenLeftDrawable, greenEmptyDrawable, R.drawable.nuovo_overload, percentages[i], width);
	    		
	    		// move the dividers to the end of the freshly drawn bar
	    		if (i == 0) {
	    			LayoutParams seekBarLayoutParams = (LayoutParams) seekBarLayout.getLayoutParams();
					LayoutParams dividerLayoutParams = (LayoutParams) leftDivider.getLayoutParams();
					
					int leftMargin = seekBarLayoutParams.leftMargin;
					
					int margin = seekBar.getBarOffset() + width;
					
					leftMargin += margin;
					
					dividerLayoutParams.setMargins(leftMargin, dividerLayoutParams.topMargin, dividerLayoutParams.rightMargin, dividerLayoutParams.bottomMargin);
					leftDivider.setLayoutParams(dividerLayoutParams);
				}
				else if (i == 1) {
					LayoutParams seekBarLayoutParams = (LayoutParams) seekBarLayout.getLayoutParams();
					LayoutParams dividerLayoutParams = (LayoutParams) rightDivider.getLayoutParams();
					
					int leftMargin = seekBarLayoutParams.leftMargin;
					
					int margin = seekBar.getBarOffset() + width;
					
					leftMargin += margin;
					
					dividerLayoutParams.setMargins(leftMargin, dividerLayoutParams.topMargin, dividerLayoutParams.rightMargin, dividerLayoutParams.bottomMargin);
					rightDivider.setLayoutParams(dividerLayoutParams);
				}
				
	    		// The period and header views are shared by all entries, so the last entry in the
	    		// list decides what they show. A nuovo entry shows its period and uses its
	    		// category as the header. Other entries hide the period and set the header to
	    		// "from <period>" only when a period exists.
	    		if (localUsage.isNuovo()) {
	    			periodView.setVisibility(View.VISIBLE);
		    		periodView.setText(localUsage.getPeriod());
		    		headerView.setText(localUsage.getCategory());
		    	}
	    		else {
	    			periodView.setVisibility(View.GONE);
	    			if(!StringUtils.isEmpty(localUsage.getPeriod())) {
		    			headerView.setText(new StringBuilder(getString(R.string.from)).append(" ").append(localUsage.getPeriod()).toString());
	    			}
	    			
	    		}
				
			}
			
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		if (v == saveButton) {
			MessageDialog.show(this, confirmRequest, effectiveMessage, getString(R.string.confirm), getString(R.string.cancel));
		}
		else if (v == moreInfoView) {
			Intent intent = new Intent(this, WebViewActivity.class);
    		intent.putExtra("url", AppConstants.DISCLAIMER_URL);
    		intent.putExtra("title", getString(R.string.disclaimer));
			startActivity(intent);
		}
		
	}
	
	
	
	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == confirmRequest && resultCode == Activity.RESULT_OK) {
			// The values sent are the allocated unit amounts that onChanged stored, taken from
			// list positions 0, 1 and 2 in that order.
			String callPercent = Integer.toString(((LocalUsage)localUsages.get(0)).getAllocatedAmount());
			String smsPercent = Integer.toString(((LocalUsage)localUsages.get(1)).getAllocatedAmount());
			String dataPercent = Integer.toString(((LocalUsage)localUsages.get(2)).getAllocatedAmount());
			
			new ReallocateRequestTask(this, this).execute(new String[] {callPercent, smsPercent, dataPercent});
		}
		
	}
	
	/**
	 * Maps each thumb's percent onto a 0–100 scale between the seek bar's minimum and maximum. For
	 * example, min 10, max 90 and a left thumb at 30 give (30-10)*100/80 = 25. The left thumb
	 * drives the primary progress and the right thumb the secondary progress.
	 */
	public final void updateProgress() {
		int max = seekBar.getMaxPercent() - seekBar.getMinPercent();
		
		int frac1 = (seekBar.getLeftThumbPercent() - seekBar.getMinPercent());
		int leftProgress = (int) (((float) frac1) * 100f / max);
		int frac2 = (seekBar.getRightThumbPercent() - seekBar.getMinPercent());
		int rightProgress = (int) (((float) (frac2))  * 100f / max);
		
		progressBar.setProgress(leftProgress);
		progressBar.setSecondaryProgress(rightProgress);
		
	}
	
	public final void positionDividers() {
		LayoutParams leftDividerLayoutParams = (LayoutParams) leftDivider.getLayoutParams();
		LayoutParams rightDividerLayoutParams = (LayoutParams) rightDivider.getLayoutParams();
		
		// Dividers follow the thumbs' x positions plus the bar offset; the fixed dp amounts go
		// through dpToPx so the shift scales with screen density.
		int leftMargin = seekBar.getBarOffset() + seekBar.getLeftThumbX() - DimensionUtils.dpToPx(6);
		int rightMargin = seekBar.getBarOffset() + seekBar.getRightThumbX() - DimensionUtils.dpToPx(5);
		
		leftDividerLayoutParams.setMargins(leftMargin, leftDividerLayoutParams.topMargin, leftDividerLayoutParams.rightMargin, leftDividerLayoutParams.bottomMargin);
		rightDividerLayoutParams.setMargins(rightMargin, rightDividerLayoutParams.topMargin, rightDividerLayoutParams.rightMargin, rightDividerLayoutParams.bottomMargin);
		
		leftDivider.setLayoutParams(leftDividerLayoutParams);
		rightDivider.setLayoutParams(rightDividerLayoutParams);
	}
	
	@Override
	public final void onChanged() {
		
		updateProgress();
		
		// Worked example: min 0, max 100, thumbs at 30 and 70 give shares 30, 40 and 30.
		int difference = seekBar.getMaxPercent() - seekBar.getMinPercent();
		
		int leftX = (int)((((float)(seekBar.getLeftThumbPercent()) - seekBar.getMinPercent()) * 100)/ difference);
		int rightX = (int)((((float)(seekBar.getRightThumbPercent()) - seekBar.getMinPercent()) * 100)/ difference);
		
		percentages[0] = leftX;
		percentages[1] = (rightX - leftX);
		percentages[2] = 100 - rightX;
		
		// With 10 units, call gets round(3.0)=3 and SMS gets round(4.0)=4. Data takes the
		// remainder, 10-3-4=3, so rounding never makes the total exceed the pool unless a minimum
		// of 1 applies. Math.max keeps every category at no fewer than 1 unit even when its share
		// rounds to zero.
		int callNew = Math.max(1, Math.round(percentages[0] * totalUnits / 100f));
		int smsNew = Math.max(1,  Math.round(percentages[1] * totalUnits / 100f));
		int dataNew = Math.max(1,  totalUnits - callNew - smsNew);
		
		((LocalUsage) localUsages.get(0)).setAllocatedAmount(callNew);
		((LocalUsage) localUsages.get(1)).setAllocatedAmount(smsNew);
		((LocalUsage) localUsages.get(2)).setAllocatedAmount(dataNew);
		((LocalUsage) localUsages.get(0)).updateDerivedValues();
		((LocalUsage) localUsages.get(1)).updateDerivedValues();
		((LocalUsage) localUsages.get(2)).updateDerivedValues();
		
		// Redraws the bars with the new shares and amounts, which also moves the dividers to the
		// new bar ends.
		renderUsageBars();
		
	}
	
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_reallocate_nuovo);
		
		// A restored instance finishes right away; views are wired and bars drawn only on a fresh
		// start.
		if (savedState != null) {
			finish();
		}
		else {
		
		
			Typeface typeface = AppConfig.getTypeface();
			
			headerView = (TextView) findViewById(R.id.textview_reallocate_title);
			moreInfoView = (TextView) findViewById(R.id.textview_reallocate_moreinfo);
			periodView = (TextView) findViewById(R.id.textview_nuovo_period);
			callBar = (UsageBarWidget) findViewById(R.id.usagebarwidget_reallocate_call);
			smsBar = (UsageBarWidget) findViewById(R.id.usagebarwidget_reallocate_sms);
			dataBar = (UsageBarWidget) findViewById(R.id.usagebarwidget_reallocate_data);
			
			
			callBar.setIconDrawable(R.drawable.ic_calls);
			smsBar.setIconDrawable(R.drawable.ic_sms);
			
		    
		    saveButton = (Button) findViewById(R.id.button_reallocate_save);
		    progressBar = (ProgressBar) findViewById(R.id.progressbar_reallocate);
		    seekBar = (SeekBarWithTwoThumb) findViewById(R.id.seekbar_reallocate);
		    scrollView = (ScrollView) findViewById(R.id.scrollView);
		    leftDivider = (View) findViewById(R.id.divider_left);
		    rightDivider = (View) findViewById(R.id.divider_right);
		    seekBarLayout = (RelativeLayout) findViewById(R.id.layout_reallocate_seekbars);
		    
		    distributionView = (TextView) findViewById(R.id.textview_reallocate_unit_distribution);
		    
			headerView.setTypeface(typeface);
			moreInfoView.setTypeface(typeface);
			saveButton.setTypeface(typeface);
			distributionView.setTypeface(typeface);
			
			moreInfoView.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			seekBar.setListener(this);
			seekBar.setOnTouchListener(this);
			
			// The initial shares come from the "percentage" extra and fully replace the field's
			// default array; onCreate reads them as three entries.
			percentages = getIntent().getIntArrayExtra("percentage");
			totalUnits = getIntent().getIntExtra("totalUnits", 0);
			
			distributionText = getIntent().getStringExtra("reallocateUnitDistribution");
			effectiveMessage = getIntent().getStringExtra("reallocationEffectiveMessage");
			
			localUsages = getIntent().getParcelableArrayListExtra("localUsageList");
			
			// The seek bar is told the unit total, and the bars are drawn once from the intent's
			// shares before the user touches anything.
			seekBar.setUnitsCount(totalUnits);
			
			renderUsageBars();
			
			Typeface typeface1 = AppConfig.getTypeface();
				
			titleView = (TextView) findViewById(R.id.textview_title);
			titleView.setText(getString(R.string.reallocate_nuovo_units_title));
			titleView.setTypeface(typeface1);
			
			// wait until the seek bar is laid out before placing the thumbs and dividers
			seekBar.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					seekBar.setLeftThumbPercent(percentages[0]);
					// The right thumb marks the end of the second share, so it goes at the sum of
					// the first two, e.g. 30 and 40 give 70.
					seekBar.setRightThumbPercent(percentages[0] + percentages[1]);
					positionDividers();
				}
			}, 110L);
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a thumb is held down the scroll view may not take the gesture, so dragging
		// sideways does not scroll the page. Releasing hands scrolling back. Returning false lets
		// the seek bar still handle the event.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			scrollView.requestDisallowInterceptTouchEvent(true);
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			scrollView.requestDisallowInterceptTouchEvent(false);
		}
		return false;
	}
}
