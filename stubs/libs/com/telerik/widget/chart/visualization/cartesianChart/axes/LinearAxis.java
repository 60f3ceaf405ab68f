// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): the value axis, from its minimum (or the smallest value) to a round value above the largest.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import com.telerik.android.common.Function;

public class LinearAxis extends CartesianAxis {
  public Function<Object, String> labelConverter;
  public Double minimum;

  public void setLabelValueToStringConverter(Function<Object, String> converter) { labelConverter = converter; }

  public void setMinimum(double minimum) { this.minimum = minimum; }
}
