/*
 * Feeds a spinner with country entries from the CountryCode singleton. The closed spinner shows
 * "+" followed by the dialling code, and the drop-down shows the display name. Both go through one
 * helper that inflates or reuses the row and applies the app font and the dark blue text color.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;
import com.fennofen.mysingtel.util.CountryCode;

public class CountryAdapter extends BaseAdapter implements SpinnerAdapter {

    Context mContext;

    public CountryAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Count and items are read from CountryCode.getInstance on every call, so the spinner
        // reflects that shared list directly.
        return CountryCode.getInstance().size();
    }

    @Override
    public CountryCode getItem(int position) {
        return CountryCode.getInstance().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is zero, so only the position identifies a country.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(android.R.layout.simple_spinner_item, convertView, parent,
                "+" + getItem(position).code);
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(android.R.layout.simple_spinner_dropdown_item, convertView, parent,
                getItem(position).displayName);
    }

    /**
     * Both platform layouts contain a TextView with id text1, which this helper fills for either
     * the closed or the drop-down view.
     */
    private View createViewFromResource(int resource, View convertView, ViewGroup parent, String value) {
        View view;
        TextView text;

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        text = (TextView) view.findViewById(android.R.id.text1);
        // Font and color are set on every bind, so reused views always end up with the app
        // styling.
        text.setTypeface(TypefaceHelper.get(mContext, "fonts/Avenir-Book.ttf"));
        text.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));

        text.setText(value);
        return view;
    }
}
