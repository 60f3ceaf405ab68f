/*
 * Callback that receives an adapter object and an int size after filtering.
 */
package com.fennofen.mysingtel.listener;

public interface AdapterFilterListener {
	void OnAdapterFiltered(Object adapter, int size);
}
