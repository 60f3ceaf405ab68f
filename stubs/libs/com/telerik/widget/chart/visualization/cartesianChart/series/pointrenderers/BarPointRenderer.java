// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): draws a bar in its slot.
package com.telerik.widget.chart.visualization.cartesianChart.series.pointrenderers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.telerik.android.common.Util;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.BarSeries;

public class BarPointRenderer {
  private final BarSeries series;

  public BarPointRenderer(BarSeries series) { this.series = series; }

  public BarSeries getSeries() { return series; }

  public final void renderPoint(Canvas canvas, DataPoint point) { renderPointCore(canvas, point); }

  protected void renderPointCore(Canvas canvas, DataPoint point) {
    Paint paint = new Paint();
    paint.setColor(0xFF3F7FBF);
    canvas.drawRect(Util.convertToRectF(point.getLayoutSlot()), paint);
  }
}
