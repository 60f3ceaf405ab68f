/*
 * Backs an expandable account switcher. Each ServiceGroup becomes a header row, each of its
 * ServiceAccount items becomes a child row, and an account's sub-items are drawn as nested rows
 * inside its own row by recursion. Header rows expand their group whenever they are drawn, so
 * groups stay open. A tick marks the account equal to GlobalVariables.getSelectedAccount(), and
 * tapping a row hands the account bound to it to the OnAccountSelectedListener.
 * updateServiceGroups swaps the whole array and triggers a redraw.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.domain.profile.ServiceGroup;
import com.fennofen.mysingtel.listener.OnAccountSelectedListener;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Picasso;

public class AccountListAdapter extends BaseExpandableListAdapter {

    Context mContext;
    /**
     * May be null, which getGroupCount reports as zero groups; the other accessors index into it
     * directly and assume it is set.
     */
    ServiceGroup[] mGroups;
    OnAccountSelectedListener mListener;

    public AccountListAdapter(Context context,
                              ServiceGroup[] serviceGrouplist,
                              OnAccountSelectedListener listener) {
        mContext = context;
        mGroups = serviceGrouplist;
        mListener = listener;
    }

    public void updateServiceGroups(ServiceGroup[] serviceGroupList) {
        mGroups = serviceGroupList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return (mGroups != null) ? mGroups.length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes each group's item array is non-null.
        return mGroups[groupPosition].getItems().length;
    }

    @Override
    public ServiceGroup getGroup(int groupPosition) {
        return mGroups[groupPosition];
    }

    @Override
    public ServiceAccount getChild(int groupPosition, int childPosition) {
        return mGroups[groupPosition].getItems()[childPosition];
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // A group with an empty title gets a bare LinearLayout instead of a subheader, so it shows
        // no header text; convertView is not reused here, so a new view is built on every call.
        if (!StringUtility.isEmptyString(getGroup(groupPosition).getTitle())) {
            view = inflater.inflate(R.layout.item_subheader, parent, false);
            TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
            tvHeader.setText(getGroup(groupPosition).getTitle());
        } else {
            view = new LinearLayout(mContext);
        }
        // The cast requires this adapter to sit in an ExpandableListView; expanding on every draw
        // means any collapse is undone the next time the header is drawn.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ServiceAccount item = getChild(groupPosition, childPosition);
        return setChildViewData(item, convertView, parent);
    }

    /**
     * Binds one account to a row and returns it, inflating item_sliding_menu when no row is passed
     * in; it is also called recursively with a null row for each sub-item, so nested rows are
     * always freshly inflated.
     */
    private View setChildViewData(ServiceAccount item, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        int colorId;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sliding_menu, parent, false);
            holder = new ChildViewHolder();
            holder.tvNumber = ((TextView) convertView.findViewById(R.id.tvNumber));
            holder.ivTick = ((ImageView) convertView.findViewById(R.id.ivTick));
            holder.ivIcon = ((ImageView) convertView.findViewById(R.id.ivIcon));
            holder.divider = convertView.findViewById(R.id.divider);
            holder.llChildItem = ((LinearLayout) convertView.findViewById(R.id.llChildItem));
        } else {
            // Relies on the tag set at the end of the previous bind of this row.
            holder = ((ChildViewHolder) convertView.getTag());
        }

        Picasso.get().load(item.getIcon())
                .noFade().error(R.drawable.icon_sidebar_phone).into(holder.ivIcon);

        // Example: an account with an empty msisdn whose is("onepassemail") is false gets the
        // group text colour and a visible divider; one with a non-empty msisdn gets white text and
        // no divider.
        if (!StringUtility.isEmptyString(item.getMsisdn()) || item.is("onepassemail")) {
            colorId = R.color.white;
        } else {
            colorId = R.color.slide_menu_group_text;
        }

        holder.tvNumber.setTextColor(ContextCompat.getColor(mContext, colorId));
        // The divider shows only when msisdn is empty and getType() is not "onepassemail"; this
        // test uses getType() while the colour test above uses is().
        int visibility = StringUtility.isEmptyString(item.getMsisdn())
                ? item.getType().equals("onepassemail") ? View.GONE : View.VISIBLE
                : View.GONE;
        holder.divider.setVisibility(visibility);
        visibility = item.equals(GlobalVariables.getSelectedAccount()) ? View.VISIBLE : View.GONE;
        holder.ivTick.setVisibility(visibility);
        holder.tvNumber.setText(item.getTitle());

        // The listener is replaced on every bind and reads holder.getAccount() at tap time, so
        // after recycling it reports the account bound last to this row.
        convertView.findViewById(R.id.rel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnAccountSelected(holder.getAccount());
            }
        });

        LinearLayout llItem = holder.llChildItem;
        // Clears nested rows left from the account previously bound to this recycled row before
        // this account's sub-items are added.
        llItem.removeAllViews();

        if (item.getSubItems() != null) {
            // each nested account gets a freshly inflated row
            View nestedView = null;
            for (ServiceAccount serviceAccount : item.getSubItems()) {
                // Nested rows are inflated against llChildItem and may hold further nesting, to
                // whatever depth the sub-items go.
                llItem.addView(setChildViewData(serviceAccount, nestedView, holder.llChildItem));
            }
        }

        // Set after the nested rows are built so the click listener above sees this account; the
        // tag lets the next bind of this row reuse the holder.
        holder.account = item;
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the row's views and the account last bound, which the click handler reads back.
     */
    public class ChildViewHolder {
        TextView tvNumber;
        ImageView ivTick, ivIcon;
        View divider;
        LinearLayout llChildItem;
        ServiceAccount account;

        public ServiceAccount getAccount() {
            return account;
        }
    }

}
