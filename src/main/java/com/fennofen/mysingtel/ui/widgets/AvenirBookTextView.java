package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Class for Avenir Book Text View
 */
public class AvenirBookTextView extends BaseTextView {

  public AvenirBookTextView(Context context) {
    super(context);
  }

  public AvenirBookTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AvenirBookTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Font asset path this view hands to its base class; it must exist under the app assets.
   */
  @Override
  protected String getFontUrl() {
    return "fonts/Avenir-Book.ttf";
  }
}
