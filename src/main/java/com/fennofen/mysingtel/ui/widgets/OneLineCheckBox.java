package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

/** A check box with a one-line label (attribute oneLineLabel). */
public class OneLineCheckBox extends FrameLayout
{
	private final TextView labelView;
	private final CheckBox checkBox;

	public OneLineCheckBox(Context context, AttributeSet att)
	{
		super(context, att);
		LayoutInflater.from(context).inflate(R.layout.widget_oneline_checkbox, this, true);
		labelView = (TextView) findViewById(R.id.textview_onelinecheckboxwidget_label);
		checkBox = (CheckBox) findViewById(R.id.checkBox);

		TypedArray typedArray = context.obtainStyledAttributes(att, R.styleable.OneLineCheckBox);
		labelView.setText(typedArray.getString(R.styleable.OneLineCheckBox_oneLineLabel));
		typedArray.recycle();
	}

	public CheckBox getCheckBox()
	{
		return checkBox;
	}

	public CharSequence getLabel()
	{
		return labelView.getText();
	}

	public boolean isChecked()
	{
		return checkBox.isChecked();
	}

	public void setChecked(boolean checked)
	{
		checkBox.setChecked(checked);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
	{
		checkBox.setOnCheckedChangeListener(listener);
	}
}
