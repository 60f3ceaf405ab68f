/*
 * Binds reward account entries to list rows in one of three layouts, chosen by the type passed to
 * the constructor: voucher, lucky draw, or transaction history for any other type. getView
 * dispatches on that type to a per-layout builder. Each builder reuses convertView and keeps its
 * own view-holder class as the view's tag. Because the type is set once per adapter, a recycled
 * view carries the holder that the same builder created, which is what the casts in each builder
 * rely on.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.rewards.LabelDescription;
import com.fennofen.mysingtel.domain.rewards.RRAccountEntry;
import com.fennofen.mysingtel.ui.fragments.rewards.RewardsMySummaryDetailFragment;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardsMySummaryDetailAdapter extends ArrayAdapter<RRAccountEntry> {

	public class TransactionViewHolder {
		TextView tvDate;
		TextView tvTransaction;
	}

	public class LuckyDrawViewHolder {

		TextView tvTitle;
		TextView tvDesc;
		TextView tvPeriod;
		TextView tvChance;
		TextView tvBonusChance;
		TextView tvDrawDate;
		ImageView ivVoucher;
	}

	public class VoucherViewHolder {

		TextView tvTitle;
		TextView tvDesc;
        TextView tvExpiry;
        TextView tvRedeemed;
		ImageView ivVoucher;
		public RRAccountEntry entry;
	}

	Context mContext;

	int mType;
	public RewardsMySummaryDetailAdapter(Context context, List<RRAccountEntry> objects, int type) {
		// Passes -1 as the layout because rows are inflated in this class's own getView rather
		// than by ArrayAdapter.
		super(context, -1, objects);
		mType = type;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Types are compared in order voucher then lucky draw, and every other value falls through
		// to transaction history.
		return mType == RewardsMySummaryDetailFragment.TYPE_FENNOFEN_VOUCHER ? getViewForVoucher(position, convertView, parent)
				: mType == RewardsMySummaryDetailFragment.TYPE_LUCKY_DRAW ? getViewForLuckyDraw(position, convertView, parent)
						: getViewForTransactionHistory(position, convertView, parent);

	}

	/**
	 * Transaction rows show the entry's display date and description, with the holder attached at
	 * the end so recycled views can fetch it.
	 */
	private View getViewForTransactionHistory(int position, View convertView, ViewGroup parent) {
		RRAccountEntry entry = getItem(position);
		TransactionViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reward_transaction, parent, false);
			holder = new TransactionViewHolder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvTransaction = (TextView) convertView.findViewById(R.id.tvTransaction);
		}
		else {
			holder = (TransactionViewHolder) convertView.getTag();
		}
		holder.tvDate.setText(entry.getDisplayDate());
		holder.tvTransaction.setText(entry.getDesc());

		// Setting the tag on each call gives a newly inflated view its holder; for a recycled view
		// it sets the same holder again.
		convertView.setTag(holder);
		return convertView;
	}

	private View getViewForLuckyDraw(int position, View convertView, ViewGroup parent) {
		RRAccountEntry entry = getItem(position);
		LuckyDrawViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reward_lucky_draw, parent, false);
			holder = new LuckyDrawViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvPeriod = (TextView) convertView.findViewById(R.id.tvPeriod);
			holder.tvChance = (TextView) convertView.findViewById(R.id.tvChance);
			holder.tvBonusChance = (TextView) convertView.findViewById(R.id.tvBonusChance);
			holder.tvDrawDate = (TextView) convertView.findViewById(R.id.tvDrawDate);
			holder.ivVoucher = (ImageView) convertView.findViewById(R.id.ivVoucher);
		}
		else {
			holder = (LuckyDrawViewHolder) convertView.getTag();
		}

		Picasso.get().load(entry.getThumbImageUrl()).error(R.drawable.list_image_logo)
				.placeholder(R.drawable.list_image_logo).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.ivVoucher);

		holder.tvTitle.setText(entry.getVoucherName());
		// Each line fills a string resource through String.format and parses the result as HTML,
		// so the resource can carry markup and the entry value's type has to fit the resource's
		// placeholder.
		holder.tvPeriod.setText(Html
				.fromHtml(String.format(mContext.getString(R.string.lucky_draw_period), entry.getPeriod())));
		holder.tvChance.setText(Html
				.fromHtml(String.format(mContext.getString(R.string.lucky_draw_chance), entry.getChance())));
		holder.tvBonusChance.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.lucky_draw_bonus_chance), entry.getBonusChance())));

		// The draw date comes from getDisplayDate, the same accessor that supplies the transaction
		// date and the voucher expiry.
		holder.tvDrawDate.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.lucky_draw_draw_date), entry.getDisplayDate())));

		convertView.setTag(holder);
		return convertView;
	}

	private View getViewForVoucher(int position, View convertView, ViewGroup parent) {

		RRAccountEntry entry = getItem(position);
		VoucherViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reward_voucher, parent, false);
			holder = new VoucherViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvExpiry = (TextView) convertView.findViewById(R.id.tvExpiry);
			holder.ivVoucher = (ImageView) convertView.findViewById(R.id.ivVoucher);
			holder.tvRedeemed = (TextView) convertView.findViewById(R.id.tvRedeemed);
		}
		else {
			holder = (VoucherViewHolder) convertView.getTag();
		}

		holder.tvTitle.setText(entry.getVoucherName());
		// The "Expires: " prefix is fixed English text, not a string resource.
		holder.tvExpiry.setText("Expires: " + entry.getDisplayDate());

		Picasso.get().load(entry.getThumbImageUrl()).error(R.drawable.list_image_logo)
				.placeholder(R.drawable.list_image_logo).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.ivVoucher);
		// An empty subheader hides the description with GONE so it takes no space, and the else
		// branch sets VISIBLE again because a recycled row may have been hidden.
		if (StringUtility.isEmptyString(entry.getSubHeaderText())) {
			holder.tvDesc.setVisibility(View.GONE);
		}
		else {
			holder.tvDesc.setVisibility(View.VISIBLE);
			holder.tvDesc.setText(entry.getSubHeaderText());
		}
		// The redeemed badge is reset to INVISIBLE first, keeping its space, so a recycled row
		// never shows it unless this entry sets it.
		holder.tvRedeemed.setVisibility(View.INVISIBLE);
		// Only the first item whose label exactly equals the status string decides the badge,
		// which is shown only when its description exactly equals the redeemed string; getItems
		// must not be null.
		for(LabelDescription label : entry.getItems()){
			// Both strings are read through GlobalVariables.context rather than mContext, and the
			// comparisons are case-sensitive.
			if(label.getLabel().equals(GlobalVariables.context.getString(R.string.status))){
				holder.tvRedeemed.setVisibility(label.getDescription().equals(GlobalVariables.context.getString(R.string.redeemed))?View.VISIBLE: View.INVISIBLE);
				break;
			}
		}

		// Keeps the entry on the holder so code that reads the row's tag can tell which voucher it
		// shows.
		holder.entry = entry;
		convertView.setTag(holder);
		return convertView;
	}
}
