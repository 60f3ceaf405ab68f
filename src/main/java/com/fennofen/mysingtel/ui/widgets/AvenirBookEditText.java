/*
 * EditText that, when inflated with attributes, switches to the Avenir Book font with subpixel
 * text rendering. It keeps the default look in the layout editor or when TypefaceHelper returns
 * null.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Class for Avenir Book EditText
 */
public class AvenirBookEditText extends EditText {

  public AvenirBookEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  public AvenirBookEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  /**
   * This code-only constructor never calls init, so such a field keeps the default typeface.
   */
  public AvenirBookEditText(Context context) {
    super(context);
  }

  private void init(AttributeSet attrs) {
    if (!isInEditMode()) {
      Typeface tf = TypefaceHelper.get(getContext(), "fonts/Avenir-Book.ttf");
      // With no typeface returned, neither the font nor the extra paint flag is applied.
      if (tf != null) {
        setTypeface(tf);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      }
    }
  }
}
