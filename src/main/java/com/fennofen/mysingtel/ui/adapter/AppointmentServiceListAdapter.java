/*
 * Lists appointment services for items of type T. A ServiceTypeItem row gets a name and an icon,
 * and a RecontractService row gets a name, an icon and one label per bundle title. The item's
 * class is checked at runtime, and getView sets no text or icon for items of any other type. The
 * row's ViewHolder, kept in the tag, also exposes the bound item as an Object.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.RecontractService;
import com.fennofen.mysingtel.domain.more.appointment.ServiceTypeItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppointmentServiceListAdapter<T> extends ArrayAdapter<T> {

    Context mContext;

    public AppointmentServiceListAdapter(Context context, List<T> items) {
        // The base class never inflates the -1 layout id because getView inflates
        // item_appointment_service.
        super(context, -1, items);
        mContext = context;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // Created up front because both the row and the bundle labels below are inflated with it.
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_appointment_service, parent, false);
            holder = new ViewHolder();
            holder.ivServiceIcon = (ImageView) convertView.findViewById(R.id.ivServiceIcon);
            holder.tvServiceName = (TextView) convertView.findViewById(R.id.tvServiceName);
            holder.llBundles = (LinearLayout) convertView.findViewById(R.id.llBundles);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T item = getItem(position);
        if (item instanceof ServiceTypeItem) {
            ServiceTypeItem serviceTypeItem  = (ServiceTypeItem)item;
            holder.tvServiceName.setText(serviceTypeItem.getSevname());
            // Falls back to icon_mobileshare when the image load fails.
            Picasso.get().load(serviceTypeItem.getServiceImgURL())
                    .error(R.drawable.icon_mobileshare).into(holder.ivServiceIcon);
        }

        if (item instanceof RecontractService) {
            RecontractService recontractService = (RecontractService)item;
            holder.tvServiceName.setText(recontractService.getServiceName());
            // Clears bundle labels left by the previous item in a recycled row before this
            // service's labels are added.
            holder.llBundles.removeAllViews();
            // A null or empty bundle list leaves llBundles empty.
            if (recontractService.getServiceBundle() != null
                    && recontractService.getServiceBundle().size() != 0) {
                TextView tvBundle;
                for (RecontractService.Bundle bundle : recontractService.getServiceBundle()) {
                    // Inflated against llBundles without attaching, so it takes llBundles' layout
                    // parameters before addView attaches it; two bundles give two labels.
                    tvBundle = (TextView) inflater.inflate(R.layout.item_bundle,
                            holder.llBundles, false);
                    tvBundle.setText(bundle.getTitle());
                    holder.llBundles.addView(tvBundle);
                }
            }

            Picasso.get().load(recontractService.getServiceImgURL())
                    .error(R.drawable.icon_mobileshare).into(holder.ivServiceIcon);
        }

        // Stored as Object because ViewHolder is not typed by T, so code reading the tag must cast
        // it.
        holder.item = item;
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        ImageView ivServiceIcon;
        TextView tvServiceName;
        LinearLayout llBundles;
        public Object item;
    }

}
