package com.fennofen.mysingtel.ui.widgets;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface (a font asset from TypefaceHelper). A null
 * typeface, an asset that could not be read, leaves the text's own font.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

  private final Typeface typeface;

  public CustomTypefaceSpan(Typeface typeface) {
    this.typeface = typeface;
  }

  @Override
  public void updateDrawState(TextPaint paint) {
    updateMeasureState(paint);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    if (typeface != null) {
      paint.setTypeface(typeface);
    }
  }
}
