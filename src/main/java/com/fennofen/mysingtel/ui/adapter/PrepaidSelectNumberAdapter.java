package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;

import java.util.List;

/**
 * The user's mobile accounts to charge a top-up to; each row's tag holds its account.
 */
public class PrepaidSelectNumberAdapter extends ArrayAdapter<ServiceAccount> {

    public class ViewHolder {
        TextView tvTitle;
        TextView tvNumber;
        public ServiceAccount profile;
    }

    public PrepaidSelectNumberAdapter(Context context, List<ServiceAccount> accounts) {
        super(context, -1, accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_prepaid_select_number, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.profile = getItem(position);
        holder.tvTitle.setText(holder.profile.getTitle());
        holder.tvNumber.setText(holder.profile.getMsisdn());
        return convertView;
    }
}
