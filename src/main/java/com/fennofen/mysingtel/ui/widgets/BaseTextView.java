package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the font asset that its subclass names (getFontUrl).
 */
public abstract class BaseTextView extends TextView {

  public BaseTextView(Context context) {
    super(context);
    init();
  }

  public BaseTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Font asset path, relative to assets.
   */
  protected abstract String getFontUrl();

  private void init() {
    // Skipped in the layout editor, and a missing typeface leaves the default font in place.
    if (!isInEditMode()) {
      Typeface tf = TypefaceHelper.get(getContext(), getFontUrl());
      if (tf != null) {
        setTypeface(tf);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      }
    }
  }
}
