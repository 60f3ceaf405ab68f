/*
 * Compound view with a header and an entry text, both in the app's secondary typeface; setValues
 * fills them in.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;

public class UsageTextWidget extends FrameLayout
{
	protected TextView headerView;
	protected TextView entryView;

	public UsageTextWidget(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_usage_text, this, true);
		bindViews();
	}

	public UsageTextWidget(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		LayoutInflater.from(context).inflate(R.layout.widget_usage_text, this, true);
		bindViews();
	}

	private void bindViews()
	{
		headerView = (TextView) findViewById(R.id.textview_usage_header);
		entryView = (TextView) findViewById(R.id.textview_usage_entry);

		Typeface typeface = AppConfig.getSecondaryTypeface();
		headerView.setTypeface(typeface);
		entryView.setTypeface(typeface);
	}

	/**
	 * An empty header hides the header view and any other header shows it again, so the widget can
	 * be reused across values. header must not be null, since its length is read.
	 */
	public final void setValues(String header, String entry)
	{
		if (header.length() == 0)
			headerView.setVisibility(View.GONE);
		else
			headerView.setVisibility(View.VISIBLE);
		
		headerView.setText(header);
		entryView.setText(entry);
	}
}
