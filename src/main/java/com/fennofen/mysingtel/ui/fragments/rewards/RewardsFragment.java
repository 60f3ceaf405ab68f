/*
 * Shows the rewards landing screen: a pager of promotion pages plus two buttons that open the
 * account summary and the delights list. Promotion items, the account summary and the delights
 * list are cached in GlobalVariables with refresh flags. Each is fetched from RewardsService only
 * when missing or flagged, and the screen or next fragment is shown from the success callback.
 * After every display, showData calls executeRoute, and onExecuteRoute turns the next route
 * segment into a tap on one of the buttons.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.rewards.RRAccountSummary;
import com.fennofen.mysingtel.domain.rewards.RRCategory;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RewardsService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.widgets.PageControl;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;

import java.util.ArrayList;

public class RewardsFragment extends BaseRouteFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, RoutePaths.Rewards {

    MyAdapter mAdapter;
    ViewPager viewPager;
    PageControl viewPagerControl;
    /**
     * Counts successful promotion fetches; getItemId mixes it into page ids so that pages from an
     * older fetch are not reused.
     */
    int promoGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        AnalyticTracker.trackByScreenName(getActivity(), "Rewards");
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.tvSummary).setOnClickListener(this);
        view.findViewById(R.id.tvDelights).setOnClickListener(this);

        mAdapter = new MyAdapter(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);

        viewPagerControl = (PageControl) view.findViewById(R.id.page_control);
        viewPager.setAdapter(mAdapter);

    }

    /**
     * On success the list is cached and the refresh flag cleared, so onResume can show it without
     * fetching again; failures go to MainActivity's handler.
     */
    private void getData() {
        showProgressDialog();
        RewardsService
                .promoItems()
                .setSuccessListener(new IService.OnSuccessListener<ArrayList<RRItem>>() {
                    @Override
                    public void onSuccess(ArrayList<RRItem> result) {
                        hideProgressDialog();
                        GlobalVariables.setRRPromoItems(result);
                        GlobalVariables.setRefreshPromotions(false);
                        promoGeneration++;
                        showData();
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        ((MainActivity) getActivity()).handleFailed(response);
                    }
                })
                .execute();
    }

    /**
     * Called both from the cache and after a fetch; keeps the page indicator in step with the
     * adapter's count and current position before handling any pending route.
     */
    private void showData() {
        mAdapter.notifyDataSetChanged();
        viewPagerControl.setPageCount(mAdapter.getCount());
        viewPagerControl.setCurrentPage(viewPager.getCurrentItem());
        executeRoute();
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.tvSummary:
                AnalyticTracker.trackByEventName(getActivity(), "rewards summary button tapped", "Rewards", "button_press");
                // With no cached summary, the switch happens in the success callback and fragment
                // stays null, so the switch at the end is skipped; with a cached one, the fragment
                // is built right away.
                if (GlobalVariables.getRRAccountSummary() == null) {
                    showProgressDialog();
                    RewardsService.accountSummary()
                            .setSuccessListener(new IService.OnSuccessListener<RRAccountSummary>() {
                                @Override
                                public void onSuccess(RRAccountSummary result) {
                                    hideProgressDialog();
                                    GlobalVariables.setRRAccountSummary(result);
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).switchFragment(new RewardsMySummaryFragment(), true);
                                    }
                                }
                            })
                            .setFailListener(new IService.OnFailListener() {
                                @Override
                                public void onFail(Response response) {
                                    hideProgressDialog();
                                    ((MainActivity) getActivity()).handleFailed(response);
                                }
                            })
                            .execute();
                } else {
                    fragment = new RewardsMySummaryFragment();
                }
                break;
            case R.id.tvDelights:
                AnalyticTracker.trackByEventName(getActivity(), "delight & deals button tapped", "Rewards", "button_press");

                // Same pattern as the summary: when the refresh flag is set, fetch and switch in
                // the callback; otherwise open the list with the cached delights.
                if (GlobalVariables.isRefreshDelight()) {
                    showProgressDialog();
                    RewardsService
                            .deals()
                            .setSuccessListener(new IService.OnSuccessListener<ArrayList<RRCategory>>() {
                                @Override
                                public void onSuccess(ArrayList<RRCategory> result) {
                                    hideProgressDialog();
                                    GlobalVariables.setRRDelightItems(result);
                                    GlobalVariables.setRefreshDelight(false);
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).switchFragment(new RewardsListFragment(), true);
                                    }
                                }
                            })
                            .setFailListener(new IService.OnFailListener() {
                                @Override
                                public void onFail(Response response) {
                                    hideProgressDialog();
                                    ((MainActivity) getActivity()).handleFailed(response);
                                }
                            })
                            .execute();
                } else {
                    fragment = new RewardsListFragment();
                }
                break;
        }

        // Only the cached paths reach this point with a fragment.
        if (fragment != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Rewards");
        // Reuses the cached promotions only when they exist and no refresh is flagged. A
        // successful redemption on the detail screen sets the flag, which forces a fetch here.
        if (!GlobalVariables.isRefreshPromotions() && GlobalVariables.getRRPromoItems() != null) {
            showData();
        } else {
            getData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPagerControl.setCurrentPage(position);
    }

    @Override
    public boolean onExecuteRoute() {
        boolean handled = false;
        // Consumes one path segment, ignoring case: "view" acts as a tap on the delights button
        // and "my" as a tap on the summary button. Any other segment clears the remaining route
        // and is reported as unhandled.
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            switch (path.toLowerCase()) {
                case "view":
                    handled = true;
                    onClick(getView().findViewById(R.id.tvDelights));
                    break;
                case "my":
                    handled = true;
                    onClick(getView().findViewById(R.id.tvSummary));
                    break;
                default:
                    RoutePaths.clear();
                    break;
            }
        }
        return handled;
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Generation sits in the upper 32 bits and position in the lower; generation 2 and
         * position 3 give (2 << 32) | 3 = 8589934595.
         */
        @Override
        public long getItemId(int position) {
            // Pages from an earlier fetch get different ids, so new fragments are built for them.
            return ((long) promoGeneration << 32) | position;
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild all
         * pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * One extra page comes before the promotions, so with no list there is still that single
         * page, and four items give five pages.
         */
        @Override
        public int getCount() {
            return GlobalVariables.getRRPromoItems() != null ? GlobalVariables.getRRPromoItems().size() + 1 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets a null item, and page n shows promotion n - 1; page 3 shows the item at
            // index 2.
            return position == 0 ? RewardsPromoFragment.newInstance(null) : RewardsPromoFragment.newInstance(GlobalVariables.getRRPromoItems().get(position - 1));
        }
    }
}
