/*
 * Feeds a spinner of add-on bundle filters. The closed spinner shows a filter's title in dark
 * blue, while each drop-down row shows a tick and a heavier font when its position equals
 * selectedIndex. The host calls setSelectedIndex to move the mark, and rows bound after that call
 * pick up the new value.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.addon.AddOnBundleFilter;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;

import java.util.ArrayList;

public class AddOnCategoryAdapter extends BaseAdapter implements SpinnerAdapter {

    Context mContext;
    ArrayList<AddOnBundleFilter> optionList;
    /**
     * Starts at 1, so the second filter is marked until setSelectedIndex is called; a negative or
     * out-of-range value marks no row.
     */
    int selectedIndex;

    public AddOnCategoryAdapter(Context context, ArrayList<AddOnBundleFilter> itemlist) {
        mContext = context;
        optionList = itemlist;
        selectedIndex  = 1;
    }

    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public AddOnBundleFilter getItem(int position) {
        return optionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A recycled row is reused as-is; only its text colour and title are rebound.
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.item_spinner, parent, false);
        }

        AddOnBundleFilter filter  = getItem(position);
        TextView text = (TextView) view.findViewById(R.id.tvText);
        text.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
        text.setText(filter.getTitle());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown,
                    parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tvText);
            holder.ivTick = (ImageView) convertView.findViewById(R.id.ivTick);
            // Saved from the freshly inflated row so that a recycled row last drawn as the
            // selected one can drop the heavy font.
            holder.defaultTypeface = holder.text.getTypeface();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddOnBundleFilter filter  = getItem(position);
        // Example: with selectedIndex 1, position 1 gets the Avenir-Heavy font and a visible tick,
        // while positions 0 and 2 get the saved default font and a hidden tick.
        if (selectedIndex == position) {
            holder.text.setTypeface(TypefaceHelper.get(mContext, "fonts/Avenir-Heavy.ttf"));
            holder.ivTick.setVisibility(View.VISIBLE);
        } else {
            holder.text.setTypeface(holder.defaultTypeface);
            holder.ivTick.setVisibility(View.GONE);
        }
        holder.text.setText(filter.getTitle());

        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView ivTick;
        Typeface defaultTypeface;
    }


    /**
     * Does not call notifyDataSetChanged, so rows already drawn keep their old mark until they are
     * bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }



}
