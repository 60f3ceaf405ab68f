package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.SupplementaryVoiceUsage;

import java.util.List;

/** The supplementary lines' calls: minutes used and total. */
public class VoiceUsageAdapter extends RowAdapter<SupplementaryVoiceUsage> {
    public VoiceUsageAdapter(Context context, List items) {
        super(context, items);
    }

    public SupplementaryVoiceUsage getEntry(int position) {
        return getItem(position);
    }

    @Override
    protected String line1(SupplementaryVoiceUsage item) {
        return item.getUsedMinutes() + " " + item.getUnit();
    }

    @Override
    protected String line2(SupplementaryVoiceUsage item) {
        return item.getTotalMinutes();
    }
}
