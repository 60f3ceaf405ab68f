/*
 * Supplies alert-tier choices to a spinner, showing each tier's alert level name in the same font
 * and colour in the closed view and the dropdown. In the dropdown, the row at the position given
 * by setIndex is shown bold with a tick. index starts at 0 and changes only through setIndex, so
 * callers must set it when the selection changes for the highlight to follow.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.alert.AlertTier;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;

import java.util.ArrayList;

public class RoamingAlertTierAdapter extends BaseAdapter implements SpinnerAdapter {

    Context mContext;
    /**
     * The empty list is replaced in the constructor by the caller's list itself, so later changes
     * the caller makes to that list show on the next redraw.
     */
    ArrayList<AlertTier> tierList = new ArrayList<AlertTier>();
    int index;

    public RoamingAlertTierAdapter(Context context, ArrayList<AlertTier> list) {
        mContext = context;
        tierList = list;
    }

    @Override
    public int getCount() {
        return tierList.size();
    }

    @Override
    public AlertTier getItem(int position) {
        return tierList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every tier reports id 0, so ids cannot tell tiers apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(R.layout.item_spinner_title_view, convertView, parent,
                getItem(position).getAlertLevelName());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createDropDownViewResources(R.layout.item_spinner_dropdown, convertView, parent, position);
    }

    private View createViewFromResource(int resource, View convertView, ViewGroup parent, String values) {
        View view;
        TextView text;

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // The closed layout must contain a TextView with the platform id text1, and font and
        // colour are set on each bind, recycled or not.
        text = (TextView) view.findViewById(android.R.id.text1);
        text.setTypeface(TypefaceHelper.get(mContext, "fonts/Avenir-Book.ttf"));
        text.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
        text.setText(values);

        return view;
    }

    private View createDropDownViewResources(int resource, View convertView, ViewGroup parent, int position) {
        View view;
        TextView text;
        ImageView ivTick;

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // The dropdown layout must provide both tvText and the tick image.
        text = (TextView) view.findViewById(R.id.tvText);
        ivTick = (ImageView) view.findViewById(R.id.ivTick);
        text.setTypeface(TypefaceHelper.get(mContext, "fonts/Avenir-Book.ttf"));
        text.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));

        if (index == position) {
            // Bold is built on the regular typeface set just above, and the else branch sets
            // regular again and hides the tick so a recycled row that was selected returns to
            // normal.
            text.setTypeface(text.getTypeface(), Typeface.BOLD);
            ivTick.setVisibility(View.VISIBLE);
        } else {
            text.setTypeface(TypefaceHelper.get(mContext, "fonts/Avenir-Book.ttf"));
            ivTick.setVisibility(View.GONE);
        }

        text.setText(getItem(position).getAlertLevelName());

        return view;
    }

    /**
     * Does not notify the adapter, so the new highlight appears when dropdown rows are next drawn.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
