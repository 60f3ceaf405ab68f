package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;

import java.util.List;

/** Rows of the subscribed add-ons: the add-on's name over its short description. */
public class MyAddOnAdapter extends HolderAdapter<AddOnMyBundle> {

    public MyAddOnAdapter(Context context, int resource, List<AddOnMyBundle> items) {
        super(context, resource, items);
    }

    @Override
    protected Holder<AddOnMyBundle> createHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends Holder<AddOnMyBundle> {
        final TextView tvName, tvDesc;

        ViewHolder(View view) {
            tvName = view.findViewById(R.id.tvName);
            tvDesc = view.findViewById(R.id.tvDesc);
        }

        @Override
        protected void bind(AddOnMyBundle item) {
            tvName.setText(item.getName());
            tvDesc.setText(item.getShortDescription());
        }
    }
}
