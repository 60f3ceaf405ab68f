package com.fennofen.mysingtel.ui.adapters;

import com.fennofen.mysingtel.domain.TopupProduct;

/**
 * Told of the top-up product the user picks.
 */
public interface TopupProductListener {
    void onProductSelected(TopupProduct product);
}
