/*
 * Feeds an expandable list in which each RoamingSubGroup is a grey header and its getPlansList
 * entries are the child rows. Each header forces its group open every time it is drawn, so the
 * list behaves as if it were always expanded. Child rows take one of two looks, depending on
 * whether the plan has a flag or a price. In both looks, taps go to the onItemClickListener with
 * the tapped plan.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingSubGroup;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.List;

public class RoamingPlansListAdapter extends BaseExpandableListAdapter {

    private List<RoamingSubGroup> subGroups;
    private Context mContext;
    private onItemClickListener mViewPlanClickListener;

    public RoamingPlansListAdapter(List<RoamingSubGroup> items, Context context, onItemClickListener viewPlanClickListener) {
        this.subGroups = items;
        this.mContext = context;
        this.mViewPlanClickListener = viewPlanClickListener;
    }

    @Override
    public int getGroupCount() {
        return subGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts and lookups go straight to the group's plan list, so child positions index
        // that list directly.
        return subGroups.get(groupPosition).getPlansList().size();
    }

    @Override
    public RoamingSubGroup getGroup(int groupPosition) {
        return subGroups.get(groupPosition);
    }

    @Override
    public RoamingPlan getChild(int groupPosition, int childPosition) {
        return subGroups.get(groupPosition).getPlansList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are a constant 0 and hasStableIds is false, so the list view cannot use ids to track
        // rows across data changes.
        return 0;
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
            // Header rows keep no holder, so tvGroupName is looked up on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subheader_grey_bg, parent, false);
        }
        TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
        tvGroupName.setText(getGroup(groupPosition).getDescription());

        // The parent must be an ExpandableListView. Expanding here keeps every drawn group open,
        // whatever the user taps.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_roaming_plan_child, parent, false);
            holder = new ChildViewHolder();

            holder.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.btnView = (Button) convertView.findViewById(R.id.btnView);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final RoamingPlan plan = getChild(groupPosition, childPosition);
        // With neither a flag nor a price, the whole row is the tap target and shows an arrow.
        // Otherwise a View button with the price carries the tap, and the row itself is made
        // non-clickable.
        if (StringUtility.isEmptyString(plan.getFlag()) &&
                StringUtility.isEmptyString(plan.getPrice())) {
            holder.btnView.setVisibility(View.GONE);
            holder.tvFrom.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);

            // A new listener is set on each bind so it captures this row's plan rather than the
            // one a recycled view last showed.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViewPlanClickListener.onClick(plan);
                }
            });

        } else {
            holder.btnView.setVisibility(View.VISIBLE);
            holder.tvFrom.setVisibility(View.VISIBLE);
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.GONE);

            holder.btnView.setTag(plan);
            holder.btnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViewPlanClickListener.onClick(plan);
                }
            });
            holder.tvPrice.setText(plan.getPrice());
            // tvFrom is blanked when the flag is empty so a recycled row does not keep another
            // plan's flag. For example, a plan with a price but no flag shows only the price.
            if (!StringUtility.isEmptyString(plan.getFlag()))
                holder.tvFrom.setText(plan.getFlag());
            else
                holder.tvFrom.setText("");
            convertView.setClickable(false);
        }
        holder.tvHeader.setText(plan.getHeader());
        // Description visibility is set in both branches so recycled rows do not keep an earlier
        // plan's state.
        if (StringUtility.isEmptyString(plan.getDesc())) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(plan.getDesc());
        }

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ChildViewHolder {
        public RoamingPlan plan;

        TextView tvHeader;
        TextView tvDesc;
        TextView tvFrom;
        TextView tvPrice;
        Button btnView;
        ImageView ivArrow;
    }

    /**
     * Receives the plan whose row or View button was tapped.
     */
    public interface onItemClickListener {
        void onClick(RoamingPlan plan);
    }
}
