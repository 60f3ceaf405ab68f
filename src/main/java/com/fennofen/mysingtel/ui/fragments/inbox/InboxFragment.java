/*
 * Shows the user's inbox messages, grouped by subscribed category, in a pull-to-refresh list with
 * a category spinner that carries unread counts. Data comes from InboxService or from the copy
 * cached in GlobalVariables. populateMessage flattens subscribed, non-deleted messages into
 * displayGroups, and order sorts them. onResume picks one of three paths: restore the saved list
 * and spinner state after returning from a details screen, fetch fresh data, or rebuild the views
 * from the cache through setViewData. After a fetch succeeds, setViewData also runs any pending
 * route and may start a one-time tooltip guide. Reaching the end of the list posts showMore on a
 * Handler to page in more items.
 */
package com.fennofen.mysingtel.ui.fragments.inbox;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.Storage;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.inbox.InboxFilter;
import com.fennofen.mysingtel.domain.inbox.InboxMessage;
import com.fennofen.mysingtel.domain.inbox.InboxMessageGroup;
import com.fennofen.mysingtel.domain.inbox.InboxSettings;
import com.fennofen.mysingtel.domain.maintenance.MaintenanceMsg;
import com.fennofen.mysingtel.domain.maintenance.MaintenanceSummary;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.InboxService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.InboxAdapter;
import com.fennofen.mysingtel.ui.adapter.InboxOptionsAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.Sequence;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class InboxFragment extends BaseRouteFragment implements PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemSelectedListener, RoutePaths.List, RoutePaths.Inbox, RoutePaths.QueryParameter,
        InboxAdapter.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * True while a showMore runnable is posted, so onScroll cannot queue a second one before the
     * first runs and resets this flag.
     */
    private boolean hasCallback;
    /**
     * Created in onCreate; onScroll posts showMore to it with a 300 ms delay.
     */
    private Handler mHandler;
    /**
     * Set by onClick(InboxMessage) to the first visible list position and that row's pixel offset
     * below the list's top padding.
     */
    int top, selection;
    /**
     * Title of the chosen spinner category, which setViewData matches case-insensitively to
     * reselect the spinner after a reload. Position 0 stores "your Inbox", which does not match
     * the "All messages" entry.
     */
    String selectedCatgoryName = "";

    /**
     * The flattened list the InboxAdapter is built over. populateMessage clears and refills it,
     * and order sorts it in place. setViewData swaps in a new empty list before creating the
     * adapter.
     */
    ArrayList<InboxMessage> displayGroups = new ArrayList<InboxMessage>();
    /**
     * Null until a fetch succeeds or the cached copy is read from GlobalVariables. onStart checks
     * it before running routes, and onExecuteRoute relies on it being set.
     */
    InboxMessageGroup inboxMessageGroups;
    /**
     * List and spinner state saved by showInboxMessageDetails. onResume takes its restore branch
     * only when both are non-null. onItemSelected treats a non-null optionState as a
     * restore-triggered selection and clears it.
     */
    Parcelable state, optionState;
    PullToRefreshListView pullToRefreshListView;
    Button btnReload;
    /**
     * Set by checkIfMessageAvailable and passed to the activity's read/unread icon in
     * setupListHeaderAndFooter.
     */
    boolean isNonRead;
    ListView lvInbox;
    LinearLayout llNoData, llNoInBox;
    RelativeLayout llContent;
    Spinner spnCategory;
    FrameLayout flOptions;
    InboxAdapter adapter;
    InboxOptionsAdapter optionAdapter;
    /**
     * Index-aligned with countMap: entry 0 is "All messages" with the total unread count, followed
     * by one entry per subscribed group.
     */
    ArrayList<InboxFilter> inboxFilterArrayList;
    ArrayList<Integer> countMap;
    TextView tvContent;
    ProgressBar progressBar;
    TextView tvFooterNote;
    /**
     * Kept so the previous header and footer can be removed before new ones are added, which stops
     * repeated calls from stacking them.
     */
    View footerView, headerView;
    /**
     * Assigned in launchGuide; its click listeners call cleanUp on it to dismiss the guide.
     */
    TourGuide tourGuide;
    TourGuide tourGuideAll;
    TourGuide tourGuide2;

    /**
     * Hides the inbox action items that onCreateView showed; the cast assumes the host is
     * MainActivity.
     */
    @Override
    public void onDestroyView() {
        ((MainActivity) getActivity()).showOrHideInboxActionItems(false);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A Handler built with no Looper argument binds to the calling thread's Looper, so
        // showMore runs on the UI thread.
        mHandler = new Handler();
    }

    /**
     * Sends a read=true request for the message, keyed by its create date as a string plus
     * account, prefix and reference id. It does not change the local message; the url branch of
     * onClick and the detail route also call GlobalVariables.updateReadStatus for that.
     */
    private void updateReadStatus(InboxMessage inbox) {
        InboxService.updateReadStatus(String.valueOf(inbox.getCreateDate()), true, inbox.getAccount(), inbox.getAccountPrefix(),
                inbox.getReferenceId()).execute();
    }

    /**
     * Only inflates and wires the views; data is loaded or restored later in onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_inbox, container, false);

        initView(v);

        // Show the inbox action items
        ((MainActivity) getActivity()).showOrHideInboxActionItems(true);
        AnalyticTracker.trackByScreenName(getActivity(), "Message Inbox");
        return v;
    }

    /**
     * Runs any pending route when the fragment starts with its messages loaded; else it runs once they are.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (inboxMessageGroups != null) executeRoute();
    }

    /**
     * Runs on every return to the screen, so it must cover first load, coming back from a details
     * screen, and resuming with cached data.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Inbox");

        // Both states are non-null only after showInboxMessageDetails saved them, so the cached
        // global data is reused instead of fetching again.
        if (state != null && optionState != null) {
            inboxMessageGroups = GlobalVariables.getInboxMessageGroups();
            // When a message was deleted elsewhere, the list is rebuilt and a new adapter is made,
            // because populateMessage skips deleted messages. Otherwise the existing adapter is
            // kept along with its filtering and paging.
            if (GlobalVariables.isDeleted) {
                GlobalVariables.isDeleted = false;
                populateMessage(inboxMessageGroups, displayGroups);
                order();
                adapter = new InboxAdapter(getContext(), displayGroups, this,
                        filterListener, 5);
                adapter.setCount(displayGroups.size());
            }
            // Counts are recomputed because reading a message on the details screen can change
            // unread totals.
            getFilterData();
            optionAdapter = new InboxOptionsAdapter(getContext(),
                    inboxFilterArrayList, countMap);
            spnCategory.setAdapter(optionAdapter);
            // optionState is left set here, so the next onItemSelected callback returns early and
            // clears it instead of refiltering the restored list.
            spnCategory.onRestoreInstanceState(optionState);
            if (adapter != null) {
                if (adapter.getCount() > 0) {
                    lvInbox.setAdapter(adapter);
                    lvInbox.setOnScrollListener(this);
                    llNoInBox.setVisibility(View.GONE);
                    lvInbox.setDivider(new ColorDrawable(Color.TRANSPARENT));
                    lvInbox.setDividerHeight(30);
                    // State is cleared after restoring, so a later resume without a new details
                    // visit does not take this branch again.
                    lvInbox.onRestoreInstanceState(state);
                    state = null;
                } else {
                    llNoInBox.setVisibility(View.VISIBLE);
                }
                // Rebuilding the footer also recreates progressBar, which is why it is hidden just
                // after.
                setupListHeaderAndFooter();
            } else {
                llNoInBox.setVisibility(View.VISIBLE);
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            // The settings icon is enabled after 500 ms; the getActivity check covers the fragment
            // being detached before the runnable fires.
            getActivity().findViewById(R.id.ivSettings).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null)
                        getActivity().findViewById(R.id.ivSettings).setEnabled(true);
                }
            }, 500);
            return;
        } else if (GlobalVariables.getInboxMessageGroups() == null || GlobalVariables.isRefreshInbox()) {
            refreshData();
            state = null;
            optionState = null;
            return;
        }

        // Cached data is present and nothing needs restoring, so the views are rebuilt from it
        // without a network call.
        setViewData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * lvInbox is the inner ListView of the pull-to-refresh wrapper. The settings icon stays
     * disabled until the delayed runnables in onResume or setViewData enable it.
     */
    private void initView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lvInbox);
        pullToRefreshListView.setOnRefreshListener(this);
        lvInbox = pullToRefreshListView.getRefreshableView();
        spnCategory = (Spinner) view.findViewById(R.id.spnOptions);
        spnCategory.setOnItemSelectedListener(this);
        llNoData = (LinearLayout) view.findViewById(R.id.noData);

        llNoInBox = (LinearLayout) view.findViewById(R.id.llNoInbox);
        llContent = (RelativeLayout) view.findViewById(R.id.llContent);

        btnReload = (Button) view.findViewById(R.id.btnReload);
        btnReload.setOnClickListener(this);
        flOptions = (FrameLayout) view.findViewById(R.id.flOptions);
        tvContent = (TextView) view.findViewById(R.id.tvContentText);

        View vSettings = getActivity().findViewById(R.id.ivSettings);
        if (vSettings != null) {
            getActivity().findViewById(R.id.ivSettings).setEnabled(false);
        }
    }

    protected void setViewData() {

        displayGroups = new ArrayList<InboxMessage>();
        // Returns early when detached, for example when a fetch finishes after the user has left
        // the screen.
        if (getActivity() == null) {
            return;
        }
        inboxMessageGroups = GlobalVariables.getInboxMessageGroups();
        getFilterData();
        // The adapter is created over the new empty displayGroups; populateMessage later fills
        // that same list object.
        adapter = new InboxAdapter(getContext(), displayGroups, this, filterListener,
                5);
        optionAdapter = new InboxOptionsAdapter(getContext(), inboxFilterArrayList, countMap);
        spnCategory.setAdapter(optionAdapter);

        if (inboxMessageGroups != null) {
            getActivity().findViewById(R.id.ivSettings)
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                getActivity().findViewById(R.id.ivSettings).setEnabled(true);
                        }
                    }, 500);
            // Three outcomes: no groups at all shows the empty view; groups with no subscribed
            // non-empty list clear the adapter and show the empty view; otherwise the list is
            // filled and sorted.
            if (inboxMessageGroups.getMessages().size() > 0) {
                // Also sets isNonRead, which setupListHeaderAndFooter reads right after.
                if (checkIfMessageAvailable()) {
                    populateMessage(inboxMessageGroups, displayGroups);
                    order();
                    lvInbox.setAdapter(adapter);
                    lvInbox.setOnScrollListener(this);
                    llNoInBox.setVisibility(View.GONE);
                    lvInbox.setDivider(new ColorDrawable(Color.TRANSPARENT));
                    lvInbox.setDividerHeight(30);
                } else {
                    lvInbox.setAdapter(null);
                    llNoInBox.setVisibility(View.VISIBLE);
                }
                setupListHeaderAndFooter();
            } else {
                llNoInBox.setVisibility(View.VISIBLE);
            }

            // Restore the previously selected category
            if (selectedCatgoryName.length() > 0) {
                for (InboxFilter filter : inboxFilterArrayList) {
                    if (filter.getTitle().equalsIgnoreCase(selectedCatgoryName)) {
                        // Changing the selection fires onItemSelected, which refilters the adapter
                        // to that category.
                        spnCategory.setSelection(inboxFilterArrayList.indexOf(filter));
                        break;
                    }
                }
            }
        } else {
            llNoInBox.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.ivSettings).setEnabled(false);
        }

        // executeRoute runs first. The guide starts only when no route was handled, no tooltip is
        // showing, and the stored hide flag is not set.
        if (!executeRoute() && !GlobalVariables.isToolTipInPlace) {
            Storage storage = DataService.getStorage();
            if (!storage.isHideInboxToolTip()) {

                launchGuide();
            }

        }
    }


    /**
     * The header appears only when the data carries a maintenance message with a summary. The
     * footer is rebuilt on every call, which replaces progressBar and tvFooterNote.
     */
    private void setupListHeaderAndFooter() {

        if (inboxMessageGroups != null && inboxMessageGroups.getMaintenancemsg() != null) {
            MaintenanceMsg mainMsg = inboxMessageGroups.getMaintenancemsg();

            ((MainActivity)getActivity()).displayReadOrUnReadIcon(isNonRead);

            // Add hearder to List View
            if (mainMsg.getSummary() != null) {
                if (headerView != null) {
                    lvInbox.removeHeaderView(headerView);
                }
                headerView = setupHeaderView(mainMsg);
                lvInbox.addHeaderView(headerView);
            } else {
                if (headerView != null) {
                    lvInbox.removeHeaderView(headerView);
                }
            }
        }

        // Add footer view
        if (footerView != null) {
            lvInbox.removeFooterView(footerView);
        }

        footerView = setupFooterView(inboxMessageGroups);
        lvInbox.addFooterView(footerView);
    }


    /**
     * Turns the summary body into link text with LinkMovementMethod so links can be tapped. The
     * icon loads through Picasso with NO_CACHE, and bill_tick shows while loading and on error.
     * Returns null without a summary, but the caller only calls it when a summary exists.
     */
    private View setupHeaderView(MaintenanceMsg msg) {
        View header = null;
        if (msg.getSummary() != null) {
            MaintenanceSummary summary = msg.getSummary();
            header = LayoutInflater.from(getContext()).inflate(R.layout.item_inbox_maintenance_box, null);
            TextView tvHeader = (TextView) header.findViewById(R.id.tvHeader);
            tvHeader.setText(((MainActivity)getActivity()).getLinkText(summary.getBody()));
            tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
            Picasso.get()
                    .load(summary.getIcon())
                    .error(R.drawable.bill_tick)
                    .placeholder(R.drawable.bill_tick)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into((ImageView) header.findViewById(R.id.ivInfoIcon));
        }
        return header;
    }

    /**
     * Inflates the paging footer; its offline note stays hidden until showMore finds no network.
     */
    private View setupFooterView(InboxMessageGroup message) {

        View footer = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_progressbar, null);
        progressBar = (ProgressBar) footer
                .findViewById(R.id.progressBar);

        tvFooterNote = (TextView) footer.findViewById(R.id.tvFooterNote);
        tvFooterNote.setText(getString(R.string.inbox_offline_message));
        tvFooterNote.setVisibility(View.GONE);
        return footer;
    }

    /**
     * Returns true if any subscribed group has a non-empty list. isNonRead becomes true if any
     * such group holds an unread message; the inner loop stops at a group's first unread message,
     * but the outer loop still checks every group.
     */
    private boolean checkIfMessageAvailable() {
        isNonRead = false;
        boolean isMessageAvailable = false;
        for (InboxSettings settings : inboxMessageGroups
                .getMessages()) {

            if (settings.getMessageList() != null
                    && settings.isSubscribed() && settings.getMessageList().size() > 0) {
                isMessageAvailable = true;

                // Flag unread messages for the unread envelope icon
                for (InboxMessage msg : settings.getMessageList()) {
                    if (!msg.getReadStatus()) {
                        isNonRead = true;
                        break;
                    }
                }
            }
        }

        return isMessageAvailable;
    }

    /**
     * Example: subscribed A with 3 messages (2 unread), unsubscribed B, and subscribed C with a
     * null list give filters [All messages, A, C]. The loop builds counts [2, 0], and inserting
     * the total gives [2, 2, 0]. Unsubscribed groups add neither a filter nor a count, which keeps
     * the two lists aligned.
     */
    private void getFilterData() {
        inboxFilterArrayList = new ArrayList<>();
        countMap = new ArrayList<>();
        inboxFilterArrayList.add(new InboxFilter("All messages", ""));

        if (inboxMessageGroups != null) {

            int totalCount = 0;
            for (int i = 0; i < inboxMessageGroups.getMessages().size(); i++) {
                InboxSettings group = inboxMessageGroups.getMessages().get(i);

                if (group.isSubscribed()) {
                    InboxFilter inboxFilter = new InboxFilter(group.getName(),
                            group.getId());
                    inboxFilterArrayList.add(inboxFilter);

                    if (group.getMessageList() != null) {
                        int count = 0;
                        for (InboxMessage message : group.getMessageList()) {
                            if (!message.getReadStatus()) {
                                count++;
                            }
                        }
                        countMap.add(count);
                        totalCount += count;
                    } else {
                        countMap.add(0);
                    }
                }
            }
            // The total is inserted at the front after the loop so it lines up with "All messages"
            // at index 0.
            countMap.add(0, totalCount);

            if (optionAdapter != null)
                optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the blocking progress dialog and fetches with false; pull-to-refresh and the reload
     * button pass true.
     */
    public void refreshData() {
        showProgressDialog();
        fetchData(false);
    }

    /**
     * Listeners are attached before execute. Both callbacks complete the pull-to-refresh and hide
     * the dialog, whichever one started the fetch.
     */
    protected void fetchData(final boolean force) {

        InboxService.getMessages(force).setSuccessListener(new IService.OnSuccessListener<InboxMessageGroup>() {
            @Override
            public void onSuccess(InboxMessageGroup result) {
                pullToRefreshListView.onRefreshComplete();
                hideProgressDialog();
                inboxMessageGroups = result;
                llContent.setVisibility(View.VISIBLE);
                GlobalVariables.setInboxMessageGroups(null);
                GlobalVariables.setInboxMessageGroups(result);
                // Clearing the refresh flag stops onResume from fetching again once this result is
                // cached.
                GlobalVariables.setRefreshInbox(false);
                if (inboxMessageGroups.getSorting() != null && inboxMessageGroups
                        .getSorting().size() > 0) {
                    order();
                }
                setViewData();
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                pullToRefreshListView.onRefreshComplete();
                hideProgressDialog();
                if (response != null) {
                    // These two codes go to the activity's session timeout handling and
                    // FORCE_UPGRADE goes to handleFailed. Any other code, or a null response,
                    // shows the no-data view with its reload button.
                    if (response.getCode() == 2001 || response.getCode() == 3) {
                        ((MainActivity) getActivity()).sessionTimeout();
                    } else {
                        if (response != null && response.getCode() == ResponseCode.FORCE_UPGRADE) {
                            ((MainActivity) getActivity()).handleFailed(response);
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                            llContent.setVisibility(View.GONE);
                        }
                    }
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                }
            }
        }).execute();

    }

    /**
     * Clears the target list first, then adds every non-deleted message from subscribed groups
     * that have a list. Each message is stamped with its group's id and name, and
     * showInboxMessageDetails uses that name as a fallback title.
     */
    static void populateMessage(InboxMessageGroup inboxMessageGroups, List<InboxMessage> displayGroups) {
        displayGroups.clear();
        for (InboxSettings settings : inboxMessageGroups.getMessages()) {
            if (settings.getMessageList() != null && settings.isSubscribed()) {
                for (InboxMessage msg : settings
                        .getMessageList()) {
                    if (!msg.isDeleted()) {
                        msg.setId(settings.getId());
                        msg.setName(settings.getName());
                        displayGroups.add(msg);
                    }
                }
            }
        }
    }

    /**
     * Sorts by isExpired ascending, where Boolean puts false before true, so unexpired messages
     * come first. Ties sort by priority descending, then by send date with the later one first.
     * Example: two unexpired priority-2 messages sent at 100 and 200 end up ordered 200, then 100.
     */
    private void order() {
        Collections.sort(displayGroups, new Comparator<InboxMessage>() {
            @Override
            public int compare(InboxMessage lhs, InboxMessage rhs) {
                int result = lhs.isExpired().compareTo(rhs.isExpired());

                if (result == 0) {
                    result = rhs.getPriority().compareTo(
                            lhs.getPriority());

                    if (result == 0) {
                        Date date1 = new Date(lhs.getSendDate());
                        Date date2 = new Date(rhs.getSendDate());
                        result = date2.compareTo(date1);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Saves list and spinner state before switching, and that saved state drives onResume's
     * restore branch. The state is saved even when empty content means no details screen opens.
     * The title is titleName unless it is empty, in which case the message's group name is used.
     */
    private void showInboxMessageDetails(InboxMessage inbox, String titleName) {

        state = lvInbox.onSaveInstanceState();
        optionState = spnCategory.onSaveInstanceState();
        if (!StringUtility.isEmptyString(inbox.getContent())) {
            ((MainActivity) getActivity()).switchFragment(
                    InboxMessageDetailsFragment.newInstance(GlobalVariables.context, inbox, titleName
                                    .length() <= 0 ? inbox.getName() : titleName),
                    true);
        }
    }

    /**
     * Requires inboxMessageGroups to be loaded. For "detail", message_id is compared with the
     * message's create date, the id that its read-status, delete and action requests send. Every
     * match is marked read and opened, and true is returned even when nothing matches. An unknown path clears the route and returns false.
     */
    @Override
    public boolean onExecuteRoute() {
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            switch (path.toLowerCase()) {
                case "detail":
                    String messageId = RoutePaths.getQuery("message_id");
                    // search inbox from group
                    for (InboxSettings inbox : inboxMessageGroups
                            .getMessages()) {
                        if (inbox.getMessageList() == null) continue;
                        for (InboxMessage message : inbox.getMessageList()) {

                            if (messageId.equals(String.valueOf(message.getCreateDate()))) {
                                GlobalVariables.updateReadStatus(message, true);
                                updateReadStatus(message);
                                showInboxMessageDetails(message, inbox.getName());
                            }
                        }
                    }
                    return true;

                // Opens the maintenance screen only if the cached data holds a maintenance
                // message, yet reports the route as handled either way.
                case "maintenance":
                    if (GlobalVariables.getInboxMessageGroups().getMaintenancemsg() != null) {
                        ((MainActivity) getActivity()).switchFragment(
                                new InboxMaintenanceFragment(), true);
                    }
                    return true;

                default:
                    RoutePaths.clear();
                    return false;
            }
        }

        // No pending path, so the caller treats the route as unhandled.
        return false;
    }

    /**
     * Example: position 0 stores "your Inbox" as the name and filters by the "All messages" value.
     * Other positions filter by their group's id. The adapter count is reset before filtering, and
     * filterListener then shows or hides the empty view.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        if (optionState != null) {
            optionState = null;
            return;
        }

        InboxFilter inboxFilter = optionAdapter.getItem(position);
        optionAdapter.setSelectedIndex(position);
        optionAdapter.notifyDataSetChanged();

        selectedCatgoryName = (position == 0 ? "your Inbox" : inboxFilter.getTitle());
        String keyword = inboxFilter.getValue();
        AnalyticTracker.trackByEventName(getActivity(), "Spinner: Item selected[" +
                selectedCatgoryName + "]", "Inbox", "drop_down_item_click");

        if (adapter != null) {
            adapter.setCount(0);
            adapter.getFilter().filter(keyword);
            if (adapter.getCount() == 0 && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called by the adapter with the filtered messages. It shows the no-message view when the
     * result is empty and hides it otherwise.
     */
    InboxAdapter.OnFilterListener filterListener = new InboxAdapter.OnFilterListener() {

        @Override
        public void onResultFilteredListener(List<InboxMessage> result) {
            if (result.size() > 0) {
                llNoInBox.setVisibility(View.GONE);
            } else {
                llNoInBox.setVisibility(View.VISIBLE);
                String content = getString(R.string.inbox_no_message);
                tvContent.setText(content);
            }
        }
    };

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Records the scroll position, then sends the read status. Url content opens as a link titled
     * with the subject; other content goes to the details screen.
     */
    @Override
    public void onClick(InboxMessage inbox) {
        selection = lvInbox.getFirstVisiblePosition();
        View v = lvInbox.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - lvInbox.getPaddingTop());
        if (inbox.getContentType().equals("url")) {
            updateReadStatus(inbox);
            GlobalVariables.updateReadStatus(inbox, true);
            ((BaseActivity) getActivity()).showLink(inbox.getSubject(), inbox.getContent());
        } else {
            updateReadStatus(inbox);
            AnalyticTracker.trackByEventName(getActivity(), "Msg selected", "Inbox", "item_click");
            showInboxMessageDetails(inbox, "");
        }

    }

    /**
     * Handles the reload button on the no-data view by refetching with true behind the progress
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReload:
                showProgressDialog();
                fetchData(true);
                break;
            default:
                break;
        }
    }

    /**
     * No progress dialog here, since the pull-to-refresh shows its own indicator until
     * onRefreshComplete is called in the fetch callbacks.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        fetchData(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Fires once the last item is visible: for example, first 10 plus 5 visible equals a total of
     * 15. The total includes header and footer rows. Paging is scheduled only when the adapter has
     * not reached its end and no callback is pending.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && !adapter.endReached() && !hasCallback) {
            mHandler.postDelayed(showMore, 300);

            hasCallback = true;
        }
    }

    /**
     * With a network, the progress bar stays visible while adapter.showMore returns false and is
     * hidden once it returns true. Without one, the offline note shows and nothing pages.
     * hasCallback is reset last so the next scroll to the end can schedule again.
     */
    private Runnable showMore = new Runnable() {

        @Override
        public void run() {
            if (Function.isNetworkAvailable()) {
                boolean noMoreToShow = adapter.showMore();
                if (progressBar != null)
                    progressBar.setVisibility(noMoreToShow ? View.GONE : View.VISIBLE);
                tvFooterNote.setVisibility(View.GONE);
            } else {
                tvFooterNote.setVisibility(View.VISIBLE);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            hasCallback = false;

        }
    };



    /**
     * Starts only when the category options are visible, fading a rectangular overlay in over 600
     * ms. Tapping either the tooltip button or the overlay marks the tooltip as gone, stores the
     * hide flag so it never reappears, and cleans up the guide.
     */
    private void launchGuide() {

        new Sequence.SequenceBuilder();

        Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
        mEnterAnimation.setDuration(600);
        mEnterAnimation.setFillAfter(true);

        Animation mExitAnimation = new AlphaAnimation(1f, 0f);
        mExitAnimation.setDuration(600);
        mExitAnimation.setFillAfter(true);

        if (flOptions != null && flOptions.getVisibility() == View.VISIBLE) {
            ToolTip toolTip2 = new ToolTip()
                    .setTitle(getString(R.string.tooltip_inbox_category_title))
                    .setDescription(getString(R.string.tooltip_inbox_category_desc))
                    .setGravity(Gravity.BOTTOM)
                    .setButtonTitle(getString(R.string.tooltip_button_final_title))
                    .setAnchor(0)
                    .setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalVariables.isToolTipInPlace = false;
                            DataService.getStorage().hideInboxToolTips(true);
                            tourGuide.cleanUp();
                        }
                    });

            tourGuide = TourGuide.init(getActivity()).setToolTip(toolTip2)
                    .setOverlay(new Overlay().setStyle(Overlay.Style.Rectangle).setEnterAnimation
                            (mEnterAnimation).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalVariables.isToolTipInPlace = false;
                            DataService.getStorage().hideInboxToolTips(true);
                            tourGuide.cleanUp();
                        }
                    })).playOn(flOptions);
        }

    }


    /**
     * Orders by send date ascending, earliest first, the opposite of the date tie-break in order.
     */
    public class DateComparator implements Comparator<InboxMessage> {

        @Override
        public int compare(InboxMessage o1, InboxMessage o2) {
            Date date1 = new Date(o1.getSendDate());
            Date date2 = new Date(o2.getSendDate());

            return date1.compareTo(date2);
        }
    }

    /**
     * Orders by priority ascending, the opposite of the priority step in order.
     */
    public class PriorityComparator implements Comparator<InboxMessage> {

        @Override
        public int compare(InboxMessage o1, InboxMessage o2) {
            return o1.getPriority().compareTo(o2.getPriority());
        }
    }
}
