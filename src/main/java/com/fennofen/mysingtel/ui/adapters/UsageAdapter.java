package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.SupplementaryDataUsage;

import java.util.List;

/**
 * The supplementary lines' data usage: used and their limit (the plan's when none is set).
 */
public class UsageAdapter extends RowAdapter<SupplementaryDataUsage> {
    private final String maxLimit;

    public UsageAdapter(Context context, List items, String displayMessage, String promptMessage, List localUsages, String maxLimit) {
        super(context, items);
        this.maxLimit = maxLimit;
    }

    @Override
    protected String line1(SupplementaryDataUsage item) {
        return item.getMsisdn();
    }

    @Override
    protected String line2(SupplementaryDataUsage item) {
        return item.getLabel() + item.getUsedVolume() + " / " + ("-1".equals(item.getLimit()) ? maxLimit : item.getLimit());
    }
}
