package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.SubscribeonBehalf;

import java.util.List;

/** The account's other lines that a roaming plan can be bought for: name and number. */
public class SubscribeOnBehalfAdapter extends RowAdapter<SubscribeonBehalf> {
    public SubscribeOnBehalfAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected String line1(SubscribeonBehalf item) {
        return item.getName();
    }

    @Override
    protected String line2(SubscribeonBehalf item) {
        return item.getAccount();
    }
}
