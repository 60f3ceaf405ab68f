/*
 * Shows add-on bundles grouped under grey subheaders, with groups expanded as they are drawn, and
 * offers a Filter that keeps the groups whose sub-group id matches the constraint. mOriginalValues
 * holds the full list and mFilterResult the list shown; both start as the constructor's list, and
 * publishResults swaps mFilterResult and redraws. Ordinary child rows show header, description,
 * flag and a price split into amount and period, with a View button that reports the bundle to
 * onItemClickListener. A bundle whose item id is ROAMING_PLAN_ID gets a forward arrow instead, and
 * the whole row reports the tap.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.addon.AddOnBundle;
import com.fennofen.mysingtel.domain.addon.AddOnBundleGroup;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class AllAddOnAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Compared case-insensitively with each bundle's item id to choose the arrow-style row.
     */
    public static final String ROAMING_PLAN_ID = "GROUP_001";

    Context mContext;
    onItemClickListener onItemClickListener;
    /**
     * Used only by isAllGroupExpanded, which expands groups on it directly.
     */
    ExpandableListView listView;
    /**
     * One field shared by all group binds and overwritten on each getGroupView call, so it holds
     * only the header most recently bound.
     */
    ViewHolder holder;
    List<AddOnBundleGroup> mFilterResult, mOriginalValues;

    public AllAddOnAdapter(Context context, List<AddOnBundleGroup> addOnBundles,
                           onItemClickListener listener, ExpandableListView refreshableView) {
        this.mContext = context;
        this.mFilterResult = addOnBundles;
        this.mOriginalValues = addOnBundles;
        this.onItemClickListener = listener;
        this.listView = refreshableView;
    }


    @Override
    public int getGroupCount() {
        return mFilterResult.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mFilterResult.get(groupPosition).getAddOnBundles().size();
    }

    @Override
    public AddOnBundleGroup getGroup(int groupPosition) {
        return mFilterResult.get(groupPosition);
    }

    @Override
    public AddOnBundle getChild(int groupPosition, int childPosition) {
        return mFilterResult.get(groupPosition).getAddOnBundles().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
       // Reuses a recycled header through its tag, which is set at the end of every bind.
       if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subheader_grey_bg,
                    parent, false);
            holder = new ViewHolder();
            holder.tvHeader = (TextView) convertView.findViewById(R.id.tvGroupName);
       } else {
           holder = (ViewHolder) convertView.getTag();
       }

       holder.tvHeader.setText(getGroup(groupPosition).getDescription());

       convertView.setTag(holder);
       // Expanding on each draw keeps every drawn group open; the cast requires the parent to be
       // an ExpandableListView.
       ExpandableListView mExpandableListView = (ExpandableListView) parent;
       mExpandableListView.expandGroup(groupPosition);
       return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_addon_all_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
            childViewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            childViewHolder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
            childViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            childViewHolder.tvPeriod = (TextView) convertView.findViewById(R.id.tvPeriod);
            childViewHolder.btnView = (Button) convertView.findViewById(R.id.btnView);
            childViewHolder.llPricePeriod = (LinearLayout) convertView.findViewById(R.id.llPricePeriod);
            childViewHolder.ivForward = (ImageView) convertView.findViewById(R.id.ivForward);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final AddOnBundle product = getChild(groupPosition, childPosition);
        // Any bundle whose id differs from the roaming id takes this branch; getItemId() must be
        // non-null.
        if (!product.getItemId().equalsIgnoreCase(ROAMING_PLAN_ID)) {
            childViewHolder.btnView.setVisibility(View.VISIBLE);
            childViewHolder.ivForward.setVisibility(View.GONE);
            childViewHolder.tvHeader.setText(product.getHeader());
            childViewHolder.tvDesc.setText(product.getDesc());
            childViewHolder.tvFlag.setText(product.getFlag());
            childViewHolder.llPricePeriod.setVisibility(View.VISIBLE);

            String price = product.getPrice();

            // A price with no slash is shown whole and centred, with the period hidden.
            if (StringUtility.isEmptyString(product.getPrice()) || !price.contains("/")) {
                childViewHolder.llPricePeriod.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                childViewHolder.tvPeriod.setVisibility(View.GONE);
                childViewHolder.tvPrice.setText(price);
            } else {
                // Example: "$10/month" has its slash at index 3, so tvPrice shows "$10" and
                // tvPeriod shows "/month", slash included.
                int index = price.indexOf("/");
                childViewHolder.tvPeriod.setVisibility(View.VISIBLE);
                childViewHolder.tvPeriod.setText(price.substring(index, price.length()));
                childViewHolder.tvPrice.setText(price.substring(0, index));

                // Keeps the text before the first dollar sign. With "$10/month" that is "", which
                // is blank, so the price block is centred. With "From $10/month" it is "From ",
                // and this bind sets no gravity.
                index = price.indexOf("$");
                price = index < 0 ? price : price.substring(0, index);
                if (price.trim().length() == 0)
                    childViewHolder.llPricePeriod.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            }
            childViewHolder.btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onClick(product, groupPosition, childPosition);
                }
            });
            // Clears a row-wide listener that a recycled roaming row may still carry, so only the
            // View button reports taps here.
            convertView.setOnClickListener(null);
        } else {
            childViewHolder.tvHeader.setText(product.getHeader());
            childViewHolder.tvDesc.setText(product.getDesc());
            childViewHolder.btnView.setVisibility(View.GONE);
            childViewHolder.ivForward.setVisibility(View.VISIBLE);
            childViewHolder.llPricePeriod.setVisibility(View.GONE);

            // The group and child positions are captured at bind time and index the filtered list,
            // not mOriginalValues.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onClick(product, groupPosition, childPosition);
                }
            });
        }

        convertView.setTag(childViewHolder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result falls back to the full list.
                mFilterResult = (results.values == null) ? mOriginalValues : (ArrayList<AddOnBundleGroup>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Lower-casing has no effect on the match below, which already ignores case; a
                // null or empty constraint restores the full list.
                String prefix = constraint == null ? null : constraint.toString().toLowerCase();
                if (StringUtility.isEmptyString(prefix)) {
                    filterResults.count = mOriginalValues.size();
                    filterResults.values = mOriginalValues;
                } else {
                    ArrayList<AddOnBundleGroup> FilteredArrList = new ArrayList<>();
                    for (AddOnBundleGroup product : mOriginalValues) {
                        // Matches the whole sub-group id, not a prefix: a constraint "abc" keeps
                        // only groups whose getSubGroupId() equals "ABC" ignoring case.
                        if (product.getSubGroupId().equalsIgnoreCase(prefix)) {
                            FilteredArrList.add(product);
                        }
                    }
                    filterResults.count = FilteredArrList.size();
                    filterResults.values = FilteredArrList;
                }

                return filterResults;
            }
        };
        return filter;
    }

    /**
     * Expands every group in the current filtered list on listView and returns true in every case.
     */
    public boolean isAllGroupExpanded() {
        for(int i = 0; i < mFilterResult.size(); i++) {
            listView.expandGroup(i);
        }
        return true;
    }


    public class ViewHolder {
        TextView tvHeader;
    }

    public class ChildViewHolder {
        TextView tvHeader, tvDesc, tvFlag, tvPrice, tvPeriod;
        Button btnView;
        LinearLayout llPricePeriod;
        ImageView ivForward;

    }

    /**
     * Receives the tapped bundle together with its position in the filtered list.
     */
    public interface onItemClickListener {
        void onClick(AddOnBundle product, int groupPosition, int childPosition);
    }
}
