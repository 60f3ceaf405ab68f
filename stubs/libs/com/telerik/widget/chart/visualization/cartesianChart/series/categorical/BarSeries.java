// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): a series of bars, a category and a value bound from each data item.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import com.telerik.widget.chart.engine.databinding.PropertyNameDataPointBinding;
import com.telerik.widget.chart.visualization.cartesianChart.series.pointrenderers.BarPointRenderer;

import java.util.ArrayList;
import java.util.List;

public class BarSeries {
  public PropertyNameDataPointBinding categoryBinding, valueBinding;
  public float maxBarWidth = Float.MAX_VALUE;
  public BarPointRenderer renderer = new BarPointRenderer(this);
  public final List<Object> data = new ArrayList<>();

  public void setCategoryBinding(PropertyNameDataPointBinding binding) { categoryBinding = binding; }

  public void setValueBinding(PropertyNameDataPointBinding binding) { valueBinding = binding; }

  public void setMaxBarWidth(float width) { maxBarWidth = width; }

  public void setDataPointRenderer(BarPointRenderer renderer) { this.renderer = renderer; }

  public void setData(Iterable<?> items) {
    data.clear();
    for (Object item : items) data.add(item);
  }

  public float getStrokeWidth() { return 0f; }

  public float getRoundBarsRadius() { return 0f; }

  public boolean getAreBarsRounded() { return false; }
}
