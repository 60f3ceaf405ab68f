package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The date picker of the date dialog's layout before API 11: the platform's picker. */
public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
