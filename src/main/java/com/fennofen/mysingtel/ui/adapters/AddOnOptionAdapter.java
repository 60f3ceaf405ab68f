package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.AddOnOption;

import java.util.List;

/** The options of an add-on product: name and price. */
public class AddOnOptionAdapter extends RowAdapter<AddOnOption> {
    public AddOnOptionAdapter(Context context, List items) {
        super(context, items);
    }

    public AddOnOption getOption(int position) {
        return getItem(position);
    }

    @Override
    protected String line1(AddOnOption item) {
        return item.getName();
    }

    @Override
    protected String line2(AddOnOption item) {
        return item.getPrice();
    }
}
