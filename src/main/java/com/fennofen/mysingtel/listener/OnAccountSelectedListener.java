/*
 * Callback that receives the ServiceAccount that was selected, through a single method.
 */
package com.fennofen.mysingtel.listener;

import com.fennofen.mysingtel.domain.profile.ServiceAccount;

public interface OnAccountSelectedListener {
	public void OnAccountSelected(ServiceAccount serviceAccount);
}
