/*
 * Shows one of three histories from the account summary in GlobalVariables, chosen by the type
 * that getInstance stores in the arguments. onCreateView binds the views and reads the type.
 * onActivityCreated then calls showData, which sets the header and subtext for that type. It then
 * either binds a RewardsMySummaryDetailAdapter to the entries or hides the list when there are
 * none. Only voucher rows react to taps, and they open a voucher detail screen.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.rewards.RRAccountEntry;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.RewardsMySummaryDetailAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class RewardsMySummaryDetailFragment extends BaseFragment {


    /**
     * Type codes passed to getInstance and then to the adapter; any value other than the voucher
     * or lucky draw codes is treated as transaction history.
     */
    public static final int TYPE_FENNOFEN_VOUCHER = 1000;
    public static final int TYPE_LUCKY_DRAW = 1001;
    public static final int TYPE_TRANSACTION_HISTORY = 1002;
    private static final String ARGS_TYPE = "args_type";

    RewardsMySummaryDetailAdapter rewardsMySummaryDetailAdapter;

    int type;

    /**
     * Stays null when the chosen history is null or empty, and showData then hides the list.
     */
    ArrayList<RRAccountEntry> rrAccountEntries;

    TextView tvHeader;
    TextView tvSubtext;
    ListView lvVouchers;
    View divider;

    /**
     * The type is kept in the fragment arguments, so onCreateView can still read it after the
     * fragment is recreated.
     */
    public static RewardsMySummaryDetailFragment getInstance(int type) {
        RewardsMySummaryDetailFragment fragment = new RewardsMySummaryDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_my_summary_detail, container, false);
        initViews(view);
        // Read after the views are bound and before onActivityCreated, where showData depends on
        // it.
        type = getArguments().getInt(ARGS_TYPE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showData();
    }

    /**
     * Initialise view and set listeners
     */
    private void initViews(View view) {
        tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        tvSubtext = (TextView) view.findViewById(R.id.tvSubtext);
        lvVouchers = (ListView) view.findViewById(R.id.lvVouchers);
        lvVouchers.setOnItemClickListener(mItemClickListener);
        divider = view.findViewById(R.id.divider);
    }

    /**
     * Sets the header and subheaders to be shown based on "type" and initialise the view
     * adapter with the data.
     *
     * Shows a message if there is no data for the selected item
     */
    private void showData() {
        if (type == TYPE_FENNOFEN_VOUCHER) {
            tvHeader.setText(getString(R.string.header_fennofen_voucher));
            // A null or an empty voucher list both show the empty message and remove the divider.
            if (GlobalVariables.getRRAccountSummary().getVoucherHistories() == null
                    || GlobalVariables.getRRAccountSummary().getVoucherHistories().size() == 0) {
                tvSubtext.setText(getString(R.string.no_voucher));
                divider.setVisibility(View.GONE);
            } else {
                rrAccountEntries = GlobalVariables.getRRAccountSummary().getVoucherHistories();
                tvSubtext.setText(getString(R.string.subheader_fennofen_voucher));
            }
        } else if (type == TYPE_LUCKY_DRAW) {
            tvHeader.setText(getString(R.string.header_lucky_draw));
            if (GlobalVariables.getRRAccountSummary().getLuckyDraws() == null
                    || GlobalVariables.getRRAccountSummary().getLuckyDraws().size() == 0) {
                tvSubtext.setText(getString(R.string.no_lucky_draw));
                divider.setVisibility(View.GONE);
            } else {
                rrAccountEntries = GlobalVariables.getRRAccountSummary().getLuckyDraws();
                tvSubtext.setText(getString(R.string.subheader_lucky_draw));
            }
        } else {
            tvHeader.setText(getString(R.string.header_trans_history));
            // The divider is hidden for transaction history whether or not there are entries.
            divider.setVisibility(View.GONE);
            if (GlobalVariables.getRRAccountSummary().getTransHistories() == null
                    || GlobalVariables.getRRAccountSummary().getTransHistories().size() == 0) {
                tvSubtext.setText(getString(R.string.no_transactions));
            } else {
                rrAccountEntries = GlobalVariables.getRRAccountSummary().getTransHistories();
                // The header row is inflated against the list for its layout parameters without
                // being attached, then added as an unselectable header, so data rows start one
                // position lower.
                View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_reward_transaction_header, lvVouchers, false);
                lvVouchers.addHeaderView(header, null, false);
                // When there are transactions, the added header row takes the place of the
                // subtext.
                tvSubtext.setVisibility(View.GONE);
            }
        }
        // A non-null list here is never empty, because an empty history leaves it null.
        if (rrAccountEntries != null) {
            rewardsMySummaryDetailAdapter = new RewardsMySummaryDetailAdapter(getActivity(), rrAccountEntries, type);
            lvVouchers.setAdapter(rewardsMySummaryDetailAdapter);
        } else {
            lvVouchers.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only voucher rows that carry a view holder open a detail screen. Entries with
            // voucher status DUMMY or SUB_HEADER never do.
            if (view.getTag() != null && type == TYPE_FENNOFEN_VOUCHER) {
                RewardsMySummaryDetailAdapter.VoucherViewHolder holder = (RewardsMySummaryDetailAdapter.VoucherViewHolder) view.getTag();
                if (holder.entry.getVoucherStatus() != RRAccountEntry.DUMMY && holder.entry.getVoucherStatus() != RRAccountEntry.SUB_HEADER) {
                    Fragment fragment = RewardsFennofenVoucherDetailFragment.getInstance(holder.entry);
                    // The detail fragment is switched in only when it was created and the host is
                    // a MainActivity.
                    if (getActivity() instanceof MainActivity && fragment != null) {
                        ((MainActivity) getActivity()).switchFragment(fragment, true);
                    }
                }
            }
        }
    };
}
