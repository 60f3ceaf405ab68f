package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of the older screens: two lines of text for each item.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {
    protected RowAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    protected abstract String line1(T item);

    protected abstract String line2(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(line1(getItem(position)));
        ((TextView) view.findViewById(android.R.id.text2)).setText(line2(getItem(position)));
        return view;
    }
}
