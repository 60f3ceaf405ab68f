/*
 * Backs a filterable list of plain strings, shown as countries in each row. It applies the same
 * search rules as RoamingDestinationAdapter but matches each string itself. getCount and getItem
 * read mFilterResult, which each published filter replaces. The listener set through setListener
 * is then given the matched values and count.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.listener.AdapterFilterListener;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class RoamingInfoAdapter extends BaseAdapter implements Filterable {

    Context mContext;
    int mResource;
    List<String> mOriginalValues;
    List<String> mFilterResult;
    AdapterFilterListener mListener;

    public RoamingInfoAdapter(Context context, int resource, List<String> values) {
        this.mContext = context;
        mResource = resource;
        // Both lists start as the same instance, and filtering always works from mOriginalValues.
        mOriginalValues = values;
        mFilterResult = values;
    }

    public int getCount() {
        return mFilterResult.size();
    }

    public String getItem(int position) {
        return mFilterResult.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate mResource and find tvCountry once; recycled rows reuse the holder
        // stored in their tag.
        if (v == null) {
            LayoutInflater v_inflater = LayoutInflater.from(mContext);
            v = v_inflater.inflate(mResource, parent, false);
            holder = new ViewHolder();

            holder.tvCountry = (TextView) v.findViewById(R.id.tvCountry);

        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The string is kept on the holder so code holding a row view can read it back through
        // getCountry.
        holder.country = getItem(position);
        holder.tvCountry.setText(holder.country);

        v.setTag(holder);
        return v;
    }

    public class ViewHolder {
        String country;
        TextView tvCountry;

        public String getCountry() {
            return country;
        }
    }

    /**
     * publishResults calls this listener, so it has to be set before a filter result is published.
     */
    public void setListener(AdapterFilterListener listener) {
        mListener = listener;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilterResult = (List<String>) results.values;
                notifyDataSetChanged();
                mListener.OnAdapterFiltered(results.values, results.count);
            }

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<String> FilteredArrList = new ArrayList<String>();

                // A blank key skips matching and publishes the original list instance with its
                // full size.
                String key = constraint.toString().toLowerCase();
                if (StringUtility.isEmptyString(key)) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    String[] keywords = StringUtility.split(key, ' ');

                    for (String keyword : keywords) {
                        if (!StringUtility.isEmptyString(keyword.trim())) {
                            List<String> tempList = new ArrayList<String>(
                                    mOriginalValues);
                            String[] subKeywords = StringUtility.split(keyword, '+');

                            for (String subKeyword : subKeywords) {
                                if (!StringUtility.isEmptyString(subKeyword.trim())) {

                                    // Going from the end lets removals happen without skipping the
                                    // next unvisited item.
                                    for (int i = tempList.size(); i > 0; i--) {
                                        String data = tempList.get(i - 1);
                                        if (!data.toLowerCase().contains(subKeyword.trim()) ||
                                                (FilteredArrList.contains(data))) {
                                            tempList.remove(data);
                                        }
                                    }
                                }
                            }
                            FilteredArrList.addAll(tempList);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

}
