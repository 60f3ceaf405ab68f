package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

import java.util.ArrayList;

/** Rows of the older screens' lists: a title, a line below and, where the row offers one, a button. */
public abstract class ActionRowAdapter extends BaseAdapter {
	protected final Context context;
	protected ArrayList items;

	protected ActionRowAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items != null ? items : new ArrayList();
	}

	/** The title, the line below and the button's text (none: no button) of an item. */
	protected abstract String[] texts(Object item);

	protected void onButton(Object item) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_old_list, parent, false);
		}
		Object item = getItem(position);
		String[] texts = texts(item);
		((TextView) view.findViewById(R.id.textview_row_title)).setText(texts[0]);
		((TextView) view.findViewById(R.id.textview_row_subtitle)).setText(texts[1]);
		Button button = view.findViewById(R.id.button_row_action);
		button.setVisibility(texts.length > 2 ? View.VISIBLE : View.GONE);
		if (texts.length > 2) {
			button.setText(texts[2]);
			button.setOnClickListener(v -> onButton(item));
		}
		return view;
	}
}
