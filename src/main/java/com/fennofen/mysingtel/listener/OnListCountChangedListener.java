/*
 * Callback that receives the new list count as an int when notified.
 */
package com.fennofen.mysingtel.listener;

public interface OnListCountChangedListener {
    public void onListChanged(int newListCount);
}
