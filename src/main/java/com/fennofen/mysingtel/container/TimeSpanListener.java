/*
 * Single-method callback through which TimeSpan values are delivered.
 */
package com.fennofen.mysingtel.container;

public interface TimeSpanListener {
    void onTimeSpan(TimeSpan span);
}
