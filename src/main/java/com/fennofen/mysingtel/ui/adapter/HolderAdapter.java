package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of a list of items, each row bound by its holder, which it carries as tag: the screens read
 * the tapped row's item from it.
 */
public abstract class HolderAdapter<T> extends ArrayAdapter<T> {
    private final int resource;

    HolderAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    protected abstract Holder<T> createHolder(View view);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            convertView.setTag(createHolder(convertView));
        }
        Holder<T> holder = (Holder<T>) convertView.getTag();
        holder.item = getItem(position);
        holder.bind(holder.item);
        return convertView;
    }

    public abstract static class Holder<T> {
        T item;

        public T getItem() {
            return item;
        }

        protected abstract void bind(T item);
    }
}
