// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): a major tick of a value axis.
package com.telerik.widget.chart.engine.axes;

public class MajorTickModel {
  private final double value;

  public MajorTickModel(double value) { this.value = value; }

  public double value() { return value; }
}
