/*
 * TextView whose only addition is naming the Museo Heavy font file through BaseTextView's
 * getFontUrl override. All three constructors pass straight through.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class MuseoHeavyTextView extends BaseTextView {

  public MuseoHeavyTextView(Context context) {
    super(context);
  }

  public MuseoHeavyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MuseoHeavyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected String getFontUrl() {
    return "fonts/Museo-Heavy.ttf";
  }
}
