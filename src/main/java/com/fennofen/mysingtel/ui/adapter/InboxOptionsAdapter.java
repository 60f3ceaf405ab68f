package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.inbox.InboxFilter;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;

import java.util.ArrayList;

/**
 * Spinner of inbox filters. countMap is read by the same index as optionList, so it needs at least
 * as many entries.
 */
public class InboxOptionsAdapter extends BaseAdapter implements SpinnerAdapter {

    Context mContext;
    ArrayList<InboxFilter> optionList;
    int selectedIndex;
    ArrayList<Integer> countMap;

    public InboxOptionsAdapter(Context context, ArrayList<InboxFilter> optionList, ArrayList<Integer> countMap) {
        this.mContext = context;
        this.optionList = optionList;
        selectedIndex = 0;
        this.countMap = countMap;
    }

    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public InboxFilter getItem(int position) {
        return optionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View v;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.item_spinner, parent, false);
        } else {
            v = convertView;
        }

        InboxFilter filter = getItem(position);
        TextView text = (TextView) v.findViewById(R.id.tvText);
        text.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));

        // A count of 0 is left out, so the label is "Bills" rather than "Bills (0)"; 3 gives
        // "Bills (3)". A null entry would throw when unboxed.
        text.setText(filter.getTitle() + (countMap.get(position) != 0 ? " (" + String.valueOf(countMap.get(position)) + ")" : ""));

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tvText);
            holder.ivTick = (ImageView) convertView.findViewById(R.id.ivTick);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InboxFilter filter = getItem(position);
        // Only the selected row gets the heavy typeface and the tick. selectedIndex starts at 0.
        if (selectedIndex == position) {
            holder.text.setTypeface(TypefaceHelper.get(mContext, "fonts/Avenir-Heavy.ttf"));
            holder.ivTick.setVisibility(View.VISIBLE);
        } else {
            holder.ivTick.setVisibility(View.GONE);
        }
        holder.text.setText(filter.getTitle() + (countMap.get(position) != 0 ? " (" + String.valueOf(countMap.get(position)) + ")" : ""));

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged; the tick moves when the drop-down is next drawn.
     */
    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
    }

    class ViewHolder {
        ImageView ivTick;
        TextView text;
    }
}
