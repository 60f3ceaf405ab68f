package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.domain.MultiLineEntry;

import java.util.List;

/** Entries of two lines each (MultiLineEntry): the multi-line list dialog, the alert history. */
public class EntryListAdapter extends ArrayAdapter<MultiLineEntry> {

    public EntryListAdapter(Context context, List<MultiLineEntry> entries) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
    }

    public MultiLineEntry getEntry(int position) {
        return getItem(position);
    }

    public void setEntries(List<MultiLineEntry> entries) {
        clear();
        addAll(entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getEntry(position).getLineOne());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getEntry(position).getLineTwo());
        return view;
    }
}
