/*
 * Compound view that inflates a header, a subheader and a checkbox. It applies the app's primary
 * and secondary typefaces to the two texts and fills them from the twoLineHeader and
 * twoLineSubheader XML attributes.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.StyleableAttrs;
import com.fennofen.mysingtel.util.AppConfig;

public class TwoLineCheckBox extends FrameLayout implements View.OnClickListener
{
	private TextView headerView;
	private TextView subHeaderView;
	private CheckBox checkBox;

	public TwoLineCheckBox(Context context, AttributeSet att)
	{
		super(context, att);
		LayoutInflater.from(context).inflate(R.layout.widget_twoline_checkbox, this, true);

		headerView = (TextView) findViewById(R.id.textview_twolinecheckboxwidget_header);
		headerView.setTypeface(AppConfig.getPrimaryTypeface());

		subHeaderView = (TextView) findViewById(R.id.textview_twolinecheckboxwidget_subheader);
		subHeaderView.setTypeface(AppConfig.getSecondaryTypeface());

		checkBox = (CheckBox) findViewById(R.id.checkBox);

		// Clicks on either text view go to this view's onClick.
		headerView.setOnClickListener(this);
		subHeaderView.setOnClickListener(this);

		TypedArray typedArray = context.obtainStyledAttributes(att, StyleableAttrs.TWO_LINE_CHECKBOX);
		// Only attributes actually set in XML are visited, so an absent header or subheader keeps
		// the text from the layout.
		for (int typeCount = typedArray.getIndexCount(), i = 0; i < typeCount; i++)
		{
			int type = typedArray.getIndex(i);
			switch (type)
			{
			case R.styleable.TwoLineCheckBox_twoLineHeader:
				headerView.setText(typedArray.getString(type));
				break;

			case R.styleable.TwoLineCheckBox_twoLineSubheader:
				subHeaderView.setText(typedArray.getString(type));
				break;

			default:
				break;
			}
		}
		// The TypedArray must be recycled once the values are read.
		typedArray.recycle();
	}

	@Override
	public void onClick(View v)
	{
	}
}
