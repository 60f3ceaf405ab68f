// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): reads a data item's property through its getter.
package com.telerik.widget.chart.engine.databinding;

public class PropertyNameDataPointBinding {
  private final String propertyName;

  public PropertyNameDataPointBinding(String propertyName) { this.propertyName = propertyName; }

  public Object getValue(Object item) {
    try {
      return item.getClass().getMethod("get" + propertyName).invoke(item);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(propertyName, e);
    }
  }
}
