/*
 * Its only addition is naming the Avenir Roman font file through the getFontUrl override of
 * BaseTextView. All three constructors pass straight through to it.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Class for Avenir Roman Text View
 */
public class AvenirRomanTextView extends BaseTextView {

  public AvenirRomanTextView(Context context) {
    super(context);
  }

  public AvenirRomanTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AvenirRomanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected String getFontUrl() {
    return "fonts/Avenir-Roman.ttf";
  }
}
