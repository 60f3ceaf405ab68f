/*
 * Renders store choices as an expandable list in which each group is a locality header and each
 * child is one store from that group's shop list. The caller supplies the categories and one click
 * listener. getChildView attaches that listener to the address text and the location icon of every
 * row, and tags both views with the row's ChooseStoreItem. The listener can therefore tell which
 * store was tapped by reading the clicked view's tag. Group headers force their group open every
 * time they are drawn.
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
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreItem;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class AppointmentStoreListAdapter extends BaseExpandableListAdapter {
    /**
     * Read directly on every call, so changes to this list appear only after the owner notifies
     * the adapter.
     */
    private ArrayList<ChooseStoreCategory> storeCategories;
    private Context mContext;
    private View.OnClickListener listener;

    public AppointmentStoreListAdapter(ArrayList<ChooseStoreCategory> storeCategories, Context mContext, View.OnClickListener listener) {
        this.storeCategories = storeCategories;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return storeCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return storeCategories.get(groupPosition).getShopList().size();
    }

    @Override
    public ChooseStoreCategory getGroup(int groupPosition) {
        return storeCategories.get(groupPosition);
    }

    @Override
    public ChooseStoreItem getChild(int groupPosition, int childPosition) {
        return storeCategories.get(groupPosition).getShopList().get(childPosition);
    }

    /**
     * Group and child ids are constant zero and hasStableIds reports false, so the list cannot use
     * ids to track rows across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subheader_grey_bg,parent,false);
        }
        TextView tvGroupName = (TextView)convertView.findViewById(R.id.tvGroupName);
        tvGroupName.setText(getGroup(groupPosition).getLocality());

        // The cast requires this adapter to be attached to an ExpandableListView; any other parent
        // throws ClassCastException. Calling expandGroup on every draw keeps each displayed
        // locality expanded.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A new row builds its holder here; a recycled row reuses the holder that the setTag call
        // at the end of its previous bind stored.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_store_child, parent, false);
            holder = new ChildViewHolder();
            holder.tvOpeningTime = (TextView)convertView.findViewById(R.id.tvOpeningTime);
            holder.tvShopName = (TextView)convertView.findViewById(R.id.tvShopName);
            holder.tvShopAddress = (TextView)convertView.findViewById(R.id.tvShopAddress);
            holder.tvAvailable = (TextView)convertView.findViewById(R.id.tvAvailable);
            holder.ivArrow = convertView.findViewById(R.id.ivArrow);
            holder.ivLocation = convertView.findViewById(R.id.ivLocation);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        ChooseStoreItem storeItem = getChild(groupPosition,childPosition);
        holder.tvShopName.setText(storeItem.getShopName());
        holder.tvOpeningTime.setText(storeItem.getOpHours());
        holder.tvShopAddress.setText(storeItem.getShopAddress());
        // The store is put in the tag so the shared listener can identify the row. It is reset on
        // every bind because a recycled view still carries the previous store.
        holder.tvShopAddress.setTag(storeItem);
        holder.tvShopAddress.setOnClickListener(listener);

        // An empty status or "Available" in any case hides the label and shows the arrow. Any
        // other status is shown as label text, and "No Stock" or "Sold Out" also hide the arrow,
        // so a status such as "Limited" shows both the label and the arrow.
        if (StringUtility.isEmptyString(storeItem.getAvailabilityStatus())||
            storeItem.getAvailabilityStatus().equalsIgnoreCase("Available")){
            holder.tvAvailable.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }else {
            holder.tvAvailable.setVisibility(View.VISIBLE);
            holder.tvAvailable.setText(storeItem.getAvailabilityStatus());
            if (storeItem.getAvailabilityStatus().equalsIgnoreCase("No Stock") ||
                storeItem.getAvailabilityStatus().equalsIgnoreCase("Sold Out")){
                holder.ivArrow.setVisibility(View.GONE);
            } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
        }
        holder.store = storeItem;
        holder.ivLocation.setTag(storeItem);
        holder.ivLocation.setOnClickListener(listener);

        // Storing the holder last lets the next recycle of this view skip the findViewById
        // lookups.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the row's views together with the bound store; store is public so code holding the
     * row's tag can read the item behind it.
     */
    public class ChildViewHolder{
        TextView tvShopName;
        TextView tvOpeningTime;
        TextView tvShopAddress;
        TextView tvAvailable;
        View ivArrow;
        public ChooseStoreItem store;
        View ivLocation;
    }
}
