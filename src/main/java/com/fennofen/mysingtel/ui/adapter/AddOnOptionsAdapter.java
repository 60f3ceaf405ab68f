/*
 * Lists add-on sub-bundle options, one row per option showing its size and its cost, inflated from
 * the layout resource passed to the constructor.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.addon.AddOnSubBundleOption;

import java.util.List;

public class AddOnOptionsAdapter extends ArrayAdapter<AddOnSubBundleOption> {

    Context mContext;
    int mResource;

    public AddOnOptionsAdapter(Context context, int resource, List<AddOnSubBundleOption> items) {
        // The base class never inflates the -1 resource because getView is overridden and inflates
        // mResource, which must contain tvSize and tvCost.
        super(context, -1, items);
        mContext = context;
        mResource = resource;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            holder.tvCost = (TextView) convertView.findViewById(R.id.tvCost);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item = getItem(position);
        holder.tvSize.setText(holder.item.getSize());
        // Unit and price are joined with no separator, so unit "$" and price "5" display as "$5".
        holder.tvCost.setText(holder.item.getUnit() + holder.item.getPrice());

        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        TextView tvSize;
        TextView tvCost;
        /**
         * The option last bound to the row, readable through the row's tag by code that holds only
         * the view.
         */
        AddOnSubBundleOption item;

        public AddOnSubBundleOption getItem() {
            return item;
        }
    }

}
