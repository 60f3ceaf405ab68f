package com.fennofen.mysingtel.ui.adapters;

import com.fennofen.mysingtel.domain.ChooseStoreItem;

public interface StoreSelectListener {
	void onStoreSelected(ChooseStoreItem item);
}
