package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.Support;

import java.util.List;

/**
 * The support list: each entry with its description.
 */
public class SupportAdapter extends RowAdapter<Support> {
    public SupportAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected String line1(Support item) {
        return item.getName();
    }

    @Override
    protected String line2(Support item) {
        return item.getDescription();
    }
}
