package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The roaming countries, one name a row. */
public class CountryListAdapter extends ArrayAdapter<String> {
    public CountryListAdapter(Context context, List countries) {
        super(context, android.R.layout.simple_list_item_1, countries);
    }
}
