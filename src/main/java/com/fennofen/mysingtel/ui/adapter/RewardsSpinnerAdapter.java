/*
 * Backs a category spinner whose entries are the keys of a category-to-count map, with each
 * category's count as the item returned by getItem. Both the closed view and the dropdown rows
 * show the category name followed by its count in parentheses, except the all-categories entry,
 * which shows only its name. getView records the spinner's current selection in selectedPosition,
 * and getDropDownView bolds that row and shows a tick. The dropdown highlight therefore depends on
 * the closed view having been drawn for the selected position.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Typeface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.rewards.RRCategory;
import com.fennofen.mysingtel.ui.fragments.rewards.RewardsListFragment;

import java.util.Map;

public class RewardsSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    public class ViewHolder {
        TextView tvText;
        ImageView ivTick;
        public RRCategory category;
    }

    Context mContext;
    Map<RRCategory, Integer> countMap;
    RRCategory[] mKeys;
    /**
     * Starts at 0, so the first row is highlighted until getView sees a different selection.
     */
    int selectedPosition = 0;

    public RewardsSpinnerAdapter(Context context, Map<RRCategory, Integer> map) {
        super();
        mContext = context;
        countMap = map;
        // The key array is captured once, while getCount reads the map's live size, so the map
        // must not gain or lose keys after construction or positions and count disagree.
        mKeys = countMap.keySet().toArray(new RRCategory[map.size()]);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown, parent, false);
            holder = new ViewHolder();
            holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            holder.ivTick = (ImageView) convertView.findViewById(R.id.ivTick);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        RRCategory category = mKeys[position];
        // The item at a position is the category's count, looked up through the same key array.
        Integer count = getItem(position);
        String textToDisplay;
        // The category with id CAT_ID_ALL is shown without a count. Every other category gets its count
        // appended, e.g. "Food (12)".
        if(RewardsListFragment.CAT_ID_ALL.equals(category.getCatId())){
            textToDisplay = category.getCatName();
        }
        else{
            textToDisplay = category.getCatName() + String.format(" (%d)", count);
        }

        if (position == selectedPosition) {
            // The bold span covers the whole text; INCLUSIVE_EXCLUSIVE only matters if the text
            // were edited afterwards.
            SpannableStringBuilder sb = new SpannableStringBuilder(textToDisplay);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            sb.setSpan(bss, 0, textToDisplay.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvText.setText(sb);
            // Both branches set the tick's visibility because a recycled row may still show the
            // tick from another position.
            holder.ivTick.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvText.setText(textToDisplay);
            holder.ivTick.setVisibility(View.GONE);
        }
        // Keeps the category on the holder so code that reads the row's tag can tell which
        // category the row shows.
        holder.category = category;
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The closed layout's holder gets only tvText, so its ivTick stays null and it must
            // not be used where the dropdown holder is expected.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
            holder = new ViewHolder();
            holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        RRCategory category = mKeys[position];
        Integer count = getItem(position);
        if (RewardsListFragment.CAT_ID_ALL.equals(category.getCatId())) {
            holder.tvText.setText(category.getCatName());
        }
        else {
            holder.tvText.setText(category.getCatName() + String.format(" (%d)", count));
        }
        holder.category = category;
        convertView.setTag(holder);
        // The closed spinner draws its selected item through getView, so this records that
        // position for the dropdown to highlight when it is the spinner's current selection.
        if (parent instanceof AdapterView && ((AdapterView<?>) parent).getSelectedItemPosition() == position) {
            selectedPosition = position;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return countMap.size();
    }

    @Override
    public Integer getItem(int position) {
        // A category missing from the map would yield null here, which the %d format prints as
        // "null".
        return countMap.get(mKeys[position]);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell categories apart.
        return 0;
    }

}
