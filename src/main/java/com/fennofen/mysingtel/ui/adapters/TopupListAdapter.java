package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.mysingtel.domain.TopupProduct;

import java.util.List;

/**
 * The top-up products of a category; a tap on one tells the listener (the screen).
 */
public class TopupListAdapter extends RowAdapter<TopupProduct> {
    private final TopupProductListener listener;

    public TopupListAdapter(TopupProductListener listener, List items) {
        super((Context) listener, items);
        this.listener = listener;
    }

    @Override
    protected String line1(TopupProduct item) {
        return item.getName();
    }

    @Override
    protected String line2(TopupProduct item) {
        return item.getPrice();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(v -> listener.onProductSelected(getItem(position)));
        return view;
    }
}
