/*
 * Shows roaming countries in an ExpandableListView grouped by sub-group, and filters them by a
 * typed query. The adapter reads from mFilterResult, which starts as the full list and is replaced
 * by each filter run. Filtering reads only mOriginalValues, so a new query is applied to the full
 * list rather than to the previous result. After a run is published the adapter redraws and
 * reports the new groups and their count to the listener. Group headers expand their group as they
 * are drawn.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingSubGroup;
import com.fennofen.mysingtel.listener.AdapterFilterListener;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class RoamingCountryAdapter extends BaseExpandableListAdapter implements Filterable {

    Context mContext;
    List<RoamingSubGroup> mOriginalValues;
    List<RoamingSubGroup> mFilterResult;
    AdapterFilterListener mListener;

    public class ViewHolder {
        TextView tvCountry;
        RoamingSubGroup country;

        public RoamingSubGroup getCountry() {
            return country;
        }
    }

    public RoamingCountryAdapter(Context context, List<RoamingSubGroup> countries, AdapterFilterListener listener) {
        mContext = context;
        // Both fields point to the caller's list until the first filter run replaces
        // mFilterResult.
        mOriginalValues = countries;
        mFilterResult = countries;
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mFilterResult.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mFilterResult.get(groupPosition).getChild().size();
    }

    @Override
    public RoamingSubGroup getGroup(int groupPosition) {
        return mFilterResult.get(groupPosition);
    }

    @Override
    public RoamingSubGroup getChild(int groupPosition, int childPosition) {
        return mFilterResult.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Groups use their position as id while children all report 0, with hasStableIds false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_group, parent, false);
        }
        TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvHeader);
        tvGroupName.setText(getGroup(groupPosition).getDescription());

        // Casting parent means this adapter must sit in an ExpandableListView, and expanding here
        // keeps every drawn group open.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_roaming_country, parent, false);
            holder = new ViewHolder();
            holder.tvCountry = (TextView) convertView.findViewById(R.id.tvCountry);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder keeps the bound country so a click handler can read it back through
        // getCountry.
        holder.country = getChild(groupPosition, childPosition);
        holder.tvCountry.setText(holder.country.getDescription());

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The list is swapped before notifying so the redraw uses the new groups, and the
                // listener gets the raw values and their count.
                mFilterResult = (List<RoamingSubGroup>) results.values;
                notifyDataSetChanged();
                mListener.OnAdapterFiltered(results.values, results.count);
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // The constraint must not be null; it is lowercased once, and an empty query
                // returns the original list itself with its group count.
                String key = constraint.toString().toLowerCase();
                if (StringUtility.isEmptyString(key)) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Spaces separate alternatives and '+' joins terms that must all match: for
                    // "new+zea fiji", "new+zea" keeps children whose description contains both
                    // "new" and "zea", then "fiji" adds those containing "fiji".
                    String[] keywords = StringUtility.split(key, ' ');

                    List<RoamingSubGroup> resultList = new ArrayList<>();
                    for (RoamingSubGroup group : mOriginalValues) {
                        List<RoamingSubGroup> filteredArrList = new ArrayList<>();
                        for (String keyword : keywords) {
                            // Blank keywords from repeated spaces are skipped, while a keyword
                            // whose '+' pieces are all blank removes nothing and so adds every
                            // child of the group.
                            if(!StringUtility.isEmptyString(keyword.trim())) {
                                String[] subKeywords = StringUtility.split(keyword, '+');
                                // Each keyword starts from a copy of the group's full child list,
                                // so removals never touch the original group.
                                List<RoamingSubGroup> tempList = new ArrayList<>(group.getChild());
                                for (String subKeyword : subKeywords) {
                                    if (!StringUtility.isEmptyString(subKeyword.trim())) {
                                        // Walking backwards means removing an element does not
                                        // shift the indices still to be visited.
                                        for (int i = tempList.size(); i > 0; i--) {
                                            RoamingSubGroup data = tempList.get(i - 1);
                                            // Matching is a lowercase substring test on the
                                            // trimmed term, and a child already added by an
                                            // earlier keyword is dropped here so it is not listed
                                            // twice.
                                            if (data.getDescription().toLowerCase().contains(subKeyword.trim()) && !filteredArrList.contains(data))
                                                continue;
                                            else
                                                tempList.remove(data);
                                        }
                                    }
                                }
                                filteredArrList.addAll(tempList);
                            }
                        }
                        // If all keywords is empty
                        // There is no result
                        if (filteredArrList.size() > 0)
                            resultList.add(new RoamingSubGroup(group.getSubgroupid(), group.getDescription(), filteredArrList));
                    }
                    // The count is the number of matching groups, not the number of countries.
                    results.count = resultList.size();
                    results.values = resultList;
                }
                return results;
            }
        };
        return filter;
    }

}
