package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.AddOnProduct;

import java.util.List;

/** The add-on products: title and price summary. */
public class AddOnListAdapter extends RowAdapter<AddOnProduct> {
    public AddOnListAdapter(Context context, List items, String type, boolean showFooter) {
        super(context, items);
    }

    public AddOnProduct getProduct(int position) {
        return getItem(position);
    }

    @Override
    protected String line1(AddOnProduct item) {
        return item.getId();
    }

    @Override
    protected String line2(AddOnProduct item) {
        return item.getPeriod();
    }
}
