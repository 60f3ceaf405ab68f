package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.Support;
import com.fennofen.mysingtel.domain.more.SupportCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The support list: one always-open group per category, one row per item; each row's tag is its
 * ChildViewHolder.
 */
public class MoreAdapter extends BaseExpandableListAdapter {

    public class ChildViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        public Support item;
    }

    Context mContext;
    ArrayList<SupportCategory> categories;

    public MoreAdapter(Context context, ArrayList<SupportCategory> categories) {
        this.mContext = context;
        this.categories = categories;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).getItems().size();
    }

    @Override
    public SupportCategory getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Support getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subheader_grey_bg, parent, false);
        ((TextView) convertView.findViewById(R.id.tvGroupName)).setText(getGroup(groupPosition).getTitle());
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_child, parent, false);
            holder = new ChildViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.item = getChild(groupPosition, childPosition);
        holder.tvTitle.setText(holder.item.getTitle());
        Picasso.get().load(holder.item.getIcon()).into(holder.ivIcon);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
