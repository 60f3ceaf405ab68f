/*
 * Builds a grouped list of reward offers that can be filtered by category. On first activity
 * creation, setupData merges the categories from GlobalVariables into itemsMap, which groups items
 * by each category's system id. It also fills countMap with item totals per category, sorted so a
 * synthetic "all" entry comes first, and countMap feeds the spinner adapter. Each spinner
 * selection rebuilds the list adapter from itemsMap, filtered by item category name, and a child
 * tap saves the scroll position that onResume restores. setupData also runs executeRoute, whose
 * onExecuteRoute can open a reward named by the "reward_id" query.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.rewards.RRCategory;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.RewardsListAdapter;
import com.fennofen.mysingtel.ui.adapter.RewardsSpinnerAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RewardsListFragment extends BaseRouteFragment implements RoutePaths.List {


    /**
     * Raw categories from GlobalVariables; onExecuteRoute also scans these when a route asks for a
     * reward by id.
     */
    List<RRCategory> rrDelightItems;
    /**
     * Items keyed by category system id, in first-seen order; every list adapter is built from
     * this map.
     */
    Map<String, ArrayList<RRItem>> itemsMap;
    Map<RRCategory, Integer> countMap;

    Spinner spinner;
    RewardsSpinnerAdapter mSpinnerAdapter;
    ImageView ivArrow;

    ExpandableListView elvOffers;
    RewardsListAdapter rewardsListAdapter;

    public static final String CAT_NAME_ALL = "Latest Delights & Deals";
    public static final String CAT_ID_ALL = "-10";
    int selection;
    int top;

    /**
     * Orders countMap so the entry whose id is CAT_ID_ALL comes first and the rest go by name. A
     * TreeMap treats a comparison result of zero as the same key, so categories with equal names
     * share one entry and their counts add up; for example "Dining" with 3 items and another
     * "Dining" with 2 give one entry of 5.
     */
    Comparator<RRCategory> categoryComparator = new Comparator<RRCategory>() {
        @Override
        public int compare(RRCategory lhs, RRCategory rhs) {
            return lhs.getCatId().equals(CAT_ID_ALL) ? -1 : rhs.getCatId().equals(CAT_ID_ALL) ? 1 : lhs.getCatName().compareTo(rhs.getCatName());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_list, container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Delights & Deals");
        return view;
    }

    /**
     * Initialise view variables and set listeners
     */
    private void initViews(View view) {
        spinner = (Spinner) view.findViewById(R.id.spinner);
        elvOffers = (ExpandableListView) view.findViewById(R.id.elvOffers);
        ivArrow = (ImageView) view.findViewById(R.id.ivArrow);

        spinner.setOnItemSelectedListener(mSpinnerItemSelectedListener);

        elvOffers.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Consuming the group click keeps a tap from collapsing or expanding a group.
                return true;
            }
        });

        elvOffers.setOnChildClickListener(mChildClickListener);
    }

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The adapter stores a ChildViewHolder as the row's tag, and its item is the reward
            // that gets opened.
            RewardsListAdapter.ChildViewHolder holder = (RewardsListAdapter.ChildViewHolder) v.getTag();

            AnalyticTracker.trackByEventName(
                    getActivity(),
                    "Selected [" + holder.item.getItemName() + "]",
                    "Rewards - Delights & Deals", "item_click");
            showRewardDetail(holder.item);
            // Saves the first visible row and its offset below the list padding, so the same
            // scroll position can be restored when the list is shown again.
            selection = elvOffers.getFirstVisiblePosition();
            View vi = elvOffers.getChildAt(0);
            top = (v == null) ? 0 : (vi.getTop() - elvOffers.getPaddingTop());
            return true;
        }
    };

    /**
     * Loads the delight items and sets up the category spinner
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The maps are fields and live as long as this fragment instance, so when only the view is
        // rebuilt the earlier data is reused and just the spinner adapter is set again.
        if (itemsMap == null || countMap == null) {
            rrDelightItems = GlobalVariables.getRRDelightItems();
            setupData();
        }

        // Once it has an adapter, the spinner reports its current selection, and that builds the
        // list adapter in mSpinnerItemSelectedListener.
        spinner.setAdapter(mSpinnerAdapter);
    }

    private void setupData() {
        itemsMap = new LinkedHashMap<>();
        countMap = new TreeMap<>(categoryComparator);
        RRCategory all = new RRCategory();
        // The "all" entry carries no items and a count of 0; it goes only into countMap, never
        // into itemsMap.
        all.setItemList(null);
        all.setCatId(CAT_ID_ALL);
        all.setCatName(CAT_NAME_ALL);

        countMap.put(all, 0);

        for (RRCategory cat : rrDelightItems) {
            int count = cat.getItemList().size();
            if (countMap.containsKey(cat)) {
                int currentCount = countMap.get(cat);
                count += currentCount;
            }
            countMap.put(cat, count);

            // Categories sharing a system id merge into one group, with items kept in the order
            // they were read.
            if (!itemsMap.containsKey(cat.getSystemId())) {
                itemsMap.put(cat.getSystemId(), new ArrayList<RRItem>());
            }
            itemsMap.get(cat.getSystemId()).addAll(cat.getItemList());
        }
        mSpinnerAdapter = new RewardsSpinnerAdapter(getActivity(), countMap);

        // Route handling runs only here, so a pending route is acted on when data is first loaded,
        // not when an existing view is shown again.
        executeRoute();
    }


    /**
     * Opens the item's link for category "-1", otherwise switches fragment to display the detail
     * of the selected reward
     */
    private void showRewardDetail(RRItem item) {
        if (getActivity() instanceof MainActivity) {
            // Items of category "-1" open a link titled with the item name, using the first
            // retrieval mode's details. All other items open the detail fragment. Nothing happens
            // unless the host is a MainActivity.
            if (item.getCategoryId().equalsIgnoreCase("-1")) {
                ((BaseActivity) getActivity()).showLink(item.getItemName(), item.getRetrievalModesList().get(0).getRetrievalDetails());
            } else {
                ((MainActivity) getActivity()).switchFragment(RewardsDetailFragment.getInstance(item), true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Delights & Deals");
        // Restores the scroll position saved by the last child click; both values are 0 before any
        // click.
        elvOffers.setSelectionFromTop(selection, top);
    }

    /**
     * Filters the list to the items of the selected category
     */
    private AdapterView.OnItemSelectedListener mSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // With no selected view, the list falls back to all items and no analytics event is
            // sent.
            String selectedCategoryName = CAT_NAME_ALL;

            if (view != null) {
                RewardsSpinnerAdapter.ViewHolder holder = (RewardsSpinnerAdapter.ViewHolder) view.getTag();
                selectedCategoryName = holder.category.getCatName();
                AnalyticTracker.trackByEventName(
                        getActivity(),
                        "Selected[" + selectedCategoryName + "]",
                        "Rewards - Delights & Deals",
                        "drop_down_item_click");
            }

            // The match ignores case, and it is the name CAT_NAME_ALL, not the id, that selects
            // the unfiltered map.
            if (selectedCategoryName.equalsIgnoreCase(CAT_NAME_ALL)) {
                rewardsListAdapter = new RewardsListAdapter(getActivity(), itemsMap, elvOffers);
            } else {
                // Filtering keeps group keys in itemsMap order and drops groups that have no
                // matching item. Items are matched by their own category name, not by the category
                // they were loaded under.
                Map<String, ArrayList<RRItem>> filteredItemsMap = new LinkedHashMap<>();
                for (Map.Entry<String, ArrayList<RRItem>> entry : itemsMap.entrySet()) {
                    for (RRItem item : entry.getValue()) {
                        if (item.getCatName().equalsIgnoreCase(selectedCategoryName)) {
                            if (!filteredItemsMap.containsKey(entry.getKey())) {
                                filteredItemsMap.put(entry.getKey(), new ArrayList<RRItem>());
                            }

                            filteredItemsMap.get(entry.getKey()).add(item);
                        }
                    }
                }

                rewardsListAdapter = new RewardsListAdapter(getActivity(), filteredItemsMap, elvOffers);
            }

            elvOffers.setAdapter(rewardsListAdapter);
            // Scroll is restored only when the adapter reports every group expanded.
            if (rewardsListAdapter.isAllGroupExpanded()) {
                elvOffers.setSelectionFromTop(selection, top);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    @Override
    public boolean onExecuteRoute() {
        // Consumes one route segment. For "detail", it opens the first item whose id matches the
        // "reward_id" query, ignoring case, and returns false; an empty id opens nothing. Any
        // other segment clears the route and returns true.
        if (RoutePaths.hasNextPath()) {
            String segment = RoutePaths.getNextPath();
            switch (segment.toLowerCase()) {
                case "detail":
                    boolean shown = false;
                    String id = RoutePaths.getQuery("reward_id");
                    if (!StringUtility.isEmptyString(id)) {
                        for (RRCategory cat : rrDelightItems) {
                            for (RRItem item : cat.getItemList()) {
                                if (item.getItemId().equalsIgnoreCase(id)) {
                                    shown = true;
                                    showRewardDetail(item);
                                    // This break leaves only the item loop; the shown check below
                                    // then ends the category loop too.
                                    break;
                                }
                            }

                            if (shown) {
                                break;
                            }
                        }
                    }
                    break;
                default:
                    RoutePaths.clear();
                    return true;
            }
        }
        return false;
    }
}
