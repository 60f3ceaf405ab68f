/*
 * Binds each bill to a row inflated from the layout id the caller passes, showing bill id, bill
 * date, signed amount and due date. A ViewHolder kept as the row's tag caches the text views and
 * the bound bill. Its getter lets other code read the bill behind a clicked row.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.bill.BillHistory;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.List;

public class BillHistoryListAdapter extends ArrayAdapter<BillHistory> {
    Context mContext;
    int mResource;
    public BillHistoryListAdapter(Context context, int resource, List<BillHistory> bills) {
        // The layout id handed to the superclass is not used for rows, because getView inflates
        // mResource itself.
        super(context, -1, bills);
        mContext= context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource,parent,false);
            holder = new ViewHolder();
            holder.tvBillDate = (TextView) convertView.findViewById(R.id.tvBillDate);
            holder.tvTotalDue = (TextView) convertView.findViewById(R.id.tvTotalDue);
            holder.tvBillId = (TextView) convertView.findViewById(R.id.tvBillId);
            holder.tvDueDate= (TextView) convertView.findViewById(R.id.tvDueDate);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item = getItem(position);
        holder.tvBillId.setText("Bill ID: " + holder.item.getBillId());
        holder.tvBillDate.setText(holder.item.getBillDateString());

        // Formats the absolute charge and then puts the sign in front of the dollar sign. Charges
        // of -12.5 therefore become "-$" followed by the formatted 12.5, not "$-" followed by it.
        String amountDueText = "$"+ GlobalVariables.dollarFormat.format(Math.abs(holder.item.getCharges()));
        if (holder.item.getCharges() < 0) {
            amountDueText = "-"+amountDueText;
        }
        holder.tvTotalDue.setText(amountDueText);
        String dueDate = holder.item.getDueDate();
        // A due date of exactly "-" is shown unchanged; any other value gets a "Due " prefix.
        if (!dueDate.equalsIgnoreCase("-")){
            dueDate = "Due "+dueDate;
        }
        holder.tvDueDate.setText(dueDate);
        // Saving the holder after binding means a recycled row hands back the bill it currently
        // shows.
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder{
        TextView tvBillId;
        TextView tvBillDate;
        TextView tvTotalDue;
        TextView tvDueDate;
        BillHistory item;

        public BillHistory getItem(){
            return this.item;
        }
    }
}
