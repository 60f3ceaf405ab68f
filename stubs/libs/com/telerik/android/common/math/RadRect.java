// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): a rectangle of the plot.
package com.telerik.android.common.math;

public class RadRect {
  public final double x, y, width, height;

  public RadRect(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getWidth() { return width; }

  public double getHeight() { return height; }
}
