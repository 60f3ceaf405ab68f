// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): the look shared by the axes.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

public abstract class CartesianAxis {
  public int tickColor, labelTextColor = 0xFF000000, lineColor = 0xFF000000;
  public float labelSize = 24f, labelMargin;

  public void setCanApplyPalette(boolean canApplyPalette) {}

  public void setTickColor(int color) { tickColor = color; }

  public void setLabelTextColor(int color) { labelTextColor = color; }

  public void setLabelSize(float size) { labelSize = size; }

  public void setLabelMargin(float margin) { labelMargin = margin; }

  public void setLineColor(int color) { lineColor = color; }
}
