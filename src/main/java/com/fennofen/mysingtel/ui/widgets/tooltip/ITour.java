package com.fennofen.mysingtel.ui.widgets.tooltip;

/**
 * A screen that has a guide of tooltips over its views.
 */
public interface ITour {
  void launchGuide();
}
