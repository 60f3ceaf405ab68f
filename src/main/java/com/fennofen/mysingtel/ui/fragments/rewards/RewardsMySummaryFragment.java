/*
 * Presents the rewards summary menu with three entries: lucky draws, vouchers and transaction
 * history. Each entry opens a RewardsMySummaryDetailFragment of the matching type. Badges beside
 * the lucky draw and voucher entries show how many entries each list holds in the account summary
 * from GlobalVariables. onResume runs executeRoute, and onExecuteRoute turns the route segments
 * "luckydraw", "vouchers" and "history" into the same taps a user would make.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;

public class RewardsMySummaryFragment extends BaseRouteFragment implements View.OnClickListener, RoutePaths.MyRewards {

    /**
     * Count badges; each one is hidden when its list is empty.
     */
    TextView circleLuckyDraw;
    TextView circleVoucher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_my_summary, container, false);
        initViews(view);

        AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Rewards summary");

        return view;
    }

    /**
     * Initialise view and set listeners
     */
    private void initViews(View view) {
        view.findViewById(R.id.tvLuckyDraw).setOnClickListener(this);
        view.findViewById(R.id.tvFennofenVouchers).setOnClickListener(this);
        view.findViewById(R.id.tvTransactionHistory).setOnClickListener(this);

        circleLuckyDraw = (TextView) view.findViewById(R.id.circleLuckyDraw);
        circleVoucher = (TextView) view.findViewById(R.id.circleVoucher);
        // Both the voucher and lucky draw lists must be non-null here. A size of 0 hides the
        // badge; otherwise the badge shows the number, for example 3.
        if (GlobalVariables.getRRAccountSummary().getVoucherHistories().size() == 0) {
            circleVoucher.setVisibility(View.GONE);
        } else {
            circleVoucher.setText(String.valueOf(GlobalVariables.getRRAccountSummary().getVoucherHistories().size()));
        }

        if (GlobalVariables.getRRAccountSummary().getLuckyDraws().size() == 0) {
            circleLuckyDraw.setVisibility(View.GONE);
        } else {
            circleLuckyDraw.setText(String.valueOf(GlobalVariables.getRRAccountSummary().getLuckyDraws().size()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routing runs on every resume, after the view exists, which onExecuteRoute needs for
        // getView.
        setActionBarTitle("My Rewards Summary");

        executeRoute();
    }

    @Override
    public void onClick(View view) {
        // Stays null for any view id outside the three entries, and then nothing is opened.
        Fragment fragment = null;

        switch (view.getId()) {
            // Each entry logs a screen view and a tap event before choosing the detail type.
            case R.id.tvLuckyDraw:
                AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Rewards summary - Lucky draw");
                AnalyticTracker.trackByEventName(getActivity(), "lucky draw tapped", "Rewards - Rewards summary - Lucky draw", "item_click");
                fragment = RewardsMySummaryDetailFragment.getInstance(RewardsMySummaryDetailFragment.TYPE_LUCKY_DRAW);
                break;
            case R.id.tvFennofenVouchers:
                AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Rewards summary - Fennofen vouchers");
                AnalyticTracker.trackByEventName(getActivity(), "fennofen voucher tapped", "Rewards - Rewards summary - Fennofen vouchers", "item_click");
                fragment = RewardsMySummaryDetailFragment.getInstance(RewardsMySummaryDetailFragment.TYPE_FENNOFEN_VOUCHER);
                break;
            case R.id.tvTransactionHistory:
                AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Rewards summary - Transaction history");
                AnalyticTracker.trackByEventName(getActivity(), "transaction history tapped", "Rewards - Rewards summary - Transaction history", "item_click");
                fragment = RewardsMySummaryDetailFragment.getInstance(RewardsMySummaryDetailFragment.TYPE_TRANSACTION_HISTORY);
                break;
        }
        // The host must be a MainActivity; otherwise the tap is only tracked.
        if (fragment != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        }
    }

    @Override
    public boolean onExecuteRoute() {
        // A known segment is handled by calling onClick with the matching view, and the method
        // returns true. An unknown segment clears the route and returns false, and an empty route
        // also returns false.
        if (RoutePaths.hasNextPath()) {
            switch (RoutePaths.getNextPath().toLowerCase()) {
                case "luckydraw":
                    onClick(getView().findViewById(R.id.tvLuckyDraw));
                    break;
                case "vouchers":
                    onClick(getView().findViewById(R.id.tvFennofenVouchers));
                    break;
                case "history":
                    onClick(getView().findViewById(R.id.tvTransactionHistory));
                    break;
                default:
                    RoutePaths.clear();
                    return false;
            }
            return true;
        }
        return false;
    }
}
