package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The rewards account's sections under their group titles; a transaction history shows its first
 * rows and then a "show more" row until that is tapped.
 */
public class RRAccountAdapter extends BaseExpandableListAdapter {
	private static final int FIRST_ROWS = 3;
	private final Context context;
	private final ArrayList groups, sections;
	private final HashSet<Integer> expanded = new HashSet<>();

	public RRAccountAdapter(Context context, ArrayList groups, ArrayList sections) {
		this.context = context;
		this.groups = groups;
		this.sections = sections;
	}

	private ArrayList section(int group) {
		ArrayList section = (ArrayList) sections.get(group);
		return section != null ? section : new ArrayList();
	}

	private boolean limited(int group) {
		ArrayList section = section(group);
		return !expanded.contains(group) && section.size() > FIRST_ROWS && ((RRAccountEntry) section.get(0)).getType() == 2;
	}

	public RRAccountEntry getEntry(int group, int child) {
		return (RRAccountEntry) section(group).get(child);
	}

	public boolean isShowMoreRow(int group, int child) {
		return limited(group) && child == FIRST_ROWS;
	}

	public void showMore(int group) {
		expanded.add(group);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return Math.min(groups.size(), sections.size());
	}

	@Override
	public int getChildrenCount(int group) {
		return limited(group) ? FIRST_ROWS + 1 : section(group).size();
	}

	@Override
	public Object getGroup(int group) {
		return groups.get(group);
	}

	@Override
	public Object getChild(int group, int child) {
		return getEntry(group, child);
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	private View row(View view, ViewGroup parent, String title, String subtitle) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_old_list, parent, false);
			view.findViewById(R.id.button_row_action).setVisibility(View.GONE);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(title);
		((TextView) view.findViewById(android.R.id.text2)).setText(subtitle);
		return view;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View view, ViewGroup parent) {
		return row(view, parent, (String) groups.get(group), "");
	}

	@Override
	public View getChildView(int group, int child, boolean isLast, View view, ViewGroup parent) {
		RRAccountEntry entry = getEntry(group, child);
		if (isShowMoreRow(group, child)) {
			return row(view, parent, context.getString(R.string.show_more), "");
		}
		return row(view, parent, entry.getDate(), entry.getValue() != null ? entry.getValue() : "");
	}
}
