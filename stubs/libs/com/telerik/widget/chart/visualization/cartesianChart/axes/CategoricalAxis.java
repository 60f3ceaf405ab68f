// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): the axis of the categories, one slot per point.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

public class CategoricalAxis extends CartesianAxis {}
