// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): the look shared by the axes.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import android.graphics.Color;

public abstract class CartesianAxis {
  public int tickColor, labelTextColor = Color.BLACK, lineColor = Color.BLACK;
  public float labelSize = 24f, labelMargin;

  public void setCanApplyPalette(boolean canApplyPalette) {}

  public void setTickColor(int color) { tickColor = color; }

  public void setLabelTextColor(int color) { labelTextColor = color; }

  public void setLabelSize(float size) { labelSize = size; }

  public void setLabelMargin(float margin) { labelMargin = margin; }

  public void setLineColor(int color) { lineColor = color; }
}
