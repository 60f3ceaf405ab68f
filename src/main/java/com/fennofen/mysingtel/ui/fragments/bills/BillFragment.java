/*
 * Lists the user's bill accounts from the shared summaries in GlobalVariables, loading them
 * through BillService on first show, when a refresh is flagged, on pull-to-refresh or on reload,
 * and rebuilding the adapter after each load. Checkbox changes drive checkForSelectAll, which
 * swaps between the Pay All and Pay Selected buttons; taps open a bill summary, the payment
 * screen, the guest payment screen or the rename screen through MainActivity. After data is shown,
 * a pending deep-link route runs once via executeRoute, and if none is handled a tooltip guide is
 * anchored on the activity's ivRight view.
 */
package com.fennofen.mysingtel.ui.fragments.bills;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.BillSummaryListAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.widgets.tooltip.ITour;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class BillFragment extends BaseRouteFragment implements View.OnClickListener, BillSummaryListAdapter.OnItemCheckListener, AdapterView.OnItemClickListener, BillSummaryListAdapter.OnItemNameChangeListener, RoutePaths.Bill, ITour {

    PullToRefreshListView pullToRefreshListView;
    BillSummaryListAdapter adapter;
    Button btnPayAll, btnPaySelected, btnReload;
    LinearLayout llNoData;
    View divError;
    ListView lvBillAccounts;
    /**
     * Checked items counted by the last checkForSelectAll; onClick reads it right after calling
     * that method.
     */
    int count;
    TourGuide tourGuide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        btnPayAll = (Button) view.findViewById(R.id.btnPayAll);
        btnPaySelected = (Button) view.findViewById(R.id.btnPaySelected);

        divError = view.findViewById(R.id.divError);
        llNoData = (LinearLayout) view.findViewById(R.id.noData);
        btnReload = (Button) llNoData.findViewById(R.id.btnReload);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lvBillAccounts);
        lvBillAccounts = pullToRefreshListView.getRefreshableView();
        btnPayAll.setOnClickListener(this);
        btnPaySelected.setOnClickListener(this);
        btnReload.setOnClickListener(this);
        // The footer row offers paying a bill for another account; its rlDifferentBill click goes
        // to onClick like the buttons.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bill_footer, lvBillAccounts, false);
        footerView.findViewById(R.id.rlDifferentBill).setOnClickListener(this);
        lvBillAccounts.addFooterView(footerView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull forces a reload without the progress dialog that refreshData would add.
                fetchData(true);
            }
        });
        pullToRefreshListView.setOnItemClickListener(this);
    }

    public void refreshData(boolean isForce) {
        this.showProgressDialog();
        this.fetchData(isForce);
    }

    private void fetchData(boolean isForce) {
        // isForce is passed through to BillService; onResume passes false, while pull and reload
        // pass true.
        BillService.getSummary(isForce).setSuccessListener(new IService.OnSuccessListener<ArrayList<BillSummary>>() {
            @Override
            public void onSuccess(ArrayList<BillSummary> result) {
                // Clears the refresh flag so onResume reuses these summaries instead of fetching
                // again.
                GlobalVariables.setBillSummaries(result);
                GlobalVariables.setRefreshBill(false);
                llNoData.setVisibility(View.GONE);
                divError.setVisibility(View.GONE);
                setViewData();
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                // Pull-to-refresh is re-enabled here because a failed load turns it off.
                pullToRefreshListView.setPullToRefreshEnabled(true);
                pullToRefreshListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_IF_CONTENT_SCROLLS);
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response errorResponse) {
                // Cleared on every failure, so the next onResume fetches again.
                GlobalVariables.setBillSummaries(null);
                // Codes 3 and 2001 end the session through MainActivity and FORCE_UPGRADE goes to
                // handleFailed; anything else, including a null response, shows the no-data panel
                // and error divider and re-binds the list.
                if (errorResponse != null && (errorResponse.getCode() == 3 || errorResponse.getCode() == 2001)) {
                    ((MainActivity) getActivity()).sessionTimeout();
                } else if (errorResponse != null && errorResponse.getCode() == ResponseCode.FORCE_UPGRADE) {
                    ((MainActivity) getActivity()).handleFailed(errorResponse);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    divError.setVisibility(View.VISIBLE);
                    setViewData();
                }
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                // With pulling and overscroll off after a failure, the reload button in the
                // no-data panel is the way to retry.
                pullToRefreshListView.setPullToRefreshEnabled(false);
                pullToRefreshListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            }
        }).execute();
    }

    /**
     * With no summaries, only Pay All is touched: it is disabled, and Pay Selected keeps its last
     * state. Otherwise, all items checked shows Pay All, some checked shows Pay Selected, and none
     * checked shows an enabled Pay All.
     */
    private void checkForSelectAll() {
        if (GlobalVariables.getBillSummaries() == null || GlobalVariables.getBillSummaries().size() == 0) {
            btnPayAll.setEnabled(false);
            return;
        }
        boolean isSelectAll = true;
        boolean isAnySelected = false;
        count = 0;
        for (BillSummary item : GlobalVariables.getBillSummaries()) {
            if (!item.isChecked()) {
                isSelectAll = false;
            } else {
                isAnySelected = true;
                count++;
            }

            // The loop stops once it has seen both a checked and an unchecked item, so count then
            // holds only the checked items seen so far: for checked, unchecked, checked it stops
            // at the second item with count 1. Callers only test count > 0.
            if (!isSelectAll && isAnySelected) break;
        }

        if (count > 0) {
            if (isSelectAll) {
                btnPayAll.setVisibility(View.VISIBLE);
                btnPaySelected.setVisibility(View.GONE);
                btnPayAll.setEnabled(isAnySelected);
            } else {
                btnPayAll.setVisibility(View.GONE);
                btnPaySelected.setVisibility(View.VISIBLE);
                btnPaySelected.setEnabled(isAnySelected);
            }
        } else {
            btnPayAll.setVisibility(View.VISIBLE);
            btnPaySelected.setVisibility(View.GONE);
            btnPayAll.setEnabled(true);
        }
    }

    private void setViewData() {
        AnalyticTracker.trackByScreenName(getActivity(), "Bills");
        if (getActivity() != null) {
            // A new adapter is built on each call, so the list reflects the current
            // GlobalVariables summaries.
            adapter = new BillSummaryListAdapter(getActivity(), R.layout.item_bill, GlobalVariables.getBillSummaries(), this, this);
            pullToRefreshListView.setAdapter(adapter);
            checkForSelectAll();

            // executeRoute runs first and only once per fragment; the guide is shown only when no
            // route was handled, no other tooltip is up, and storage has not recorded it as
            // dismissed.
            if (!executeRoute() && !GlobalVariables.isToolTipInPlace && !DataService.getStorage().isHideSideMenuToolTip()) {
                launchGuide();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayAll:
                AnalyticTracker.trackByEventName(getActivity(), "pay all bills button tapped", "Bills", "button_press");
                if (GlobalVariables.getBillSummaries() == null || adapter == null) return;
                // Only items with a positive balance are checked; others keep their current state.
                // For balances 0 and 12.50, only the second is checked, count becomes 1 and the
                // payment screen opens. If every balance is 0 or less and none was already
                // checked, count stays 0 and the no-outstanding alert is shown.
                for (BillSummary item : GlobalVariables.getBillSummaries()) {
                    if (item.getBalanceAmount() > 0) item.setCheckedState(true);
                }
                adapter.notifyDataSetChanged();
                checkForSelectAll();
                if (count > 0) {
                    ((MainActivity) getActivity()).switchFragment(new PayABillFragment(), true);
                } else {
                    ((BaseActivity) getActivity()).showAlert(getString(R.string.bill_no_outstanding));
                }
                break;
            case R.id.btnPaySelected:
                // Pay Selected is only visible when some but not all items are checked, so nothing
                // is rechecked here.
                AnalyticTracker.trackByEventName(getActivity(), "pay selected bills button tapped", "Bills", "button_press");
                ((MainActivity) getActivity()).switchFragment(new PayABillFragment(), true);
                break;
            case R.id.rlDifferentBill:
                AnalyticTracker.trackByEventName(getActivity(), "pay bill for another account button tapped", "Bills", "button_press");
                GuestPaymentFragment fragment = new GuestPaymentFragment();
                ((MainActivity) getActivity()).switchFragment(fragment, true);
                break;
            case R.id.btnReload:
                AnalyticTracker.trackByEventName(getActivity(), "reload button tapped", "Bills", "button_press");
                refreshData(true);
                break;
        }
    }

    @Override
    public void onItemChecked(int position, BillSummary item) {
        checkForSelectAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indices here; position 1 maps to item 0.
        AnalyticTracker.trackByEventName(getActivity(), "Selected[" + adapter.getItem(position - 1).getTitle() + "]", "Bills", "item_click");
        showBillSummary(adapter.getItem(position - 1));
    }

    @Override
    public void OnItemNameChanged(int position, BillSummary item) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(ChangeNameFragment.newInstance(item.getAccountNumber(), item.getAccountName()), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setActionBarTitle("Bills");


        // Cached summaries are reused unless a refresh was flagged; otherwise a non-forced load
        // runs with the progress dialog.
        if (GlobalVariables.getBillSummaries() != null && !GlobalVariables.isRefreshBill()) {
            this.setViewData();
        } else {
            this.refreshData(false);
        }
    }

    @Override
    public void onPause() {
        // Stops any running refresh animation so it is not left spinning when the screen returns.
        pullToRefreshListView.onRefreshComplete();
        // A guide still showing is removed and the global flag released; onResume shows it again.
        if (tourGuide != null) {
            tourGuide.cleanUp();
            tourGuide = null;
            GlobalVariables.isToolTipInPlace = false;
        }
        super.onPause();
    }

    private void showBillSummary(BillSummary billSummary) {
        BillSummaryFragment fragment = BillSummaryFragment.newInstance(billSummary);
        ((MainActivity) getActivity()).switchFragment(fragment, true);
    }

    @Override
    public void launchGuide() {
        // Set first so other screens checking the flag do not show a second tooltip while this one
        // is up.
        GlobalVariables.isToolTipInPlace = true;
        // Both animations fade over 600 ms and keep their end state.
        Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
        mEnterAnimation.setDuration(600);
        mEnterAnimation.setFillAfter(true);

        Animation mExitAnimation = new AlphaAnimation(1f, 0f);
        mExitAnimation.setDuration(600);
        mExitAnimation.setFillAfter(true);

        Overlay overlay = new Overlay()
                .setStyle(Overlay.Style.Circle)
                .setEnterAnimation(mEnterAnimation)
                .setExitAnimation(mExitAnimation)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the overlay and pressing the tooltip button both remove the
                        // guide, store the dismissal so setViewData skips it later, and release
                        // the global flag. tourGuide is assigned after these listeners are built,
                        // but they only run once playOn has returned.
                        tourGuide.cleanUp();
                        DataService.getStorage().hideSideMenuToolTip(true);
                        GlobalVariables.isToolTipInPlace = false;
                    }
                });

        ToolTip toolTip = new ToolTip()
                .setTitle(getString(R.string.tooltip_service_title))
                .setDescription(getString(R.string.tooltip_service_desc))
                .setGravity((Gravity.BOTTOM))
                .setButtonTitle(getString(R.string.tooltip_button_final_title))
                .setAnchor(1)
                .setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tourGuide.cleanUp();
                        DataService.getStorage().hideSideMenuToolTip(true);
                        GlobalVariables.isToolTipInPlace = false;
                    }
                });

        // The guide is anchored on the activity's ivRight view, not on a view of this fragment.
        tourGuide = TourGuide.init(getActivity()).setToolTip(toolTip)
                .setOverlay(overlay)
                .playOn(getActivity().findViewById(R.id.ivRight));
    }

    @Override
    public boolean onExecuteRoute() {
        // Returns false when no path is queued, letting setViewData show the guide.
        if (RoutePaths.hasNextPath()) {
            String nextPath = RoutePaths.getNextPath();

            switch (nextPath.toLowerCase()) {
                case "account":
                    // The account branch returns true whether or not any summary's account number
                    // matches the query case-insensitively; only a match opens its summary.
                    String account = RoutePaths.getQuery("account_num");

                    if (!StringUtility.isEmptyString(account) && GlobalVariables.getBillSummaries() != null) {
                        for (BillSummary summary : GlobalVariables.getBillSummaries()) {
                            if (summary.getAccountNumber().equalsIgnoreCase(account)) {
                                showBillSummary(summary);
                                return true;
                            }
                        }
                    }
                    return true;

                case "pay":
                    GuestPaymentFragment fragment = new GuestPaymentFragment();

                    String accnt_num = RoutePaths.getQuery("account_num");
                    String amount = RoutePaths.getQuery("amount");

                    // Guest payment gets prefilled arguments only when both account_num and amount
                    // are present; otherwise it opens empty. The route is cleared before
                    // switching.
                    if (accnt_num != null && amount != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("accnt_num", accnt_num);
                        bundle.putString("amount", amount);

                        fragment.setArguments(bundle);
                    }

                    RoutePaths.clear();
                    ((MainActivity) getActivity()).switchFragment(fragment, true);
                    return true;

                default:
                    // Unknown paths are dropped and reported as not handled.
                    RoutePaths.clear();
                    return false;
            }

        }

        return false;
    }
}
