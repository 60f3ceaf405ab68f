package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

import java.util.List;

/**
 * A list of the older screens: two lines of text for each item and, where the row offers one, a button.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {
    protected RowAdapter(Context context, List<T> items) {
        super(context, R.layout.row_old_list, android.R.id.text1, items);
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    protected abstract String line1(T item);

    protected abstract String line2(T item);

    /** The rows' button text (0: no button), or per item by button(). */
    protected int buttonText;

    protected String button(T item) {
        return buttonText != 0 ? getContext().getString(buttonText) : null;
    }

    protected void onButton(T item) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        T item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(line1(item));
        ((TextView) view.findViewById(android.R.id.text2)).setText(line2(item));
        Button button = view.findViewById(R.id.button_row_action);
        button.setVisibility(button(item) != null ? View.VISIBLE : View.GONE);
        button.setText(button(item));
        button.setOnClickListener(v -> onButton(item));
        return view;
    }
}
