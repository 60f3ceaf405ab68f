/*
 * Hosts the signed-in home screen: a right-side drawer that lists the user's service accounts, and
 * a tab row (service usage, bills, rewards, more, inbox) whose taps swap fragments into one
 * content frame. On a fresh start it builds the drawer and views, selects the profile's default
 * account, may ask for a rating and for SMS permission, then routes to a first tab through
 * RoutePaths; on recreation it resets GlobalVariables and relaunches LoadingActivity instead. The
 * selected account and profile live in GlobalVariables, and ProcessAccount keeps the header, the
 * drawer list, the service tab and the cached usage fragment in line with them. Tab fragments are
 * cached in fields and reused until a route, an account change or a refresh flag drops them.
 * Bills, rewards and inbox settings open only for ONEPASS logins; other login types are sent to
 * showLogin with a route uri built from the target tab.
 */
package com.fennofen.mysingtel.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.RateAppTable;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.listener.OnAccountSelectedListener;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LoginService;
import com.fennofen.mysingtel.ui.adapter.AccountListAdapter;
import com.fennofen.mysingtel.ui.fragments.bills.BillFragment;
import com.fennofen.mysingtel.ui.fragments.inbox.InboxFragment;
import com.fennofen.mysingtel.ui.fragments.inbox.InboxSearchFragment;
import com.fennofen.mysingtel.ui.fragments.inbox.InboxSettingsFragment;
import com.fennofen.mysingtel.ui.fragments.more.MoreFragment;
import com.fennofen.mysingtel.ui.fragments.rewards.RewardsFragment;
import com.fennofen.mysingtel.ui.fragments.usage.BaseUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.BundleUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.MobileUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.service.FibreUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.service.HomeLineUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.service.FennofenTVUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.service.WirelessUsageFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Constants;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.LoginType;
import com.fennofen.mysingtel.util.ProfileUtil;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;
import com.telerik.android.primitives.widget.sidedrawer.DrawerLocation;
import com.telerik.android.primitives.widget.sidedrawer.RadSideDrawer;
import com.telerik.android.primitives.widget.sidedrawer.transitions.PushTransition;

/**
 * Serves as the click listener for every tab and toolbar icon, as the RoutePaths.Home target that
 * onExecuteRoute answers, and as the listener for drawer row taps.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RoutePaths.Home, OnAccountSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Holds both the main content and the drawer content; onBackPressed and the ivRight icon read
     * and flip its open state.
     */
    private RadSideDrawer sideDrawer;
    /**
     * Tab views. Exactly one is marked selected by each display method, and tvService set to GONE
     * means the selected account type has no usage page.
     */
    TextView tvService, tvBills, tvRewards, tvMoreInfo, tvInbox;

    /**
     * Concrete subclass picked from the selected account type in displayUsagePage; ProcessAccount
     * nulls it when the new account type is not in its supported types.
     */
    private BaseUsageFragment usageFragment;
    private InboxFragment inboxFragment;
    private InboxSettingsFragment inboxSettingsFragment;
    private InboxSearchFragment inboxSearchFragment;
    /**
     * Rebuilt by displayBillPage whenever GlobalVariables.isRefreshBill() is true, otherwise
     * reused.
     */
    private BillFragment billFragment;
    private RewardsFragment rewardsFragment;
    private MoreFragment moreFragment;
    ExpandableListView lvMenu;
    /**
     * Loading overlay toggled by showProgressDialog and hideProgressDialog; it stays null until
     * setView runs, so those calls do nothing before that.
     */
    View vLoading;

    /**
     * Drawer list adapter over the profile's service groups; ProcessAccount notifies it so the
     * selected row redraws, and the 3G login paths swap its groups.
     */
    private AccountListAdapter adapter;
    /**
     * Frame animation taken from the ivLoading image; it is started and stopped together with the
     * vLoading overlay.
     */
    AnimationDrawable loadingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null savedInstanceState means the system is recreating this activity, so instead
        // of restoring views it clears GlobalVariables and restarts from LoadingActivity with
        // CLEAR_TOP, finishing this instance.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
