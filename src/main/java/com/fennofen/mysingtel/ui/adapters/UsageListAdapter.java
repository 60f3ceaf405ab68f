package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.SupplementarySmsUsage;

import java.util.List;

/** The supplementary lines' SMS: used and total. */
public class UsageListAdapter extends RowAdapter<SupplementarySmsUsage> {
    public UsageListAdapter(Context context, List items) {
        super(context, items);
    }

    public SupplementarySmsUsage getEntry(int position) {
        return getItem(position);
    }

    @Override
    protected String line1(SupplementarySmsUsage item) {
        return item.getUsedCount() + " " + item.getUnit();
    }

    @Override
    protected String line2(SupplementarySmsUsage item) {
        return item.getTotalCount();
    }
}
