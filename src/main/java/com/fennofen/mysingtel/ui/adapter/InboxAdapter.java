/*
 * Binds inbox messages to list rows, with paging and filtering by message id. The number of rows
 * shown is kept apart from the list: getCount returns count, which starts at zero and changes only
 * through setCount or showMore, and showMore caps it at the size of filterGroups. getFilter builds
 * a Filter. Its performFiltering picks messages from originalGroups, and its publishResults
 * replaces filterGroups, refreshes the list and passes the new list to the filter listener.
 * getView and the row click both read filterGroups by position, so count must not go above the
 * size of filterGroups.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.inbox.InboxMessage;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends BaseAdapter implements Filterable {

    Context mContext;
    List<InboxMessage> originalGroups;
    /**
     * Number of rows the list displays. It is zero until setCount or showMore is called.
     */
    int count;
    /**
     * Number of extra rows each showMore call reveals.
     */
    int stepNumber;
    OnItemClickListener listener;
    OnFilterListener filterListener;
    /**
     * Starts as the same list object as originalGroups and is replaced each time a filter result
     * is published.
     */
    List<InboxMessage> filterGroups;

    public interface OnItemClickListener {
        void onClick(InboxMessage group);
    }

    public interface OnFilterListener {
        void onResultFilteredListener(List<InboxMessage> groups);
    }

    int lastPosition = -1;

    public InboxAdapter(Context context, List<InboxMessage> groups, OnItemClickListener listener,
                        OnFilterListener filterListener, int stepNumber) {
        mContext = context;
        this.filterGroups = groups;
        this.originalGroups = groups;
        this.listener = listener;
        this.filterListener = filterListener;
        this.stepNumber = stepNumber;
    }

    /**
     * Returns the paged count, not the list size, so messages past count stay hidden until more
     * are revealed.
     */
    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public InboxMessage getItem(int position) {
        return filterGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MessageViewHolder holder;
        // A new row inflates the layout and looks up its views once. The holder is attached with
        // setTag near the end of getView, which is what lets recycled rows read it back in the
        // else branch.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_inbox_message, parent, false);
            holder = new MessageViewHolder();
            holder.tvHeader = (TextView) view.findViewById(R.id.tvType);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            holder.tvDetails = (TextView) view.findViewById(R.id.tvDetails);
            holder.imgHeader = (ImageView) view.findViewById(R.id.imgMessage);
            holder.tvExpired = (TextView) view.findViewById(R.id.tvExpired);
            holder.imgThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
            holder.tvReadTitle = (TextView) view.findViewById(R.id.tvReadTitle);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }

        InboxMessage message = getItem(position);
        holder.tvHeader.setText(message.getFrom());
        // Hidden first so a recycled row does not keep the previous message's summary. It is shown
        // again only when the summary is non-null and non-empty.
        holder.tvDesc.setVisibility(View.GONE);

        if (message.getSummary() != null) {
            if (message.getSummary().length() > 0) {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(message.getSummary());
            }
        }

        // Read messages get mid grey text and use tvReadTitle for the subject. Unread messages get
        // dark blue text and use tvTitle.
        int color = ContextCompat.getColor(mContext, R.color.dark_blue);
        if (message.getReadStatus()) {
            color = ContextCompat.getColor(mContext, R.color.mid_grey);
            holder.tvReadTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvDetails.setTextColor(color);
            holder.tvHeader.setTextColor(color);
            holder.tvDesc.setTextColor(color);
        } else {
            holder.tvReadTitle.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvDetails.setTextColor(color);
            holder.tvHeader.setTextColor(color);
            holder.tvDesc.setTextColor(color);
        }

        // Both titles are cleared so a recycled row keeps no old subject. The subject then goes
        // into whichever title view was made visible above, and getSubject must not return null.
        holder.tvTitle.setText("");
        holder.tvReadTitle.setText("");
        if (message.getSubject().length() > 0) {
            if (holder.tvReadTitle.getVisibility() == View.VISIBLE) {
                holder.tvReadTitle.setText(message.getSubject());
            } else {
                holder.tvTitle.setText(message.getSubject());
            }
        }

        // ONEPASS accounts show only name and date, for example "Name • 05 Mar". Html.fromHtml
        // renders the bullet entity.
        if (message.getAccount().contains("ONEPASS")) {
            // Html.fromHtml turns the &bull; entity into a bullet character.
            holder.tvDetails.setText(Html.fromHtml(message.getName() + " &bull; " + DateUtil.formatDate(message.getSendDate(), "dd MMM")));
        } else {
            String prefix = "";
            String number = "";

            if (message.getAccountPrefix() != null) {
                prefix = message.getAccountPrefix() + ": ";
            }

            if (message.getAccountNumber() != null) {
                if (!message.getAccountNumber().equals("0")) {
                    number = message.getAccountNumber();
                }
            }

            // The account label appears only when both a prefix and a number exist, and a number
            // of "0" counts as absent. For example, prefix "Mobile" with number "123" gives
            // "Mobile: 123 • ", while number "0" gives no label.
            String account = "";
            if (prefix.length() > 0 && number.length() > 0) {
                account = prefix + number;
            }

            String accountLabel = "";
            if (account.length() > 0) {
                accountLabel = account + " &bull; ";
            }
            holder.tvDetails.setText(Html.fromHtml(message.getName() + " &bull; " + accountLabel + DateUtil.formatDate(message.getSendDate(), "dd MMM")));
        }

        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        holder.tvExpired.setVisibility(message.getExpired() ? View.VISIBLE : View.INVISIBLE);

        // The thumbnail is loaded only for a non-null, non-empty URL. Otherwise it is removed from
        // the layout so a recycled row shows no stale image.
        if (message.getThumbnail() != null) {
            if (message.getThumbnail().length() > 0) {
                Picasso.get().load(message.getThumbnail()).into(holder.imgThumbnail);
                holder.imgThumbnail.setVisibility(View.VISIBLE);
            } else {
                holder.imgThumbnail.setVisibility(View.GONE);
            }
        } else {
            holder.imgThumbnail.setVisibility(View.GONE);
        }

        // For read messages, every "." in the badge file name becomes "_gray.", so "mail.png"
        // becomes "mail_gray.png". The URL's last path segment is then replaced by that name. The
        // badge URL must have a last path segment.
        Uri uri = Uri.parse(message.getBadgeIcon());
        File file = new File("" + uri);
        String filename = file.getName();

        if (message.getReadStatus()) {
            filename = filename.replace(".", "_gray.");
        }

        String icon = message.getBadgeIcon().replace(uri.getLastPathSegment(), filename);
        // NO_CACHE makes Picasso skip the disk cache and fetch the icon from the network.
        Picasso.get().load(icon).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.imgHeader);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterGroups is read when the row is clicked, not when it was bound.
                listener.onClick(filterGroups.get(position));
            }
        });

        view.setTag(holder);
        lastPosition = position;
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint is treated the same as an empty one. Both restore the full
                // originalGroups list.
                String filterString = constraint == null ? null : constraint.toString().toLowerCase();
                if (StringUtility.isEmptyString(filterString)) {
                    /*Restore entire list*/
                    results.count = originalGroups.size();
                    results.values = originalGroups;
                } else {
                    List<InboxMessage> FilteredArrList = new ArrayList<InboxMessage>();
                    // Matches the whole id, ignoring case. For example, "ab12" matches id "AB12"
                    // but not "AB123".
                    for (InboxMessage group : originalGroups) {
                        if (group.getId().equalsIgnoreCase(filterString)) {
                            FilteredArrList.add(group);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }

                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint, FilterResults results) {
                // If no values were produced, filterGroups falls back to originalGroups before the
                // view is refreshed and the listener is called.
                filterGroups = results.values != null ? (ArrayList<InboxMessage>) results.values : originalGroups;
                notifyDataSetChanged();
                filterListener.onResultFilteredListener(filterGroups);
            }
        };

        return filter;
    }

    public class MessageViewHolder {
        TextView tvHeader;
        TextView tvTitle;
        TextView tvReadTitle;
        TextView tvDesc;
        TextView tvExpired;
        TextView tvDetails;
        ImageView imgHeader;
        ImageView imgThumbnail;
    }

    /**
     * Returns true at once if every row is already shown. Otherwise it adds stepNumber rows,
     * capped at the list size. With 25 messages and a step of 10, count goes 0→10 (false), 10→20
     * (false), then 20→25 (true).
     */
    public boolean showMore() {
        if (count == filterGroups.size()) {
            return true;
        }

        count = Math.min(count + stepNumber, filterGroups.size());
        notifyDataSetChanged();
        return endReached();
    }

    /**
     * True once count equals the size of filterGroups.
     */
    public boolean endReached() {
        return (count == filterGroups.size());
    }
}
