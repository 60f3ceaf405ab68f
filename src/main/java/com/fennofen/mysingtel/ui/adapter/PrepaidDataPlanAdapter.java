/*
 * Presents prepaid top-up categories as expandable groups, each with its product list as children.
 * Group headers show the title, an optional description and column titles for plan and cost. Child
 * rows show a product's description and price. Each child row's holder, kept in the view tag, also
 * stores the bound TopupProduct, so code holding the row view can get the product back. Each group
 * is expanded while its header is bound.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.domain.more.topup.TopupProduct;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class PrepaidDataPlanAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<TopupPrepaidCategory> topupPrepaidCategories;

    public PrepaidDataPlanAdapter(ArrayList<TopupPrepaidCategory> prepaidData, Context context) {
        this.topupPrepaidCategories = prepaidData;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return topupPrepaidCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each category's getTopupProductList must not be null, since its size is the child count.
        return topupPrepaidCategories.get(groupPosition).getTopupProductList().size();
    }

    @Override
    public TopupPrepaidCategory getGroup(int groupPosition) {
        return topupPrepaidCategories.get(groupPosition);
    }

    @Override
    public TopupProduct getChild(int groupPosition, int childPosition) {
        return topupPrepaidCategories.get(groupPosition).getTopupProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, and child ids are all 0. hasStableIds returns false, so
        // neither is treated as stable.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_prepaid_data_plan_group, parent, false);
        }

        TextView tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        TextView tvGroupDesc = (TextView) view.findViewById(R.id.tvGroupDesc);
        TextView tvPlanTitle = (TextView) view.findViewById(R.id.tvPlanTitle);
        TextView tvCostTitle = (TextView) view.findViewById(R.id.tvCostTitle);


        tvGroupName.setText(getGroup(groupPosition).getTitle());

        // The description is hidden when empty and set VISIBLE otherwise, so a recycled header
        // that hid it shows it again.
        if (StringUtility.isEmptyString(getGroup(groupPosition).getDescription())) {
            tvGroupDesc.setVisibility(View.GONE);
        } else {
            tvGroupDesc.setText(getGroup(groupPosition).getDescription());
            tvGroupDesc.setVisibility(View.VISIBLE);
        }

        tvPlanTitle.setText(getGroup(groupPosition).getPlanTitle());
        tvCostTitle.setText(getGroup(groupPosition).getCostTitle());

        // The parent is cast to ExpandableListView, so this adapter only works inside one. A group
        // is expanded again every time its header is bound.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder holder;
        // The holder is built only when inflating. It is stored with setTag on every bind,
        // together with the current product.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_prepaid_data_plan_child, parent, false);
            holder = new ChildViewHolder();
            holder.tvPlanName = (TextView) view.findViewById(R.id.tvPlanName);
            holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        TopupProduct product = getChild(groupPosition, childPosition);
        holder.tvPlanName.setText(product.getDescription());
        holder.tvPrice.setText(product.getPrice());
        // Keeps the bound product on the holder so it can be read back through the row's tag.
        holder.product = product;
        view.setTag(holder);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks are delivered to the list.
        return true;
    }

    public class ChildViewHolder {
        TextView tvPlanName;
        TextView tvPrice;
        public TopupProduct product;
    }
}
