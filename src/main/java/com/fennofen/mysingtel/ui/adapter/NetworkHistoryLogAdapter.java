/*
 * Shows network feedback history rows from a Cursor. getView moves the cursor to the requested
 * row, inflates a view or reuses one whose tag holds a HistoricalLogWrapper, and then bindView
 * copies four columns into that wrapper. The wrapper is created once per inflated view and kept in
 * its tag, so recycled rows skip the view lookups.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.fennofen.mysingtel.ui.wrapper.HistoricalLogWrapper;

public class NetworkHistoryLogAdapter extends SimpleCursorAdapter {
    private final int resource;
    private final LayoutInflater inflater;

    public NetworkHistoryLogAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flag) {
        super(context, layout, c, from, to);
        this.resource = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Because getView is overridden, rows are filled by the bindView below rather than by
     * SimpleCursorAdapter's from/to mapping. getCursor must not return null here.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        // Check if an existing view is being reused, otherwise inflate the view
        View view = convertView;
        HistoricalLogWrapper wrapper;
        if (view == null) {
            view = inflater.inflate(resource, parent, false);
            wrapper = new HistoricalLogWrapper(view);
            view.setTag(wrapper);
        } else {
            wrapper = (HistoricalLogWrapper) view.getTag();
        }

        // Bind the data efficiently with the holder.
        bindView(wrapper, cursor);
        // Return the completed view to render on screen
        return view;
    }

    public void bindView(HistoricalLogWrapper wrapper, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so the
        // cursor must provide date_time, location, nature_of_feedback and edate.
        String dateTime = cursor.getString(cursor.getColumnIndexOrThrow("date_time"));
        String location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
        String natureOfFeedback = cursor.getString(cursor.getColumnIndexOrThrow("nature_of_feedback"));
        String edate = cursor.getString(cursor.getColumnIndexOrThrow("edate"));

        wrapper.setTvDateTIme(dateTime);
        wrapper.setTvLocation(location);
        // edate and nature_of_feedback are trimmed and null becomes "". date_time and location are
        // passed on unchanged.
        wrapper.setTvEDate(edate != null ? edate.trim() : "");
        wrapper.setTvNature(natureOfFeedback != null ? natureOfFeedback.trim() : "");
    }
}
