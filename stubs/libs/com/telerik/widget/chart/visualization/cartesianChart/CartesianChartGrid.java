// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): the lines across the plot at the value axis' ticks. The render mode's flags: 1 the first
// line, 2 the inner ones, 4 the last.
package com.telerik.widget.chart.visualization.cartesianChart;

import android.graphics.Color;

public class CartesianChartGrid {
  int majorYLinesRenderMode = 7, lineColor = Color.LTGRAY;
  float lineThickness = 1f;

  public void setMajorYLinesRenderMode(int mode) { majorYLinesRenderMode = mode; }

  public void setLineThickness(float thickness) { lineThickness = thickness; }

  public void setLineColor(int color) { lineColor = color; }

  public void setCanApplyPalette(boolean canApplyPalette) {}
}
