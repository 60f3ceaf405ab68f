package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The data limit's slider: one step per limit offered.
 */
public class DataLimtSeekbar extends SeekBar {
    public DataLimtSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getThumbDrawable() {
        return getThumb();
    }
}
