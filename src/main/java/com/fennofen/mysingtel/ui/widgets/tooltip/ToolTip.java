package com.fennofen.mysingtel.ui.widgets.tooltip;

import android.view.Gravity;
import android.view.View;

/**
 * The box of a guide step: title, description and one button, placed below (Gravity.BOTTOM) or
 * above its view, leaning to its left (anchor 0) or right (anchor 1) edge.
 */
public class ToolTip {
  String title, description, buttonTitle;
  int gravity = Gravity.BOTTOM, anchor;
  View.OnClickListener listener;

  public ToolTip setTitle(String title) { this.title = title; return this; }

  public ToolTip setDescription(String description) { this.description = description; return this; }

  public ToolTip setGravity(int gravity) { this.gravity = gravity; return this; }

  public ToolTip setButtonTitle(String buttonTitle) { this.buttonTitle = buttonTitle; return this; }

  public ToolTip setAnchor(int anchor) { this.anchor = anchor; return this; }

  public ToolTip setListener(View.OnClickListener listener) { this.listener = listener; return this; }
}
