/*
 * Feeds an ExpandableListView with reward items grouped by a string key, with one group per map
 * key and one child per item in that key's list. The keys are copied into an array at construction
 * and again in updateData, and that array fixes group order and count while the map supplies the
 * children. Group headers turn single-letter keys into section titles and expand their group as
 * they are drawn. Child rows show the item's first description line, its name and its thumbnail.
 */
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
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class RewardsListAdapter extends BaseExpandableListAdapter {

	public class ChildViewHolder {
		ImageView ivDisplay;
		TextView tvTitle, tvDesc;
		public RRItem item;
	}

	Context mContext;
	ExpandableListView elvOffers;
	Map<String, ArrayList<RRItem>> itemsMap;
	String[] mKeys;

	public RewardsListAdapter(Context context, Map<String, ArrayList<RRItem>> map, ExpandableListView lv) {
		super();
		mContext = context;
		itemsMap = map;
		// Group order is the map's key iteration order at this moment, and keys added to the map
		// later are not seen until updateData rebuilds the array.
		mKeys = itemsMap.keySet().toArray(new String[map.size()]);
		elvOffers = lv;

	}

    /**
     * Replaces the map and rebuilds the key array before notifying, so group counts and children
     * are read from the same map on the redraw.
     */
    public void updateData(Map<String, ArrayList<RRItem>> map) {
        itemsMap = map;
        mKeys = itemsMap.keySet().toArray(new String[map.size()]);
        notifyDataSetChanged();
    }

    @Override
	public int getGroupCount() {
		return mKeys.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each key must map to a non-null list, since its size is read directly.
		return itemsMap.get(mKeys[groupPosition]).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mKeys[groupPosition];
	}

	@Override
	public RRItem getChild(int groupPosition, int childPosition) {
		return itemsMap.get(mKeys[groupPosition]).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0 and hasStableIds is false, so the list cannot tell
		// rows apart by id across data changes.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subheader_grey_bg, parent, false);
		}
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
		String systemId = getGroup(groupPosition);
		String mappedText = "";
		// Keys are matched ignoring case, so "b" and "B" both give Birthday Treats, and any other
		// key leaves the header blank.
		if (systemId.equalsIgnoreCase("B")) {
			mappedText = "Birthday Treats";
		}
		else if (systemId.equalsIgnoreCase("D")) {
			mappedText = "Deals";
		}
		else if (systemId.equalsIgnoreCase("L")) {
			mappedText = "Delights";
		}
		tvGroupName.setText(mappedText);

		// Casting parent means this adapter must be attached to an ExpandableListView, and a group
		// the user collapses is reopened the next time its header is drawn.
		ExpandableListView mExpandableListView = (ExpandableListView) parent;
		mExpandableListView.expandGroup(groupPosition);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		// A holder is created only for a fresh view and attached by setTag at the end, so recycled
		// views bring their holder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rewards_all_deals, parent, false);
			holder = new ChildViewHolder();
			holder.ivDisplay = (ImageView) convertView.findViewById(R.id.ivDisplay);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		}
		else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		RRItem item = getChild(groupPosition, childPosition);
		// Only the first description entry is shown, and a null or empty list clears the text so a
		// recycled row does not keep the previous item's description.
		if (item.getDesc() != null && item.getDesc().size() > 0) {
			holder.tvDesc.setText(item.getDesc().get(0));
		}
		else {
			holder.tvDesc.setText("");
		}
		holder.tvTitle.setText(item.getItemName());

		// NO_CACHE makes Picasso skip its disk cache and load over the network each time, with the
		// logo shown while loading and on failure.
		Picasso.get().load(item.getThumbImageUrl()).error(R.drawable.list_image_logo)
				.placeholder(R.drawable.list_image_logo).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.ivDisplay);

		// Stores the bound item on the holder so code that reads the row's tag can tell which item
		// it shows.
		holder.item = item;
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Expands every group of the list given to the constructor and returns true without checking
	 * any group's state.
	 */
	public boolean isAllGroupExpanded(){
		for(int i=0;i<mKeys.length;i++){
			elvOffers.expandGroup(i);
		}
		return true;
	}

}
