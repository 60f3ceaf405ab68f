/*
 * Shows each SubscribeOnBehalf entry as one text row made of its name and MSISDN. It relies on
 * ArrayAdapter to hold the items and provide getItem.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.roaming.SubscribeOnBehalf;

import java.util.List;

public class RoamingOnBehalfAdapter extends ArrayAdapter<SubscribeOnBehalf> {

    private Context mContext;

    public RoamingOnBehalfAdapter(Context context, List<SubscribeOnBehalf> objects) {
        // getView below does not use this resource id; it inflates item_roaming_on_behalf itself.
        super(context, -1, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_roaming_on_behalf,	parent, false);
            holder = new SubscribeViewHolder();

            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
        } else {
            holder = (SubscribeViewHolder) convertView.getTag();
        }

        SubscribeOnBehalf subscribe = getItem(position);
        // For example, name A and MSISDN 123 display as 'A - 123'.
        holder.tvNumber.setText(String.format("%s - %s", subscribe.getName(), subscribe.getMSISDN()));
        // Keeping the item on the holder, which is the row's tag, lets callers get the
        // subscription back from a row view.
        holder.subscribe = subscribe;
        convertView.setTag(holder);
        return convertView;
    }

    public class SubscribeViewHolder {

        public SubscribeOnBehalf subscribe;
        TextView tvNumber;
    }

}
