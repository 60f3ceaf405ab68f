/*
 * Shows a usage bar built from an empty background, a yellow filled part and an optional red
 * overflow part, with header, mid and max labels around it. setUsageValues does the work. It
 * parses a percentage, sizes the bars as RelativeLayout children placed relative to the icon and
 * labels, and moves labels through left margins measured with Paint. It handles three cases: usage
 * up to 100, usage over 100 with overLimit set, and usage over 100 otherwise. Bar width comes from
 * widgetWidth, which only initWidth sets.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.StyleableAttrs;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DimensionUtils;

public class UsageBarWidget extends FrameLayout
{
	protected TextView headerText;
	protected TextView minText;
	protected TextView midText;
	protected TextView maxText;
	protected TextView thresholdText;
	protected TextView iconView;

	protected ImageView emptyBar;
	protected ImageView yellowBar;
	protected ImageView redBar;
	
	private boolean overLimit;
	/**
	 * Screen width in pixels, set only by initWidth; with the XML constructor it stays 0 until
	 * initWidth is called.
	 */
	private int widgetWidth;
	private TextView arrowView;
	private boolean centerLabel;
	private boolean showArrow;

	public UsageBarWidget(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		LayoutInflater.from(context).inflate(R.layout.widget_usage_bar, this, true);
		bindViews();

		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.USAGE_BAR);
		// Only attributes set in XML are visited; indexes other than min, mid and max are ignored.
		for (int typeCount = typedArray.getIndexCount(), i = 0; i < typeCount; i++)
		{
			int type = typedArray.getIndex(i);
			switch (type)
			{

			case R.styleable.UsageBarWidget_usageMin:
			{
				String s1 = typedArray.getString(type);
				minText.setText(s1);
				break;
			}

			case R.styleable.UsageBarWidget_usageMid:
			{
				String s2 = typedArray.getString(type);
				midText.setText(s2);
				break;
			}

			case R.styleable.UsageBarWidget_usageMax:
			{
				String s3 = typedArray.getString(type);
				maxText.setText(s3);
				break;
			}
			}
		}
		typedArray.recycle();
	}

	/**
	 * Unlike the XML constructor, this one reads the screen width straight away and applies no
	 * min/mid/max attributes.
	 */
	public UsageBarWidget(Context context, boolean centerLabel)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_usage_bar, this, true);
		bindViews();
		initWidth(context);
		this.centerLabel = centerLabel;
	}

	/**
	 * Used to size the empty and yellow bars: the given width, right of the icon, below midText,
	 * with left as the left margin.
	 */
	private RelativeLayout.LayoutParams buildMidTextParams(int width,int left)
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		layoutParams.addRule(RelativeLayout.BELOW, midText.getId());
		layoutParams.setMargins(left, 0, 0, 0);
		return layoutParams;
	}

	/**
	 * Turns each key/value pair into an addRule(verb, anchor) call on wrap_content params. Keys in
	 * a SparseIntArray are unique, so adding the same verb twice keeps only the last anchor.
	 */
	private static RelativeLayout.LayoutParams buildRules(SparseIntArray sparseIntArray)
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < sparseIntArray.size(); i++)
		{
			layoutParams.addRule(sparseIntArray.keyAt(i), sparseIntArray.valueAt(i));
		}
		return layoutParams;
	}
	
	
	/**
	 * Sets midText's left margin. With centerLabel the text is centred on threshold but kept
	 * within [0, width - textWidth]; threshold 320, text 80 wide and width 800 give min(280, 720)
	 * = 280. Otherwise the text is right-aligned at left + width, never below 0. The text is
	 * measured with a fresh Paint that has only the text size, not the view's typeface.
	 */
	private void positionMidText(int left, int width, int threshold)
	{
		Paint textPaint = new Paint();
		textPaint.setTextSize(midText.getTextSize());
		float currentTextWidth = textPaint.measureText(midText.getText().toString());
		int newPos = centerLabel ? Math.max(0, Math.min(threshold - Math.round(currentTextWidth) / 2, width - Math.round(currentTextWidth))) : Math.max(0, left+width - (int) currentTextWidth);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midText.getLayoutParams();
		layoutParams.setMargins(newPos, 0, 0, 0);
		midText.setLayoutParams(layoutParams);
	}

	/**
	 * Params for the red part, placed right of the yellow bar. As a side effect it also recolours
	 * midText. In over-limit mode the bar is lifted by one pixel.
	 */
	private RelativeLayout.LayoutParams buildRedBarParams(int width)
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, yellowBar.getId());
		layoutParams.addRule(RelativeLayout.BELOW, midText.getId());
		
		if(overLimit){
			layoutParams.setMargins(0, -1, 0, 0);
			midText.setTextColor(getResources().getColor(R.color.midtext));
		}else{
			midText.setTextColor(getResources().getColor(R.color.midtext_color));
			layoutParams.setMargins(0, 0, 0, 0);
		}
		return layoutParams;
	}

	private void bindViews()
	{
		headerText = (TextView) findViewById(R.id.textview_bdrroamingwidget_header);
		Typeface typeface = AppConfig.getSecondaryTypeface();
		headerText.setTypeface(typeface);
		minText = (TextView) findViewById(R.id.textview_bdrwidget_min);
		midText = (TextView) findViewById(R.id.textview_bdrwidget_mid);
		maxText = (TextView) findViewById(R.id.textview_bdrwidget_max);
		thresholdText = (TextView) findViewById(R.id.textview_bdrwidget_threshold);
		iconView = (TextView) findViewById(R.id.textview_bdrwidget_icon);
		emptyBar = (ImageView) findViewById(R.id.imageview_bdrwidget_empty);
		yellowBar = (ImageView) findViewById(R.id.imageview_bdrwidget_yellow);
		redBar = (ImageView) findViewById(R.id.imageview_bdrwidget_red);
		arrowView = (TextView) findViewById(R.id.imageview_arrow);
		arrowView.setVisibility(GONE);
		
		typeface = AppConfig.getPrimaryTypeface();
		minText.setTypeface(typeface);
		midText.setTypeface(typeface);
		maxText.setTypeface(typeface);
		thresholdText.setTypeface(typeface);
	}

	/**
	 * Lays out the bar and labels for one usage value and returns rightMargin plus the bar width
	 * in pixels. usagePercentage must parse as a double or parseDouble throws; the value is then
	 * rounded to an int. Every branch builds fresh layout params, so the method can be called
	 * again with new values.
	 */
	public final int setUsageValues(String header, String mid, String max, String usagePercentage, int units, int yellowBarFullId,
			int yellowBarLeftId, int emptyBarId, int redBarRightId , int usageMaxTime , int rightMargin)
	{
		// The header is only hidden here, never shown again, so an empty header on one call keeps
		// it gone on later calls.
		if (header.length() == 0)
			headerText.setVisibility(View.GONE);

		if(units > 0){
			iconView.setText(units + "\nUnits");
		}else{
			iconView.setText("");
		}
		headerText.setText(header);
		
		emptyBar.setBackgroundResource(emptyBarId);
	
		double mOne = Double.parseDouble(usagePercentage);
		int usage = (int) Math.round(mOne);

		// Bar width is the widget width minus 100 dp, scaled by usageMaxTime percent. If
		// widgetWidth is 1080 and 100 dp is 280 px, usageMaxTime 100 gives 800 and 50 gives 400.
		int displayWidth = (int) ((float) ( widgetWidth - DimensionUtils.dpToPx(100) ) * usageMaxTime / 100.0f);

		if (usage <= 100)
		{
			// Yellow fill in proportion to usage, truncated: 40 percent of 800 gives 320.
			final int ref = (usage * displayWidth) / 100;
			emptyBar.setLayoutParams(buildMidTextParams(displayWidth,rightMargin));

			// The full drawable is used only at exactly 100 percent.
			if (usage == 100)
				yellowBar.setBackgroundResource(yellowBarFullId);
			else
				yellowBar.setBackgroundResource(yellowBarLeftId);

			SparseIntArray rules = new SparseIntArray();
			rules.append(RelativeLayout.RIGHT_OF, iconView.getId());
			rules.append(RelativeLayout.BELOW, headerText.getId());

			midText.setLayoutParams(buildRules(rules));
			midText.setTextColor(getResources().getColor(R.color.midtext));
			
			SparseIntArray rules2 = new SparseIntArray();
			rules2.append(RelativeLayout.RIGHT_OF, iconView.getId());
			rules2.append(RelativeLayout.BELOW, yellowBar.getId());

			maxText.setLayoutParams(buildRules(rules2));

			midText.setText(mid);
			maxText.setText(max);

			yellowBar.setLayoutParams(buildMidTextParams(ref,rightMargin));
			// No overflow here, so the red part is hidden.
			redBar.setVisibility(View.GONE);
			
			// With centerLabel the mid label is centred on the end of the yellow fill; otherwise
			// it is right-aligned to the bar's end.
			positionMidText(rightMargin, displayWidth, ref);
			
			// max margin recalculation
			Paint maxTextPaint = new Paint();
			maxTextPaint.setTextSize(maxText.getTextSize());
			float maxTextWidth = maxTextPaint.measureText(maxText.getText().toString());
			int maxMargin = 0;
			// Leaves 60 px to the right of the max label when the arrow is shown and 10 px
			// otherwise. With rightMargin 0, width 800 and text 100 wide that gives 640 or 690.
			if(showArrow){
				arrowView.setVisibility(VISIBLE);
				maxMargin = Math.max(0, rightMargin+displayWidth - ((int) maxTextWidth + 60));				
			}else{
				arrowView.setVisibility(GONE);
				maxMargin = Math.max(0, rightMargin+displayWidth - ((int)maxTextWidth + 10));										
			}
			RelativeLayout.LayoutParams maxTextLayoutParams = (RelativeLayout.LayoutParams) maxText.getLayoutParams();
			maxTextLayoutParams.setMargins(maxMargin, 0, 0, 0);
			maxText.setLayoutParams(maxTextLayoutParams);
		}
		else
		{
			if (overLimit){
				if(usage > 100){
					// In over-limit mode the yellow bar spans the full width and a fixed 30-pixel
					// red cap is added beyond it.
					emptyBar.setLayoutParams(buildMidTextParams(displayWidth,rightMargin));

					yellowBar.setBackgroundResource(yellowBarLeftId);
					redBar.setBackgroundResource(redBarRightId);

					SparseIntArray rules = new SparseIntArray();
					rules.append(RelativeLayout.RIGHT_OF, iconView.getId());
					rules.append(RelativeLayout.BELOW, headerText.getId());
					midText.setLayoutParams(buildRules(rules));

					SparseIntArray rules2 = new SparseIntArray();
					rules2.append(RelativeLayout.RIGHT_OF, iconView.getId());
					rules2.append(RelativeLayout.BELOW, yellowBar.getId());
					maxText.setLayoutParams(buildRules(rules2));

					midText.setText(mid);
					maxText.setText(max);

					yellowBar.setLayoutParams(buildMidTextParams(displayWidth,rightMargin));
					redBar.setLayoutParams(buildRedBarParams(30));
					redBar.setVisibility(View.VISIBLE);
					
					// The mid label is placed against the full bar width.
					positionMidText(rightMargin, displayWidth, displayWidth);
					
					Paint maxTextPaint = new Paint();
					maxTextPaint.setTextSize(maxText.getTextSize());
					
					float maxTextWidth = maxTextPaint.measureText(maxText.getText().toString());
					// The max label is right-aligned to the bar's end with no room left for the
					// arrow.
					int maxMargin = Math.max(0, rightMargin+displayWidth - ((int) maxTextWidth ) );
					RelativeLayout.LayoutParams maxTextLayoutParams = (RelativeLayout.LayoutParams) maxText.getLayoutParams();
					maxTextLayoutParams.setMargins(maxMargin, 0, 0, 0);
					maxText.setLayoutParams(maxTextLayoutParams);
				}
			}
			else
			{
				final int refMax = 100;

				// Yellow takes the 100 percent share of the total and red the excess. Usage 160
				// over 800 px gives yellow 100*800/160 = 500 and red 300. Usage is above 100 in
				// this branch, so the divisor is never zero.
				final int yellowBarSize = (refMax * displayWidth) / usage;
				final int redBarSize    = displayWidth - yellowBarSize;

				emptyBar.setLayoutParams(buildMidTextParams(displayWidth,rightMargin));

				yellowBar.setBackgroundResource(yellowBarLeftId);
				redBar.setBackgroundResource(redBarRightId);
				SparseIntArray rules = new SparseIntArray();
				rules.append(RelativeLayout.RIGHT_OF, iconView.getId());
				rules.append(RelativeLayout.BELOW, yellowBar.getId());
				// In this case the max label also sits left of the arrow view.
				rules.append(RelativeLayout.LEFT_OF, arrowView.getId());
					
				maxText.setLayoutParams(buildRules(rules));
				
				SparseIntArray rules2 = new SparseIntArray();
				rules2.append(RelativeLayout.RIGHT_OF, iconView.getId());
				rules2.append(RelativeLayout.BELOW, headerText.getId());
				midText.setLayoutParams(buildRules(rules2));

				midText.setText(mid);
				maxText.setText(max);

				yellowBar.setLayoutParams(buildMidTextParams(yellowBarSize,rightMargin));
				redBar.setLayoutParams(buildRedBarParams(redBarSize));
				redBar.setVisibility(View.VISIBLE);
				
				
				Paint maxTextPaint = new Paint();
				maxTextPaint.setTextSize(maxText.getTextSize());
				float maxTextWidth = maxTextPaint.measureText(maxText.getText().toString());
				
				// With centerLabel the max label is centred on the yellow/red boundary and clamped
				// to the bar; otherwise it is right-aligned to the bar's end.
				int maxMargin = centerLabel ? Math.max(0, Math.min(yellowBarSize - Math.round(maxTextWidth) / 2, displayWidth - Math.round(maxTextWidth))) : Math.max(0, rightMargin+displayWidth - ((int) maxTextWidth));
				
				RelativeLayout.LayoutParams maxTextLayoutParams = (RelativeLayout.LayoutParams) maxText.getLayoutParams();
				maxTextLayoutParams.setMargins(maxMargin, 0, 0, 0);
				maxText.setLayoutParams(maxTextLayoutParams);

				Paint midTextPaint = new Paint();
				midTextPaint.setTextSize(midText.getTextSize());
				float midTextWidth = midTextPaint.measureText(midText.getText().toString());
				int midMargin = 0;
				// With the arrow shown, the mid label moves left by a further third of its width:
				// text 90 wide shifts the margin from end-90 to end-120.
				if(showArrow){
					arrowView.setVisibility(VISIBLE);
					midMargin = Math.max(0, rightMargin+displayWidth - ((int) ( midTextWidth * 4/3f )));
				}else{
					arrowView.setVisibility(GONE);
					midMargin = Math.max(0, rightMargin+displayWidth - ((int) midTextWidth));
				}
				RelativeLayout.LayoutParams midTextLayoutParams = (RelativeLayout.LayoutParams) midText.getLayoutParams();
				midTextLayoutParams.setMargins(midMargin, 0, 0, 0);
				midText.setLayoutParams(midTextLayoutParams);
				
			}
		}
		// Right edge of the bar, measured from the same origin as rightMargin.
		return rightMargin+displayWidth;
	}

	public final int setUsageWithThreshold(String header, String mid, String max, String usage, boolean isThresholdApplied)
	{
		// Uses the stock drawables, no units, full width and no margin. When isThresholdApplied,
		// the max label gets the threshold string and a space in front.
		return setUsageValues(header, mid, isThresholdApplied ? getContext().getString(R.string.threshold) + " " + max : max, usage, 0,
				R.drawable.bar_yellow_full, R.drawable.bar_yellow_left, R.drawable.bar_empty_full, R.drawable.bar_red_right, 100 ,0);
	}

	public final void hideThreshold()
	{
		thresholdText.setVisibility(View.GONE);
	}
	
	public final void setIconDrawable(int resourceId){
		iconView.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(resourceId),null,null);	
	}
	
	@SuppressWarnings("deprecation")
	public final void initWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		widgetWidth = display.getWidth();
	}


	/**
	 * overLimit, showArrow and centerLabel are read only inside setUsageValues, so they must be
	 * set before calling it.
	 */
	public final void setOverLimit(boolean overLimit) {		
		this.overLimit = overLimit;
	}

	public final void setShowArrow(boolean showArrow) {		
		this.showArrow = showArrow;
	}
	
	public final void setCenterLabel(boolean centerLabel){
		this.centerLabel = centerLabel;
	}

}
