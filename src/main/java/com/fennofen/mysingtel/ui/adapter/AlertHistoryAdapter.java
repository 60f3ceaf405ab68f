package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.alert.AlertHistoryItem;

import java.util.List;

/** Rows of the local and roaming alert history: the alert's date over its description. */
public class AlertHistoryAdapter extends HolderAdapter<AlertHistoryItem> {

    public AlertHistoryAdapter(Context context, int resource, List<AlertHistoryItem> items) {
        super(context, resource, items);
    }

    @Override
    protected Holder<AlertHistoryItem> createHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends Holder<AlertHistoryItem> {
        final TextView tvDate, tvSummary;

        ViewHolder(View view) {
            tvDate = view.findViewById(R.id.tvDate);
            tvSummary = view.findViewById(R.id.tvSummary);
        }

        @Override
        protected void bind(AlertHistoryItem item) {
            tvDate.setText(item.getDate());
            tvSummary.setText(item.getAlertDescription());
        }
    }
}
