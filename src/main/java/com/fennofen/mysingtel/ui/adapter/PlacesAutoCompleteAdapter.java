/*
 * Serves place results from a list set by update instead of ArrayAdapter's own storage. getCount
 * and getItem both read resultList, which is null until update runs, so update must be called
 * before the adapter is queried.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fennofen.mysingtel.domain.more.networkfeedback.PlacesResult;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesResult> {
    private ArrayList<PlacesResult> resultList;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void update(ArrayList<PlacesResult> resultList) {
        this.resultList = resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PlacesResult getItem(int index) {
        return resultList.get(index);
    }
}
