package com.fennofen.mysingtel.ui.widgets.tooltip;

import android.view.View;
import android.view.animation.Animation;

/**
 * The dimmed layer of a guide step, with a hole of the given style around the step's view.
 */
public class Overlay {
  public enum Style { Circle, Rectangle }

  Style style = Style.Circle;
  Animation enterAnimation, exitAnimation;
  View.OnClickListener onClickListener;

  public Overlay setStyle(Style style) { this.style = style; return this; }

  public Overlay setEnterAnimation(Animation enterAnimation) { this.enterAnimation = enterAnimation; return this; }

  public Overlay setExitAnimation(Animation exitAnimation) { this.exitAnimation = exitAnimation; return this; }

  public Overlay setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; return this; }
}
