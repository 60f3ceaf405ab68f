package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.database.Cursor;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.adapter.NetworkHistoryLogAdapter;

/**
 * The feedback log's rows for the older log screen, as the current log shows them.
 */
public class HistoricalLogAdapter extends NetworkHistoryLogAdapter {
    public HistoricalLogAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, R.layout.item_history_log, c, from, to, 0);
    }
}
