/*
 * Custom-drawn rounded progress bar. setPercentage animates the drawn percentage from 0 to the
 * target over 1.5 seconds and starts the parent group's title animation with the same duration.
 * Each animation frame stores the value and triggers a redraw. draw paints a full foreground or
 * maroon bar at 100 or above. Otherwise it paints a background track with a dot or a proportional
 * fill, separated from the track by a white edge.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fennofen.mysingtel.R;

/**
 * Class for graph usage view
 */
public class RoundedUsageBar extends View {
  private final static long MIN_ANIMATION_TIME = 500;
  private final static long MAX_ANIMATION_TIME = 1500;
  /**
   * Corner radius in pixels from barRadius, 0 when the attribute is absent.
   */
  int radius;
  int backgroundColor;
  int foregroundColor;
  /**
   * The current animated value that draw reads, not the caller's target.
   */
  float percentage;
  double totalPercentage = 30;
  /**
   * Must be set through setParent before setPercentage, which calls into it.
   */
  private RoundedBarGroup parent;

  public RoundedUsageBar(Context context) {
    super(context);
  }

  public RoundedUsageBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedUsageBar, 0, 0);
    try {
      backgroundColor = a.getColor(R.styleable.RoundedUsageBar_barColor, Color.BLACK);
      radius = a.getDimensionPixelSize(R.styleable.RoundedUsageBar_barRadius, 0);
    } finally {
      a.recycle();
    }

    // Red is only the default until RoundedBarGroup supplies a colour.
    setForegroundColor(Color.RED);
  }

  void setForegroundColor(int foregroundColor) {
    this.foregroundColor = foregroundColor;
  }

  void setPercentage(double percentage) {
    totalPercentage = percentage;
    // Any value over 100 is capped at 101, which is still enough to reach draw's maroon branch.
    // For example, 250 animates from 0 to 101, while negative targets animate downward from 0.
    if (percentage > 100) {
      percentage = 101;
    }
    long animationTime = MAX_ANIMATION_TIME;
    ValueAnimator barAnimator = ValueAnimator.ofFloat(0, (float) percentage).setDuration(
        animationTime);
    barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        RoundedUsageBar.this.setPercentageForAnimation((float) animation.getAnimatedValue());
      }
    });
    barAnimator.start();
    // The same duration keeps the title's count-up in step with the bar.
    parent.animateTitleText(animationTime);
  }

  private void setPercentageForAnimation(float percentageForAnimation) {
    percentage = percentageForAnimation;
    // Both calls are needed so the new value is drawn on the next frame.
    invalidate();
    requestLayout();
  }

  @Override public void draw(Canvas canvas) {
    super.draw(canvas);

    // This is the bar height as a percent of its width: a 20 by 200 bar gives 10. Values at or
    // below it draw a dot instead of a fill narrower than its own rounded ends.
    float percentageOccupiedByCircle = (float) getHeight() / getWidth() * 100;
    int maroon = ContextCompat.getColor(getContext(), R.color.maroon);
    if (percentage == 100) {
      GradientDrawable g = getRoundedEdgesDrawable(foregroundColor);
      g.setBounds(canvas.getClipBounds());
      g.draw(canvas);
    } else if (percentage > 100) {
      GradientDrawable g = getRoundedEdgesDrawable(maroon);
      g.setBounds(canvas.getClipBounds());
      g.draw(canvas);
    } else {
      GradientDrawable g = getRoundedEdgesDrawable(backgroundColor);
      g.setBounds(canvas.getClipBounds());
      g.draw(canvas);
      // This also covers 0 and negative values, so 0 still shows a dot and negatives show a dot in
      // the pay-per-use colour.
      if (percentage <= percentageOccupiedByCircle) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(percentage < 0 ? ContextCompat.getColor(getContext(),
            R.color.pay_per_use_data) : foregroundColor);
        int endX = getHeight();
        // A white rounded shape 4 pixels wider than the dot is painted over the track, leaving a
        // white edge around the dot.
        g = getRoundedEdgesDrawable(Color.WHITE);
        g.setBounds(canvas.getClipBounds().left, canvas.getClipBounds().top, endX + 4,
            canvas.getClipBounds().bottom);
        g.draw(canvas);
        canvas.drawCircle(canvas.getClipBounds().left + getHeight() / 2,
            canvas.getClipBounds().top + getHeight() / 2, getHeight() / 2, mPaint);
      } else {
        // The cast truncates before scaling, and the division is integer division. For example,
        // width 300 at 45.7 percent gives 300 * 45 / 100 = 135.
        int endX = getWidth() * (int) percentage / 100;
        if (endX != 0) {
          g = getRoundedEdgesDrawable(foregroundColor);
          g.setBounds(canvas.getClipBounds().left, canvas.getClipBounds().top, endX,
              canvas.getClipBounds().bottom);
          Drawable background = getRoundedEdgesDrawable(Color.WHITE);
          background.setBounds(canvas.getClipBounds().left, canvas.getClipBounds().top, endX + 4,
              canvas.getClipBounds().bottom);

          // The white layer is drawn first and the fill on top. Each keeps the bounds set above,
          // so 4 pixels of white show between the fill and the track.
          Drawable[] layers = new Drawable[2];
          layers[0] = background;
          layers[1] = g;

          LayerDrawable layerDrawable = new LayerDrawable(layers);

          layerDrawable.draw(canvas);
        }
      }
    }
  }

  /**
   * A fresh drawable is made on every call, so the colour and bounds set on one shape never affect
   * another.
   */
  private GradientDrawable getRoundedEdgesDrawable(int color) {
    GradientDrawable shape = new GradientDrawable();
    shape.setCornerRadius(radius);
    shape.setColor(color);
    return shape;
  }

  void setParent(RoundedBarGroup roundedBarGroup) {
    this.parent = roundedBarGroup;
  }
}
