/*
 * Lists bill summaries with a selection toggle per account. getView reuses a BillSummaryWrapper
 * stored as the row tag and passes each row to bindView. bindView fills in the account number, the
 * account name or a rename link, the due date and the signed balance, and it wires two callbacks.
 * Tapping the toggle flips both the view's selected state and the BillSummary's checked state
 * before notifying the check listener. Tapping the rename link reports the row to the name-change
 * listener. Selection is kept in the BillSummary objects, so it survives view recycling.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.ui.wrapper.BillSummaryWrapper;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class BillSummaryListAdapter extends BaseAdapter {

  List<BillSummary> billSummaries;
  LayoutInflater inflater;
  int mResource;
  Context mContext;
  OnItemCheckListener mItemCheckListener;
  OnItemNameChangeListener mItemNameChangeListener;

  public interface OnItemCheckListener {
    public void onItemChecked(int position, BillSummary billSummary);
  }
  public interface OnItemNameChangeListener {
      public void OnItemNameChanged(int position , BillSummary billSummary);
  }
  public BillSummaryListAdapter(Context context, int resource, List<BillSummary> list, OnItemCheckListener listener ,
                                OnItemNameChangeListener itemNameChangeListener) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.mContext = context;
    // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
    this.billSummaries = list == null ? new ArrayList<BillSummary>() : list;
    this.mItemCheckListener = listener;
    this.mItemNameChangeListener = itemNameChangeListener;
    this.mResource = resource;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    BillSummaryWrapper wrapper;
    if (convertView == null) {
      convertView = inflater.inflate(mResource, parent, false);
      wrapper = new BillSummaryWrapper(convertView);
      // The wrapper is tagged as soon as it is built, so every recycled view carries one.
      convertView.setTag(wrapper);
    } else {
      wrapper = (BillSummaryWrapper) convertView.getTag();
    }

    final BillSummary billSummary = getItem(position);
    bindView(wrapper, billSummary,position);
    return convertView;
  }

  /**
   * Every branch sets both visibility and content, because a recycled wrapper may still show
   * another account's state.
   */
  public void bindView(BillSummaryWrapper wrapper, final BillSummary billSummary , final int position) {
    final ImageView checkBox = wrapper.getIvSelected();
    // Restores the toggle from the model, since this view may last have been toggled for a
    // different row.
    checkBox.setSelected(billSummary.isChecked());

    wrapper.getTvAccountNumber().setText("Account " + billSummary.getAccountNumber());

    // With no account name, the name view is hidden and the rename link is shown. The link's
    // listener captures this row's position and summary.
    if (StringUtility.isEmptyString(billSummary.getAccountName())){
        wrapper.getTvAccountName().setVisibility(View.GONE);
        wrapper.getTvChangeAccountNumber().setVisibility(View.VISIBLE);
        wrapper.getTvChangeAccountNumber().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemNameChangeListener.OnItemNameChanged(position,billSummary);
            }
        });
    }else{
        wrapper.getTvAccountName().setVisibility(View.VISIBLE);
        wrapper.getTvChangeAccountNumber().setVisibility(View.GONE);
        wrapper.getTvAccountName().setText(billSummary.getAccountName());
    }

    // An empty due date clears the text, so a recycled row does not keep an old date.
    if (!StringUtility.isEmptyString(billSummary.getDueDate())) {
      wrapper.getTvDueDate().setText("Due " + billSummary.getDueDate());
    } else {
      wrapper.getTvDueDate().setText("");
    }

    // The unit goes before the absolute balance and the minus goes before the unit, so a balance
    // of -20 with unit "$" reads "-$" followed by the formatted 20.
    String amountDueText = billSummary.getPaymentUnit()+ GlobalVariables.dollarFormat.format(Math.abs(billSummary.getBalanceAmount()));
    if (billSummary.getBalanceAmount() < 0) {
        amountDueText = "-"+amountDueText;
    }
    wrapper.getTvTotalDue().setText(amountDueText);

    checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps on a disabled toggle are ignored. The view is flipped first and its new state
        // copied into the model, so the listener receives the already-updated summary.
        if(v.isEnabled()){
          v.setSelected(!v.isSelected());
          billSummary.setCheckedState(v.isSelected());
          mItemCheckListener.onItemChecked(position, billSummary);
        }
      }
    });
  }

  @Override
  public int getCount() {
    return billSummaries.size();
  }

  @Override
  public BillSummary getItem(int position) {
    return billSummaries.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, consistent with the list order.
    return position;
  }
}
