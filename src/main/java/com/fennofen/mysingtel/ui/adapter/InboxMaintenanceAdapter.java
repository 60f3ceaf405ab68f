/*
 * Lists maintenance notices, one row per entry, with the title in tvDate and the body as clickable
 * link text in tvSummary. Rows are inflated from GlobalVariables.context, and the body is
 * converted by MainActivity.getLinkText, so the Activity passed in must be a MainActivity or the
 * cast fails.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.maintenance.MaintenanceDetails;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class InboxMaintenanceAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<MaintenanceDetails> message = new ArrayList<>();
    /**
     * These fields are overwritten on every getView call, so they only ever point at the views of
     * the last row bound.
     */
    TextView tvDate, tvSummary;

    public InboxMaintenanceAdapter(Activity activity, ArrayList<MaintenanceDetails> message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public int getCount() {
        return message.size();
    }

    @Override
    public MaintenanceDetails getItem(int position) {
        return message.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // The forward arrow is hidden only when a row is inflated. Recycled rows come from this
        // adapter, so they already have it hidden.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(GlobalVariables.context);
            view = vi.inflate(R.layout.item_alert_history, null, true);
            view.findViewById(R.id.ivForward).setVisibility(View.INVISIBLE);
        }
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        tvDate.setText(getItem(position).getTitle());
        tvSummary.setText(((MainActivity) activity).getLinkText(getItem(position).getBody()));
        // LinkMovementMethod makes the links in the summary text respond to taps.
        tvSummary.setMovementMethod(LinkMovementMethod.getInstance());
        return view;

    }
}
