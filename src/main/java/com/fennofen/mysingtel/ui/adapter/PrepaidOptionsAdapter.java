/*
 * Shows prepaid options as rows titled with each category's title. ArrayAdapter holds the list and
 * serves getItem, while getView inflates item_prepaid_options itself and keeps a
 * PrepaidOptionsWrapper in the view tag for reuse. bindView fills only the title.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.ui.wrapper.PrepaidOptionsWrapper;

import java.util.List;

public class PrepaidOptionsAdapter extends ArrayAdapter<TopupPrepaidCategory> {

    Context mContext;

    public PrepaidOptionsAdapter(Context context, List<TopupPrepaidCategory> bills) {
        // Passes -1 as the resource because getView here inflates its own layout rather than using
        // one.
        super(context, -1, bills);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrepaidOptionsWrapper wrapper;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_prepaid_options, parent, false);
            // Create a wrapper for the view
            wrapper = new PrepaidOptionsWrapper(convertView);
        } else {
            wrapper = (PrepaidOptionsWrapper) convertView.getTag();
        }

        bindView(wrapper, getItem(position), position);
        // The tag is set on every call, so a recycled view always gives back its wrapper in the
        // else branch.
        convertView.setTag(wrapper);
        // Return the completed view to render on screen
        return convertView;
    }

    public void bindView(PrepaidOptionsWrapper wrapper, TopupPrepaidCategory option, int position) {
        wrapper.getTvTitle().setText(option.getTitle());
    }
}
