/*
 * Backs a list of roaming product options that can be narrowed by typed text. getCount, getItem
 * and getView all read mFilterResult. That list starts as the same list as mOriginalValues and is
 * replaced whenever a filter publishes. The filter matches against each option's getDetail1 text,
 * refreshes the rows, then hands the matched values and count to the AdapterFilterListener. Each
 * row shows a title, a price and an optional description and validity, plus an info icon whose
 * taps reach the supplied click listener with the option as the icon's tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.listener.AdapterFilterListener;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class RoamingDestinationAdapter extends BaseAdapter implements Filterable {

    Context mContext;
    int mResource;
    LayoutInflater mInflater;
    /**
     * Unfiltered source list. Every filter run starts again from this list, so a new constraint
     * does not narrow the previous result.
     */
    List<RoamingProductOption> mOriginalValues;
    /**
     * List the adapter currently shows. After a blank constraint it is the very same list as
     * mOriginalValues; otherwise it is a new list built by the filter.
     */
    List<RoamingProductOption> mFilterResult;
    AdapterFilterListener mListener;
    String productCode;
    View.OnClickListener mOnClickListener;

    public RoamingDestinationAdapter(Context context, int resource, List<RoamingProductOption> values,
                                     String productCode, AdapterFilterListener listener,
                                     View.OnClickListener mOnClickListener) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
        this.mContext = context;
        mOriginalValues = values;
        mFilterResult = values;
        this.mListener = listener;
        this.productCode = productCode;
        this.mOnClickListener = mOnClickListener;
    }

    public int getCount() {
        return mFilterResult.size();
    }

    public RoamingProductOption getItem(int position) {
        return mFilterResult.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they change whenever filtering shrinks or reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionsViewHolder holder;

        // Rows are recycled. A new row inflates mResource and looks up its views once, while a
        // reused row gets back the holder stored in its tag at the end of this method.
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new OptionsViewHolder();

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.ivInfo = (ImageView) convertView.findViewById(R.id.ivInfo);
            holder.tvValidity = (TextView) convertView.findViewById(R.id.tvValidity);
        } else {
            holder = (OptionsViewHolder) convertView.getTag();
        }

        RoamingProductOption option = getItem(position);

        holder.tvTitle.setText(option.getDetail1());

        // An amount of exactly 0 shows the literal text Free instead of the price string.
        if (option.getAmount() == 0) {
            holder.tvPrice.setText("Free");
        } else {
            holder.tvPrice.setText(option.getPrice());
        }
        holder.option = option;

        // Visibility is set in both branches because a recycled row keeps whatever state the
        // previous option left on it.
        if (StringUtility.isEmptyString(option.getUrl())) {
            holder.ivInfo.setVisibility(View.GONE);
        } else {
            holder.ivInfo.setVisibility(View.VISIBLE);
            // The option rides on the icon's tag so the one shared click listener can tell which
            // row's icon was tapped.
            holder.ivInfo.setTag(option);
            holder.ivInfo.setOnClickListener(mOnClickListener);
        }

        if (StringUtility.isEmptyString(option.getDescription())) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(option.getDescription());
        }

        if (StringUtility.isEmptyString(option.getUnit())) {
            holder.tvValidity.setVisibility(View.GONE);
        } else {
            holder.tvValidity.setVisibility(View.VISIBLE);
            holder.tvValidity.setText(option.getValidity());
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Holds a row's views and its current option, and is stored as the row view's tag.
     */
    public class OptionsViewHolder {
        public RoamingProductOption option;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvDesc;
        ImageView ivInfo;
        TextView tvValidity;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread with the list that performFiltering built. The listener is
                // called after notifyDataSetChanged, so it sees the adapter already updated.
                mFilterResult = (ArrayList<RoamingProductOption>) results.values;
                notifyDataSetChanged();
                mListener.OnAdapterFiltered(results.values, results.count);
            }

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<RoamingProductOption> FilteredArrList = new ArrayList<RoamingProductOption>();

                // The constraint is lowercased once here, so the per-option check only lowercases
                // the option text. A blank key returns the original list itself.
                String key = constraint.toString().toLowerCase();
                if (StringUtility.isEmptyString(key)) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    String[] keywords = StringUtility.split(key, ' ');

                    for (String keyword : keywords) {
                        if (!StringUtility.isEmptyString(keyword.trim())) {
                            List<RoamingProductOption> tempList = new ArrayList<RoamingProductOption>(
                                    mOriginalValues);
                            String[] subKeywords = StringUtility.split(keyword, '+');

                            for (String subKeyword : subKeywords) {
                                if (!StringUtility.isEmptyString(subKeyword.trim())) {

                                    // Walking backwards keeps the indexes not yet visited valid
                                    // while items are removed.
                                    for (int i = tempList.size(); i > 0; i--) {
                                        RoamingProductOption data = tempList.get(i - 1);
                                        if (!data.getDetail1().toLowerCase().contains(subKeyword.trim()) ||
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