//The activity is being recreated. Relaunch our Loading Activity
            GlobalVariables.reset();//Clear GlobalVariables
            Intent myIntent = new Intent(this, LoadingActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
            finish();
        } else {
            getIntentBundle();

            // Published in a static field before any view setup.
            GlobalVariables.mainActivity = this;
            setContentView(R.layout.main);
            // The drawer must be built first: its setMainContent and setDrawerContent inflate the
            // layouts that setView then searches for the tabs and lvMenu.
            setupSlidingMenu();
            setActionBar(R.id.toolbar);
            setView();
            showRateApp();
            checkSMSReadPermission();
            // Runs last because it reads tvService visibility, which setView sets through
            // ProcessAccount on the default account.
            onExecuteRoute();
        }
    }

    private void getIntentBundle() {
        if (getIntent() != null) {
        }
    }

    /**
     * Logs an analytics event and starts the request only when READ_SMS is not yet granted; a
     * granted permission makes this a no-op.
     */
    private void checkSMSReadPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            AnalyticTracker.trackByEventName(this, "Read SMS", "Mobile - Local", "");
            requestSMSPermission();
        }
    }

    /**
     * When the platform says a rationale should be shown, an indefinite multi-line snackbar
     * explains it and its OK action makes the request; otherwise the request is made at once. Both
     * branches use request code 2, the code onRequestPermissionsResult checks.
     */
    private void requestSMSPermission() {
        final String[] permissions = new String[]{Manifest.permission.READ_SMS};

        // Display a SnackBar with a button to request the missing permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {

            SnackbarManager.show(
                    Snackbar.with(this) // context
                            .type(SnackbarType.MULTI_LINE)
                            .text(R.string.permission_sms_read)
                            .textColor(Color.WHITE)
                            .actionLabel(R.string.ok)
                            .actionColor(Color.RED)
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    ActivityCompat.requestPermissions(MainActivity.this, permissions, 2);
                                }
                            })
                    , this); // activity

        } else {

            // Request the permission. The result will be received in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Request for SMS read permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                AnalyticTracker.trackByEventName(this, "SMS read", "Mobile - Local", "sms_permission_granted");
            } else {
                AnalyticTracker.trackByEventName(this, "SMS Read", "Mobile - Local", "sms_permission_denied");
                // Permission request was denied.
                showAlert(getString(R.string.permission_sms_read_denied));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a tooltip is up the back key is swallowed entirely.
        if (GlobalVariables.isToolTipInPlace) {//So that the backpress does not do anything if the top window is for tooltip
        } else {
            int count = getSupportFragmentManager().getBackStackEntryCount();
//priority is on the sliding menu
            if (sideDrawer.getIsOpen() && count > 0 || !sideDrawer.getIsOpen() && count == 0) {
                sideDrawer.setIsOpen(!sideDrawer.getIsOpen());
            } else {
                // Popping the last entry returns to a root page, where switchFragment would have
                // hidden the back arrow, so it and the inbox settings icon are hidden here.
                if (count == 1) {
                    ivBarLeft.setVisibility(View.GONE);
//if the btnback is GONE,so is the btnSettings.
                    ivBarSettings.setVisibility(View.GONE);
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Check if activity is opened from PUSH notification
        GlobalVariables.pushNotificationReceiver.handlePushNotification(getIntent(), false);
    }

    /**
     * Reads the platform dimension "status_bar_height" by name; getIdentifier returns 0 when it is
     * absent, and the method then returns 0 pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Leaves the title unchanged when no account is selected.
     */
    private void setSelectedProfileAsHeader() {
        if (GlobalVariables.getSelectedAccount() != null) {
            tvTitle.setText(GlobalVariables.getSelectedAccount().getTitle());
        }
    }

    @Override
    protected String getActionBarTitle() {
        return "Main";
    }

    @Override
    public void setActionBarTitle(String title) {
        // A null or empty title falls back to the selected account's title.
        if (title == null || title.length() == 0)
            setSelectedProfileAsHeader();
        else
            tvTitle.setText(title);
    }

    private void setupSlidingMenu() {
        sideDrawer = (RadSideDrawer) findViewById(R.id.appContainer);
        sideDrawer.setDrawerTransition(new PushTransition());
        sideDrawer.setMainContent(R.layout.activity_main_home);
        sideDrawer.setDrawerContent(R.layout.fragment_sliding_menu);
        // Drawer width is the slidingmenu_offset dimension converted to pixels and rounded to the
        // nearest integer.
        sideDrawer.setDrawerSize(Math.round(getResources().getDimension(R.dimen.slidingmenu_offset)));
        sideDrawer.setDrawerLocation(DrawerLocation.RIGHT);
        // Back presses are left to onBackPressed, which decides between the drawer and the
        // fragment stack.
        sideDrawer.setCloseOnBackPress(false);
    }

    private void setView() {
        // From Lollipop on, the window draws under a transparent status bar, so two placeholder
        // views are resized to the status bar height to keep the main content and the drawer
        // content from sliding under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// clear FLAG_TRANSLUCENT_STATUS flag:
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
            w.setStatusBarColor(Color.TRANSPARENT);
            final View statusBackground = findViewById(R.id.status_bar_bg);
            final View statusBackgrounMenu = findViewById(R.id.status_bar_menu_bg);
            int height = getStatusBarHeight();
            // The params class matches each view's parent: a RelativeLayout in the main content
            // and a LinearLayout in the drawer.
            statusBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            statusBackgrounMenu.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));

            statusBackground.setVisibility(View.VISIBLE);
            statusBackgrounMenu.setVisibility(View.VISIBLE);

        }
        lvMenu = (ExpandableListView) findViewById(R.id.lvMenu);
        vLoading = findViewById(R.id.rlLoading);
        ivBarRight.setImageResource(R.drawable.icon_menu);


        tvService = (TextView) findViewById(R.id.tvService);
        tvBills = (TextView) findViewById(R.id.tvBills);
        tvRewards = (TextView) findViewById(R.id.tvRewards);
        tvMoreInfo = (TextView) findViewById(R.id.tvMoreInfo);
        tvInbox = (TextView) findViewById(R.id.tvInbox);
        tvMoreInfo.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvBills.setOnClickListener(this);
        tvRewards.setOnClickListener(this);
        ivBarRight.setOnClickListener(this);
        tvInbox.setOnClickListener(this);
        // The inbox tab is hidden when GlobalVariables.disableInbox is set.
        tvInbox.setVisibility(GlobalVariables.disableInbox ? View.GONE : View.VISIBLE);
        // This activity is passed as the listener, so drawer row taps arrive in OnAccountSelected.
        adapter = new AccountListAdapter(this, GlobalVariables.getUserProfile().getServiceGroups(), this);
        lvMenu.setAdapter(adapter);
        // Consume group clicks so the groups cannot be collapsed
        lvMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        ivBarLeft.setImageResource(R.drawable.arrow_back_white);
        ivBarLeft.setOnClickListener(this);
        ivBarSettings.setImageResource(R.drawable.icon_inbox_settings);
        ivBarSettings.setOnClickListener(this);
        ivBarSearch.setOnClickListener(this);
        ImageView ivSuccess = (ImageView) findViewById(R.id.ivLoading);
        // The cast requires the ivLoading drawable to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) ivSuccess.getDrawable();
        // Must follow the adapter setup, since ProcessAccount calls adapter.notifyDataSetChanged.
        ProcessAccount(ProfileUtil.getDefaultAccount(GlobalVariables.getUserProfile()));
        // An unread count above zero picks the unread inbox icon, zero or less the plain one.
        if (GlobalVariables.getUserProfile().getInboxUnreadCount() > 0) {
            displayReadOrUnReadIcon(true);
        } else
            displayReadOrUnReadIcon(false);
    }

    /**
     * Places the chosen drawable above the inbox tab text.
     */
    public void displayReadOrUnReadIcon(boolean isNonRead) {
        if (isNonRead)
            tvInbox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_inbox_unread, 0, 0);
        else
            tvInbox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_inbox, 0, 0);
    }

    private void showLandingPage() {
        // ProcessAccount hides tvService for account types with no usage page, so those accounts
        // land on bills instead.
        if (tvService.getVisibility() == View.GONE) {
// No Supported service,show bill page
            displayBillPage();
        } else {
            displayUsagePage();
        }
    }

    /**
     * Root switches (addBackStack false) replace the frame without animation and hide the back
     * arrow; stacked switches get slide animations in enter, exit, pop-enter, pop-exit order and
     * show the back arrow. The fragment's class name is its tag.
     */
    public void switchFragment(Fragment fragment, boolean addBackStack) {
        hideKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addBackStack) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        }
        transaction.replace(R.id.contentFrame, fragment, fragment.getClass().getName());
        if (addBackStack)
            transaction.addToBackStack(null);
        transaction.show(fragment);
        // commitAllowingStateLoss lets this run from callbacks that arrive after state is saved
        // without throwing, at the cost of the change being dropped if the activity is restored.
        transaction.commitAllowingStateLoss();
        if (addBackStack) {
            ivBarLeft.setVisibility(View.VISIBLE);
        } else
            ivBarLeft.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Also entered from onExecuteRoute with views found by id, so a null view returns early
        // after the keyboard is hidden.
        hideKeyboard();

        if (v == null)
            return;

        switch (v.getId()) {
            case R.id.tvMoreInfo:
                AnalyticTracker.trackByEventName(this, "more info tapped", "More", "button_press");
                displayMorePage();
                break;

            case R.id.tvService:
                AnalyticTracker.trackByEventName(this, "usage tapped", "Mobile", "button_press");
                displayUsagePage();
                break;

            case R.id.tvBills:
                AnalyticTracker.trackByEventName(this, "bills tapped", "Bills", "button_press");
                // Non-ONEPASS users are sent to login with a route uri: the still-pending route if
                // RoutePaths has a next path, else one built from "bills".
                if (GlobalVariables.getUserProfile().getLoginType() == LoginType.ONEPASS)
                    displayBillPage();
                else {
                    if (RoutePaths.hasNextPath()) {
                        showLogin(true, true, RoutePaths.getUri());
                    } else {
                        showLogin(true, true, RoutePaths.parseUri(new String[]{"bills"}));
                    }
                }
                break;

            case R.id.tvRewards:
                AnalyticTracker.trackByEventName(this, "rewards tapped", "Rewards", "button_press");
                // Same gate as bills, with "rewards" as the fallback route.
                if (GlobalVariables.getUserProfile().getLoginType() == LoginType.ONEPASS)
                    displayRewardsPage();
                else {
                    if (RoutePaths.hasNextPath()) {
                        showLogin(true, true, RoutePaths.getUri());
                    } else {
                        showLogin(true, true, RoutePaths.parseUri(new String[]{"rewards"}));
                    }
                }
                break;

            case R.id.tvInbox:
                AnalyticTracker.trackByEventName(this, "inbox button tapped.", "Inbox", "button_press");
                displayInboxPage();
                break;

            case R.id.ivLeft:
                AnalyticTracker.trackByEventName(this, "back button tapped", "Back Press", "back_btn_tapped");
                // The back icon goes through onBackPressed so the tooltip and drawer rules apply
                // to it too.
                onBackPressed();
                break;
            case R.id.ivSettings:
                AnalyticTracker.trackByEventName(this, "inbox settings button tapped.", "Inbox Settings", "button_press");
                // Inbox settings need ONEPASS; others go to login with an "inbox" route.
                if (GlobalVariables.getUserProfile().getLoginType() == LoginType.ONEPASS)
                    displayInboxSettingsPage();
                else
                    showLogin(true, true, RoutePaths.parseUri(new String[]{"inbox"}));
                break;
            case R.id.ivSearch:
                AnalyticTracker.trackByEventName(this, "inbox search button tapped.", "Inbox Search", "button_press");
                displayInboxSearchPage();
                break;
            case R.id.ivRight:
                AnalyticTracker.trackByEventName(this, "Hamburger toggled", "Hamburger Menu", "hamburger_menu_toggled");
                // The screen is tracked only when this toggle leaves the drawer open.
                sideDrawer.setIsOpen(!sideDrawer.getIsOpen());
                if (sideDrawer.getIsOpen()) {
                    AnalyticTracker.trackByScreenName(this, "Hamburger Menu");
                }
                break;
        }
    }

    public void setBackButtonVisible() {
        findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
    }

    /**
     * Popping to the first entry's id inclusively empties the whole back stack. Worked case: stack
     * [A, B] pops back to before A, leaving zero entries; an empty stack makes this a no-op.
     */
    private void clearFragmentStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Switch to usage fragment
     */
    public void displayUsagePage() {
        // A cached fragment is reused as is. Otherwise the account type picks the subclass; an
        // unlisted type returns without switching pages or changing tab selection. These type
        // names mirror the ones ProcessAccount shows the service tab for.
        if (usageFragment == null) {
            switch (GlobalVariables.getSelectedAccount().getType()) {
                case "mobileline":
                case "mobilebroadband":
                    usageFragment = new MobileUsageFragment();
                    break;
                case "bundle":
                    usageFragment = new BundleUsageFragment();
                    break;
                case "digitalhomeline":
                    usageFragment = new HomeLineUsageFragment();
                    break;
                case "singteltv":
                    usageFragment = new FennofenTVUsageFragment();
                    break;
                case "fibrebroadband":
                    usageFragment = new FibreUsageFragment();
                    break;
                case "wirelesssg":
                    usageFragment = new WirelessUsageFragment();
                    break;
                default:
                    return;
            }
        }
        // The stack is emptied before the root replace so no stacked page survives a tab switch.
        clearFragmentStack();
        switchFragment(usageFragment, false);
        // isMobileSelected reads this selected flag.
        tvService.setSelected(true);
        tvBills.setSelected(false);
        tvRewards.setSelected(false);
        tvMoreInfo.setSelected(false);
        tvInbox.setSelected(false);
    }

    /**
     * Switch to rewards fragment
     */
    public void displayRewardsPage() {
        if (rewardsFragment == null) rewardsFragment = new RewardsFragment();
        clearFragmentStack();
        switchFragment(rewardsFragment, false);
        tvRewards.setSelected(true);
        tvService.setSelected(false);
        tvBills.setSelected(false);
        tvMoreInfo.setSelected(false);
        tvInbox.setSelected(false);
    }

    /**
     * Switch to bill fragment
     */
    public void displayBillPage() {
        // The refresh flag forces a new BillFragment even when one is cached.
        if (billFragment == null || GlobalVariables.isRefreshBill()) {
            billFragment = new BillFragment();
        }
        clearFragmentStack();
        switchFragment(billFragment, false);
        tvBills.setSelected(true);
        tvService.setSelected(false);
        tvRewards.setSelected(false);
        tvMoreInfo.setSelected(false);
        tvInbox.setSelected(false);
    }

    /**
     * Switch to more info fragment
     */
    public void displayMorePage() {
        if (moreFragment == null) moreFragment = new MoreFragment();
        clearFragmentStack();
        switchFragment(moreFragment, false);
        tvMoreInfo.setSelected(true);
        tvService.setSelected(false);
        tvBills.setSelected(false);
        tvRewards.setSelected(false);
        tvInbox.setSelected(false);
    }

    /**
     * Switch to inbox fragment
     */
    public void displayInboxPage() {
        // The refresh-inbox flag is set on every open, even when the cached fragment is reused.
        GlobalVariables.setRefreshInbox(true);

        if (inboxFragment == null) {
            inboxFragment = new InboxFragment();
        }
        clearFragmentStack();
        switchFragment(inboxFragment, false);
        tvMoreInfo.setSelected(false);
        tvService.setSelected(false);
        tvBills.setSelected(false);
        tvRewards.setSelected(false);
        tvInbox.setSelected(true);
    }

    public void displayInboxSettingsPage() {
        if (inboxSettingsFragment == null) {
            inboxSettingsFragment = new InboxSettingsFragment();
        }
        clearFragmentStack();
        // The only page pushed on the back stack, so the back arrow appears and back returns to
        // the page it replaced; the inbox tab stays marked selected.
        switchFragment(inboxSettingsFragment, true);
        tvMoreInfo.setSelected(false);
        tvService.setSelected(false);
        tvBills.setSelected(false);
        tvRewards.setSelected(false);
        tvInbox.setSelected(true);
    }

    public void displayInboxSearchPage() {
        if (inboxSearchFragment == null) {
            inboxSearchFragment = new InboxSearchFragment();
        }
        clearFragmentStack();
        // Search replaces the content as a root page, unlike settings, yet still marks the inbox
        // tab selected.
        switchFragment(inboxSearchFragment, false);
        tvMoreInfo.setSelected(false);
        tvService.setSelected(false);
        tvBills.setSelected(false);
        tvRewards.setSelected(false);
        tvInbox.setSelected(true);
    }

    /**
     * Same reset-and-relaunch sequence as the recreation path in onCreate, used after logout and
     * on session timeout.
     */
    public void restart() {
        finish();
        GlobalVariables.reset();
//some cleanup and reinitialization variables
        Intent myIntent = new Intent(this, LoadingActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    @Override
    public void handleFailed(Response response) {
        // Passes a null listener, so the alert has no extra button action.
        handleFailed(response, null);
    }

    @Override
    public void handleFailed(Response response, DialogInterface.OnClickListener listener) {
        if (response != null) {
            // Codes 3 and 2001 open the session-timeout dialog and ignore the listener;
            // NOT_BILL_USER shows a fixed upsell text; any other code shows the server message. A
            // null response gets a generic title and message.
            switch (response.getCode()) {
                case 3:
                case 2001:
                    sessionTimeout();
                    break;
                case ResponseCode.NOT_BILL_USER:
                    showAlert(null, getString(R.string.history_no_bill_upsell_desc), listener);
                    break;
                default:
                    showAlert(null, response.getMessage(), listener);
                    break;
            }
        } else {
            showAlert(getString(R.string.error_alert_title), getString(R.string.error_unable_to_retrieve_information), listener);
        }
    }

    /**
     * Neither an outside touch nor the back key dismisses it, so its button, which restarts the
     * app, is the one way out.
     */
    public void sessionTimeout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error_alert_title);
        builder.setMessage(R.string.session_timeout);
        builder.setNegativeButton(getString(R.string.dialog_okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
//destroy activity and reload the app.
                restart();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showLink(String title, String link) {
        try {
            // The link is trimmed before parsing; a link with no scheme makes getScheme return
            // null, and the resulting exception is caught by the generic handler below.
            Uri uri = Uri.parse(link.trim());
            switch (uri.getScheme().toLowerCase()) {
                case "http":
                case "https":
                    // Any http or https link containing ".pdf" anywhere goes straight to an
                    // external viewer.
                    if (link.contains(".pdf"))
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    else {
                        // The external-browser flag is true when "targetbrowser=external" occurs
                        // after the first character of the link.
                        checkAndRedirect(title, link, link.indexOf("targetbrowser=external") > 0);
                    }
                    break;
                case "mysingtel":
                    // Links with this scheme are routed inside the app through the same path as
                    // startup routing.
                    RoutePaths.set(uri);
                    onExecuteRoute();
                    break;
                default:
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
            }
        } catch (ActivityNotFoundException ex) {
            // Raised when no installed app can handle the view intent.
            downloadChrome();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showRateApp() {
        // Shown only when the user has not hidden it and the RateAppTable count has reached
        // Constants.RATE_APP_FREQUENCY. The back key can still cancel it, which fires neither
        // button, so the prompt returns on a later creation.
        if (!DataService.getStorage().isHideRateApp() && RateAppTable.getCount() >= Constants.RATE_APP_FREQUENCY) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.rate_app);
            builder.setNegativeButton(R.string.no_thanks, OnRateAppClickListener);
            builder.setPositiveButton(R.string.rate_it_now, OnRateAppClickListener);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private DialogInterface.OnClickListener OnRateAppClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.fennofen.mysingtel"));
                    startActivity(intent);
                    // falls through: both buttons hide the rate prompt
                case DialogInterface.BUTTON_NEGATIVE:
                    // Clearing the table also resets the count that showRateApp compares against
                    // the frequency.
                    DataService.getStorage().setHideRateApp(true);
                    RateAppTable.clear();
                    break;
            }
        }
    };

    @Override
    public boolean onExecuteRoute() {

        boolean switchTab = false;
        // An msisdn query switches the selected account first, when it matches an account in the
        // profile, so the tab below opens for that account.
        String msisdn = RoutePaths.getQuery("msisdn");
        if (!StringUtility.isEmptyString(msisdn)) {
            ServiceAccount account = ProfileUtil.getServiceAccount(GlobalVariables.getUserProfile(), msisdn);
            if (account != null) {
                ProcessAccount(account);
            }
        }

        if (RoutePaths.hasNextPath()) {
            switchTab = true;
            String path = RoutePaths.getNextPath();

            // Each known path drops its cached fragment so it is rebuilt, then simulates the tab
            // tap, which applies the same login gate and analytics as a real tap.
            switch (path.toLowerCase()) {
                case "rewards":
                    rewardsFragment = null;
                    onClick(findViewById(R.id.tvRewards));
                    break;
                case "bills":
                    billFragment = null;
                    onClick(findViewById(R.id.tvBills));
                    break;
                case "more":
                    moreFragment = null;
                    onClick(findViewById(R.id.tvMoreInfo));
                    break;
                case "usage":
                    // An account without a usage page clears the route and goes to bills instead.
                    if (tvService.getVisibility() == View.GONE) {
                        RoutePaths.clear();
                        onClick(findViewById(R.id.tvBills));
                    } else {
                        usageFragment = null;
                        onClick(findViewById(R.id.tvService));
                    }
                    break;
                case "inbox":
                    inboxFragment = null;
                    onClick(findViewById(R.id.tvInbox));
                    break;
                default:
                    // An unknown path clears the route and shows the landing page, and the method
                    // then returns false.
                    switchTab = false;
                    RoutePaths.clear();
                    showLandingPage();
                    break;
            }

        } else {
            showLandingPage();
        }
        // True only when a known tab path was routed; false when there was no path or it was
        // unknown.
        return switchTab;
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(getString(R.string.please_wait));
    }

    @Override
    public void showProgressDialog(String message) {
        // Shows the in-layout overlay and starts its animation unless it is already running.
        if (vLoading != null) {
            vLoading.setVisibility(View.VISIBLE);
            if (!loadingAnimation.isRunning())
                loadingAnimation.start();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (vLoading != null) {
            // The animation is stopped before the overlay is hidden.
            loadingAnimation.stop();
            vLoading.setVisibility(View.GONE);
        }
    }

    public boolean isMobileSelected() {
        // True whenever the service tab is selected, whatever the account type.
        return tvService.isSelected();
    }

    public boolean isMoreSelected() {
        return tvMoreInfo.isSelected();
    }

    public void showOrHideInboxActionItems(boolean show) {
        if (show) {
            ivBarSettings.setVisibility(View.VISIBLE);
        } else {
            ivBarSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Drawer rows are ServiceAccount entries; the types "login", "logout" and "3glogin" are
     * actions, and any other type is a real account to switch to.
     */
    @Override
    public void OnAccountSelected(ServiceAccount account) {
        Log.v("account", account.getTitle());
        switch (account.getType()) {
            case "login":
                AnalyticTracker.trackByEventName(this, "Selected[" + account.getType() + "]", "Hamburger menu", "hamburger menu click");
                showLogin(true);
                break;
            case "logout":
                AnalyticTracker.trackByEventName(this, "Selected[" + account.getType() + "]", "Hamburger menu", "hamburger menu click");
                // Server logout runs, the stored token table is deleted, then the app restarts
                // from LoadingActivity.
                LoginService.logout().execute();
                TokenTable.deleteTokenTable();
                restart();
                break;
            case "3glogin":
                AnalyticTracker.trackByEventName(this, "Selected[" + account.getType() + "]", "Hamburger menu", "hamburger menu click");
                // Uses the profile's turn-off-wifi message with no title.
                promptUserToTurnOffWifi(R.string.turn_off_wifi, R.string.cancel, null, GlobalVariables.getUserProfile().getTurnOffWifiMessage());
                break;
            default:
                AnalyticTracker.trackByEventName(this, "Selected[" + account.getType() + "][" + account.getMsisdn() + "]", "Hamburger menu", "hamburger menu click");
                GlobalVariables.loginMode = "change service number : " + account.getMsisdn();
                // Picking the already selected account, or picking with no account selected,
                // changes nothing but still closes the drawer.
                if (GlobalVariables.getSelectedAccount() != null && !GlobalVariables.getSelectedAccount().equals(account)) {
                    ProcessAccount(account);
                    // ProcessAccount has just set tvService for the new type, so this reads the
                    // new account's state.
                    if (tvService.getVisibility() == View.GONE) {
// No Supported service,show bills page
                        if (billFragment == null || !billFragment.isVisible()) {
                            displayBillPage();
                        }
                    } else {
                        // A visible usage fragment is refreshed in place; otherwise
                        // displayUsagePage runs and builds a new fragment if ProcessAccount
                        // dropped the old one.
                        if (usageFragment != null && usageFragment.isVisible()) {
                            usageFragment.refreshData(false);
                        } else {
                            displayUsagePage(); //Refresh the usage menu if account changed
                        }
                    }
                }
                sideDrawer.setIsOpen(false);
                break;
        }
    }

    /**
     * Updates the global selection, drawer list, header and GlobalVariables, then reconciles the
     * usage fragment and the service tab. Worked case: with a MobileUsageFragment cached,
     * selecting a "fibrebroadband" account nulls it if that type is missing from its supported
     * types, so the next displayUsagePage builds a FibreUsageFragment.
     */
    private void ProcessAccount(ServiceAccount account) {
        GlobalVariables.setSelectedAccount(account);
        adapter.notifyDataSetChanged();
        setSelectedProfileAsHeader();
        GlobalVariables.refresh();
        // Drop the usage fragment if it does not support the selected account type.
        if (usageFragment != null && GlobalVariables.getSelectedAccount() != null) {
            if (!StringUtility.contains(GlobalVariables.getSelectedAccount().getType(), usageFragment.getSupportTypes())) {
                usageFragment = null;
            }
        }
        // Each listed type sets the service tab's icon and label and shows it; "mobileline" and
        // "mobilebroadband" share a label but differ in icon. Any other type hides the tab, which
        // showLandingPage, onExecuteRoute and OnAccountSelected read as having no usage page.
        switch (account.getType()) {
            case "mobileline":
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_mobile, 0, 0);
                tvService.setText(getString(R.string.menu_mobile));
                tvService.setVisibility(View.VISIBLE);
                break;
            case "mobilebroadband":
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_mobile_broadband, 0, 0);
                tvService.setText(getString(R.string.menu_mobile));
                tvService.setVisibility(View.VISIBLE);
                break;
            case "bundle":
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_bundle, 0, 0);
                tvService.setText(getString(R.string.menu_bundle));
                tvService.setVisibility(View.VISIBLE);
                break;
            case "digitalhomeline":
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_home, 0, 0);
                tvService.setText(getString(R.string.menu_home));
                tvService.setVisibility(View.VISIBLE);
                break;
            case "singteltv":
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_tv, 0, 0);
                tvService.setText(getString(R.string.menu_tv));
                tvService.setVisibility(View.VISIBLE);
                break;
            case "fibrebroadband":
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_fibre, 0, 0);
                tvService.setText(getString(R.string.menu_fibre));
                tvService.setVisibility(View.VISIBLE);
                break;
            case "wirelesssg":
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_wireless, 0, 0);
                tvService.setText(getString(R.string.menu_wireless));
                tvService.setVisibility(View.VISIBLE);
                break;
            default:
                tvService.setVisibility(View.GONE);
                break;
        }
    }

    private void promptUserToTurnOffWifi(int positiveBtnTxt, int negativeBtnText, String title, String message) {
        // Any modal progress dialog is dismissed before deciding what to show.
        hideProgressDialog2();
        if (Function.isNetworkAvailable()) {
            // On Wi-Fi the user is asked to switch; the positive button rechecks and either asks
            // again with retry wording and the profile's Wi-Fi title and body, or starts SIM
            // authentication.
            if (!Function.isOnMobileNetwork()) {//We are using Wifi only
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(positiveBtnTxt, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog2();
                        if (!Function.isOnMobileNetwork()) {//Double check if user Turned on the data connection or not?
                            promptUserToTurnOffWifi(R.string.retry, R.string.cancel, GlobalVariables.getUserProfile().getWifiMessageTitle(), GlobalVariables.getUserProfile().getWifiMessageBody());
                        } else {//Call sim API
                            get3GAuthenticationForUser();
                        }
                    }
                });
                // A null listener lets cancel just close the dialog.
                builder.setNegativeButton(negativeBtnText, null);
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {//We are already using mobile Data network
                // Already on mobile data, authentication starts directly behind the modal progress
                // dialog.
                showProgressDialog2();
                get3GAuthenticationForUser();
            }
        } else if (!Function.isNetworkAvailable()) {
            String msg = getString(R.string.exception_no_internet);
            showAlert(msg);
        }
    }

    private void get3GAuthenticationForUser() {
        // SIM-based login with the device token; both callbacks first dismiss the modal progress
        // dialog.
        LoginService.sim(GlobalVariables.deviceToken)
                .setSuccessListener(new IService.OnSuccessListener<Profile>() {
                    @Override
                    public void onSuccess(Profile result) {
                        hideProgressDialog2();
                        // The current login type is copied onto the returned profile before it
                        // replaces the global profile, and the drawer list is rebuilt from its
                        // groups.
                        result.setLoginType(GlobalVariables.getUserProfile().getLoginType());
                        LogData.loginMode = result.getLoginType().equals(LoginType.ONEPASS) ? "OnePass" : "OTP";
                        AnalyticTracker.trackByScreenName(MainActivity.this, "Login 3g");
                        GlobalVariables.setUserProfile(result);
                        adapter.updateServiceGroups(result.getServiceGroups());
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog2();
                        // A prepaid account gets a dialog built from raw response fields; appid,
                        // header and buttontxt are read unconditionally, so this response must
                        // carry all three.
                        if (response.getCode() == ResponseCode.LOGIN_PREPAID_ACCOUNT) {
                            final String appPackageName = response.getRaw().get("appid").getAsString();
                            DialogInterface.OnClickListener onPrepaidLoginClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {//Launch the prepaid app, or open its store page
                                        // The prepaid app is launched when installed; otherwise
                                        // its store page opens through the market scheme, falling
                                        // back to the web store page when no app handles that
                                        // scheme.
                                        if (Function.isAppInstalled(getPackageManager(), appPackageName)) {
                                            Intent i = getPackageManager().getLaunchIntentForPackage(appPackageName);
                                            startActivity(i);
                                        } else {//No, launch Google Play Store
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(response.getRaw().get("header").getAsString());
                            builder.setMessage(response.getMessage());
                            builder.setPositiveButton(response.getRaw().get("buttontxt").getAsString(), onPrepaidLoginClickListener);
                            builder.setNegativeButton(R.string.dialog_cancel, onPrepaidLoginClickListener);
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else if (response.getRaw().has("showalertmessage")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(null);
                            builder.setMessage(response.getRaw().get("showalertmessage").getAsString());
                            builder.setPositiveButton(R.string.dialog_okay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
//remove the 3g profile
                                    updateProfilesNon3GUser();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else if (Function.isNetworkAvailable() && !Function.isOnMobileNetwork()) {
                            promptUserToTurnOffWifi(R.string.retry, R.string.cancel, GlobalVariables.getUserProfile().getWifiMessageTitle(), GlobalVariables.getUserProfile().getWifiMessageBody());
                        } else {
                            handleFailed(response);
                        }
                    }
                }).execute();
    }

    /**
     * Removes the "3glogin" entry from the profile, stores the result globally and rebuilds the
     * drawer groups from it.
     */
    private void updateProfilesNon3GUser() {
        Profile profile = ProfileUtil.removeServiceAccount(GlobalVariables.getUserProfile(), "3glogin");
        GlobalVariables.setUserProfile(profile);
        adapter.updateServiceGroups(profile.getServiceGroups());
    }

    /**
     * Controls the modal ProgressDialog used by the 3G login flow, separate from the vLoading
     * overlay.
     */
    public void hideProgressDialog2() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog2() {
        // Created once as indeterminate and not cancelable, then reshown on later calls.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait), true, false);
        } else {
            progressDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Deep link callback: continue routing with the returned uri
        if (requestCode == WEBACTIVITY_REQUEST_CODE && intent != null && "deep_link_callback".equals(intent.getAction())
                && intent.getData() != null) {
            RoutePaths.set(intent.getData());
            onExecuteRoute();
        }
    }
}
