// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history):
// a view drawing the bars of its series, one slot per data item, over the value axis' labels and the
// grid's lines, with the categories below.
package com.telerik.widget.chart.visualization.cartesianChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telerik.android.common.math.RadRect;
import com.telerik.widget.chart.engine.axes.MajorTickModel;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.visualization.cartesianChart.axes.CategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.BarSeries;

import java.util.ArrayList;
import java.util.List;

public class RadCartesianChartView extends View {
  private final List<BarSeries> series = new ArrayList<>();
  private CategoricalAxis horizontalAxis = new CategoricalAxis();
  private LinearAxis verticalAxis = new LinearAxis();
  private CartesianChartGrid grid;

  public RadCartesianChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHorizontalAxis(CategoricalAxis axis) { horizontalAxis = axis; invalidate(); }

  public void setVerticalAxis(LinearAxis axis) { verticalAxis = axis; invalidate(); }

  public void setGrid(CartesianChartGrid grid) { this.grid = grid; invalidate(); }

  public List<BarSeries> getSeries() { return series; }

  private static double value(BarSeries s, Object item) {
    return ((Number) s.valueBinding.getValue(item)).doubleValue();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    double min = verticalAxis.minimum != null ? verticalAxis.minimum : Double.MAX_VALUE, max = 0;
    int slots = 0;
    for (BarSeries s : series) {
      slots = Math.max(slots, s.data.size());
      for (Object item : s.data) {
        max = Math.max(max, value(s, item));
        if (verticalAxis.minimum == null) min = Math.min(min, value(s, item));
      }
    }
    if (slots == 0) return;
    // five steps of 1, 2 or 5 times a power of ten
    double raw = Math.max((max - min) / 5, 1e-9), power = Math.pow(10, Math.floor(Math.log10(raw)));
    double step = raw <= power ? power : raw <= 2 * power ? 2 * power : raw <= 5 * power ? 5 * power : 10 * power;
    int ticks = Math.max(1, (int) Math.ceil((max - min) / step));
    double top = min + ticks * step;

    Paint vLabel = new Paint(Paint.ANTI_ALIAS_FLAG), hLabel = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint();
    vLabel.setColor(verticalAxis.labelTextColor);
    vLabel.setTextSize(verticalAxis.labelSize);
    vLabel.setTextAlign(Paint.Align.RIGHT);
    hLabel.setColor(horizontalAxis.labelTextColor);
    hLabel.setTextSize(horizontalAxis.labelSize);
    hLabel.setTextAlign(Paint.Align.CENTER);
    String[] labels = new String[ticks + 1];
    float labelWidth = 0;
    for (int i = 0; i <= ticks; i++) {
      double v = min + i * step;
      labels[i] = verticalAxis.labelConverter != null ? verticalAxis.labelConverter.apply(new MajorTickModel(v)) : String.valueOf(v);
      labelWidth = Math.max(labelWidth, vLabel.measureText(labels[i]));
    }
    float left = getPaddingLeft() + labelWidth + verticalAxis.labelMargin, right = getWidth() - getPaddingRight();
    float plotTop = getPaddingTop() + verticalAxis.labelSize / 2;
    float bottom = getHeight() - getPaddingBottom() - horizontalAxis.labelSize - horizontalAxis.labelMargin;
    float height = bottom - plotTop, slot = (right - left) / slots;

    for (int i = 0; i <= ticks; i++) {
      float y = bottom - height * i / ticks;
      canvas.drawText(labels[i], left - verticalAxis.labelMargin, y + verticalAxis.labelSize / 3, vLabel);
      int flag = i == 0 ? 1 : i == ticks ? 4 : 2;
      if (grid != null && (grid.majorYLinesRenderMode & flag) != 0) {
        line.setColor(grid.lineColor);
        line.setStrokeWidth(grid.lineThickness);
        canvas.drawLine(left, y, right, y, line);
      }
    }
    line.setColor(horizontalAxis.lineColor);
    line.setStrokeWidth(1f);
    canvas.drawLine(left, bottom, right, bottom, line);

    for (BarSeries s : series) {
      float width = Math.min(s.maxBarWidth, slot * 0.7f);
      for (int i = 0; i < s.data.size(); i++) {
        Object item = s.data.get(i);
        float x = left + slot * i, h = (float) (height * (value(s, item) - min) / (top - min));
        canvas.drawText(String.valueOf(s.categoryBinding.getValue(item)), x + slot / 2, getHeight() - getPaddingBottom() - horizontalAxis.labelSize / 4, hLabel);
        s.renderer.renderPoint(canvas, new DataPoint(i, new RadRect(x + (slot - width) / 2, bottom - h, width, h)));
      }
    }
  }
}
