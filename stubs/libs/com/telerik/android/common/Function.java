// Stand-in for Telerik UI for Android's chart (not served; ui.fragments.bills.HistoryBillFragment's bill history): a function of one argument.
package com.telerik.android.common;

public interface Function<T, R> {
  R apply(T argument);
}
