package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

import java.util.List;

/**
 * Spinner of feedback choices; the dropdown marks the selected one.
 */
public class FeedbackAdapter extends ArrayAdapter<String> {

    int selectedIndex = 0;

    public FeedbackAdapter(Context context, List<String> items) {
        super(context, -1, items);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        ((TextView) convertView.findViewById(R.id.tvText)).setText(getItem(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_dropdown, parent, false);
        TextView tvText = (TextView) convertView.findViewById(R.id.tvText);
        tvText.setText(getItem(position));
        tvText.setTypeface(null, position == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        convertView.findViewById(R.id.ivTick).setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
