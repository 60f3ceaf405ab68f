package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.TopupPrepaidCategory;

import java.util.List;

/**
 * The top-up categories.
 */
public class TopupPrepaidCategoryAdapter extends RowAdapter<TopupPrepaidCategory> {
    public TopupPrepaidCategoryAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected String line1(TopupPrepaidCategory item) {
        return item.getName();
    }

    @Override
    protected String line2(TopupPrepaidCategory item) {
        return item.getDescription();
    }
}
