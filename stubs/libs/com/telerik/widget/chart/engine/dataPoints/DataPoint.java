// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): a point of a series: its place in the data and its slot on the plot.
package com.telerik.widget.chart.engine.dataPoints;

import com.telerik.android.common.math.RadRect;

public class DataPoint {
  private final int index;
  private final RadRect layoutSlot;

  public DataPoint(int index, RadRect layoutSlot) {
    this.index = index;
    this.layoutSlot = layoutSlot;
  }

  public int collectionIndex() { return index; }

  public RadRect getLayoutSlot() { return layoutSlot; }
}
