package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.Profile;

import java.util.List;

/**
 * The accounts a top-up can be paid with.
 */
public class ProfileAdapter extends RowAdapter<Profile> {
    public ProfileAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected String line1(Profile item) {
        return item.getAccountId();
    }

    @Override
    protected String line2(Profile item) {
        return item.getDisplayName();
    }
}
