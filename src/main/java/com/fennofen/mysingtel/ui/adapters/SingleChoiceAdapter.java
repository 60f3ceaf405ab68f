package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/** A list of texts with one of them checked (the list dialog). */
public class SingleChoiceAdapter extends ArrayAdapter<String> {
    private int selectedIndex;

    public SingleChoiceAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setChecked(position == selectedIndex);
        return view;
    }
}
