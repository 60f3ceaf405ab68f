/*
 * Lists reservable handsets. Each row shows the phone image loaded by Picasso, its name and memory
 * size, and an availability label and arrow whose visibility follow the availability status. Rows
 * are recycled through a ViewHolder kept in the view tag, which also holds the bound
 * ReserveHandset for code that has the row.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ReserveHandset;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppointmentHandsetListAdapter extends ArrayAdapter<ReserveHandset> {


    Context mContext;

    public AppointmentHandsetListAdapter(Context context, List<ReserveHandset> items) {
        // The base class never inflates the -1 layout id because getView inflates
        // item_appointment_handset itself.
        super(context, -1, items);
        mContext = context;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_handset,
                    parent, false);
            holder = new ViewHolder();
            holder.ivPhone = (ImageView) convertView.findViewById(R.id.ivPhone);
            holder.tvHandsetName = (TextView) convertView.findViewById(R.id.tvHandsetName);
            holder.tvMemory = (TextView) convertView.findViewById(R.id.tvMemory);
            holder.tvAvailable = (TextView) convertView.findViewById(R.id.tvAvailable);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReserveHandset handsetItem = getItem(position);

        // default_handset is shown while the image loads and again if the load fails.
        Picasso.get().load(handsetItem.getImageUrl())
                .error(R.drawable.default_handset)
                .placeholder(R.drawable.default_handset)
                .noFade().into(holder.ivPhone);

        holder.tvHandsetName.setText(handsetItem.getName());
        holder.tvMemory.setText(handsetItem.getMemorySize());

        // An empty status, or "Available" in any case, hides the label and shows the arrow; any
        // other status is shown as the label text.
        if (!StringUtility.isEmptyString(handsetItem.getAvailabilityStatus())
                && !handsetItem.getAvailabilityStatus().equalsIgnoreCase("Available")) {
            holder.tvAvailable.setVisibility(View.VISIBLE);
            holder.tvAvailable.setText(handsetItem.getAvailabilityStatus());

            // Only "Sold Out", compared ignoring case, hides the arrow; so "sold out" shows the
            // label with no arrow, while other statuses keep both.
            if (handsetItem.getAvailabilityStatus().equalsIgnoreCase("Sold Out")) {
                holder.ivArrow.setVisibility(View.GONE);
            } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }

        } else {
            holder.tvAvailable.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        holder.handset = handsetItem;
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        ImageView ivPhone, ivArrow;
        TextView tvHandsetName, tvMemory, tvAvailable;
        /**
         * Public so code reading the row's tag can get the handset shown in it.
         */
        public ReserveHandset handset;
    }

}
