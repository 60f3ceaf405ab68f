/*
 * Runs the app's main screen: a TabHost with five tabs (usage, add-ons, red rewards, bill,
 * support), a header naming the selected profile, and a drop-down ListView of profiles shown over
 * a translucent overlay. onCreateView loads the profiles from AppConfig and builds the tabs and
 * header. onActivityCreated picks the first content fragment and only then registers the tab
 * listener. onTabChanged lazily creates each tab's fragment, or a message fragment when the tab
 * can't be used, and starts a fetch task when AppConfig marks that data stale. Choosing a profile
 * in the menu rewrites AppConfig's selected profile and msisdn, clears the cached data and
 * refetches for the visible tab.
 */
package com.fennofen.mysingtel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.session.SessionManager;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.domain.RoamingPlan;
import com.fennofen.mysingtel.tasks.AccountFetchTask;
import com.fennofen.mysingtel.tasks.AddOnFetchTask;
import com.fennofen.mysingtel.tasks.AddOnHistoryTask;
import com.fennofen.mysingtel.tasks.BillFetchTask;
import com.fennofen.mysingtel.tasks.BillHistoryTask;
import com.fennofen.mysingtel.task.MsisdnLoginTask;
import com.fennofen.mysingtel.tasks.ProfileFetchTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.ui.LoginActivity;
import com.fennofen.mysingtel.ui.OnepassOTPActivity;
import com.fennofen.mysingtel.ui.adapters.ProfileAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

/**
 * Serves as its own click, item-click, tab-change and dialog-result listener, so every handler
 * below reads and writes the same view and fragment fields.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        TabHost.OnTabChangeListener, DialogResultListener {

    /**
     * Tab indices follow the addTab order in onCreateView: 0 usage, 1 add-ons, 2 red rewards, 3
     * bill, 4 support. selectTab, onActivityCreated, updatePrestigeIcon and onItemClick use these
     * numbers directly.
     */
    private TabHost tabHost;

    private View rootView;
    private TextView headerText;
    private ListView menuList;
    private ProfileAdapter menuAdapter;
    /**
     * Made visible together with menuList; because onClick is also its listener, tapping it closes
     * the menu.
     */
    private TextView translucentOverlay;
    /**
     * Raw list of Profile objects, cast at each use. The same instance is handed to menuAdapter,
     * so the menu and the checks in this class see the same entries.
     */
    private ArrayList profiles;

    /**
     * True from onCreateView until the first onResume, so that resume does not call loadProfiles a
     * second time right after creation.
     */
    private boolean firstCreate;

    /**
     * Tab fragments are created lazily; usageFragment and billFragment may also be created in
     * onActivityCreated, and a null field means that tab's fragment was not built yet.
     */
    private UsageFragment usageFragment;
    private AddOnFragment addOnFragment;
    private BillFragment billFragment;
    private RedRewardsFragment redRewardsFragment;
    private ErrorFragment errorFragment;
    /**
     * Placed in a tab's container instead of the real fragment when the user may not use that tab.
     */
    private MessageFragment usageMessageFragment, addOnMessageFragment, redRewardsMessageFragment, billMessageFragment;

    /**
     * Request codes compared in onDialogResult to pick the login flow.
     */
    private static int REQUEST_LOGIN = 1, REQUEST_ONEPASS_OTP = 2, REQUEST_REGISTER = 3;

    /**
     * Fetches the list only while the field is null, so an existing list, and the adapter that
     * holds it, is kept. It also fills in the default profile when none is selected, because the
     * header code reads the selected profile.
     */
    private void loadProfiles() {
        if (profiles == null) {
            profiles = AppConfig.getProfiles();
        }

        if (AppConfig.getSelectedProfile() == null) {
            AppConfig.setSelectedProfile(AppConfig.getDefaultProfile());
        }
    }

    /**
     * getProfileLabel returns an empty string only for a null profile, so the AppConfig.msisdn
     * fallback covers exactly that case.
     */
    private void updateHeader() {
        String activeProfileDesc = getProfileLabel(AppConfig.getSelectedProfile());
        if (activeProfileDesc.length() == 0) {
            activeProfileDesc = AppConfig.msisdn;
        }
        headerText.setText(activeProfileDesc);
    }

    /**
     * Stops at the first active profile; an empty list gives false.
     */
    private boolean hasSelectedProfile() {
        boolean hasActive = false;
        for (int i = 0; i < profiles.size(); i++) {
            if (((Profile) profiles.get(i)).isActive()) {
                hasActive = true;
                break;
            }
        }
        return hasActive;
    }

    /**
     * The title string becomes the tab tag, which onTabChanged compares against. The indicator is
     * an ImageView, and updatePrestigeIcon casts the tab view to that type.
     */
    private TabHost.TabSpec createTabSpec(int title, int image, int fragment_id) {

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(image);
        return tabHost.newTabSpec(getString(title)).setIndicator(imageView).setContent(fragment_id);
    }

    /**
     * An active profile gets selected_number; an inactive one with lineCount 2 gets
     * selected_account; any other gets mobile_number_with_colon. For example, an inactive profile
     * with lineCount 2 and account id A1 yields the selected_account text, a space, then A1.
     */
    private String getProfileLabel(Profile profile) {
        String profileLabel = "";
        if (profile != null) {
            boolean isActive = profile.isActive();
            if (isActive) {
                profileLabel = getString(R.string.selected_number) + " " + profile.getAccountId();
            } else if (profile.getLineCount() == 2) {
                profileLabel = getString(R.string.selected_account) + " " + profile.getAccountId();
            } else {
                profileLabel = getString(R.string.mobile_number_with_colon) + " " + profile.getAccountId();
            }
        }
        return profileLabel;
    }

    /**
     * The menu counts as shown exactly while the list is VISIBLE, the same test onClick uses.
     */
    public final boolean isProfileMenuShown() {
        return menuList.getVisibility() == View.VISIBLE;
    }

    /**
     * Puts back the dropdown arrow that onClick swaps for dropup, and hides both the list and the
     * overlay.
     */
    public final void hideMenu() {
        headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.dropdown), null);
        menuList.setVisibility(View.GONE);
        translucentOverlay.setVisibility(View.GONE);
    }

    /**
     * Needs usageFragment to be set, which happens in onActivityCreated's usage branch or on the
     * first switch to the usage tab.
     */
    public final void refreshUsage() {
        usageFragment.refreshSubheader();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the coming onResume that profiles were just loaded here.
        firstCreate = true;

        // Must run before the ProfileAdapter is built, since the adapter receives the profiles
        // field.
        loadProfiles();

        rootView = inflater.inflate(R.layout.fragment_main, null);

        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        headerText = (TextView) rootView.findViewById(R.id.textview_main_header);
        menuList = (ListView) rootView.findViewById(R.id.listview_main_menu);
        translucentOverlay = (TextView) rootView.findViewById(R.id.translucentLayout);

        // The adapter gets the same list object that hasSelectedProfile and onTabChanged scan.
        menuAdapter = new ProfileAdapter(getActivity(), profiles);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);
        headerText.setOnClickListener(this);
        translucentOverlay.setOnClickListener(this);

        Typeface fennofen_light = AppConfig.getLightTypeface();
        headerText.setTypeface(fennofen_light);

        // Init tabs
        tabHost.setup();
        // tabHost.setup() above must run before any addTab on a TabHost looked up by id. The order
        // of these five calls fixes the tab indices used elsewhere.
        tabHost.addTab(createTabSpec(R.string.tab_usage, R.drawable.tab_usage_drawable, R.id.tab_usage));
        tabHost.addTab(createTabSpec(R.string.tab_addons, R.drawable.tab_addons_drawable, R.id.tab_addon));
        tabHost.addTab(createTabSpec(R.string.tab_red_rewards, R.drawable.tab_redreward_drawable, R.id.tab_redrewards));
        tabHost.addTab(createTabSpec(R.string.tab_bill, R.drawable.tab_bill_drawable, R.id.tab_bill));
        tabHost.addTab(createTabSpec(R.string.tab_support, R.drawable.tab_support_drawable, R.id.tab_support));

        // Each of the five indicator views gets the same background drawable, by position 0 to 4.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_background_drawable);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_background_drawable);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_background_drawable);
        tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_background_drawable);
        tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.tab_background_drawable);
        // Runs last because it needs headerText and the selected profile set by loadProfiles.
        updateHeader();
        return rootView;
    }

    /**
     * Forwards to usageFragment, with the same precondition as refreshUsage.
     */
    public final void showRoamingPlan(RoamingPlan plan) {
        usageFragment.showRoamingPlan(plan);
    }

    /**
     * Only the tag "RP" changes anything: the red rewards tab at index 2 gets the prestige
     * drawable. tag must be non-null.
     */
    public final void updatePrestigeIcon(String tag) {
        if (tag.equals("RP")) {
            ((ImageView) tabHost.getTabWidget().getChildTabViewAt(2)).setImageDrawable(getResources().getDrawable(R.drawable.tab_prestige_drawable));
        }
    }

    /**
     * With replace true, whatever sits in resId is always swapped for fragment. With replace
     * false, the fragment is added only when the fragment manager has none with that tag, so
     * repeated tab switches keep the first one added and a newly passed instance is dropped.
     * Callers pass the tab title as tag.
     */
    public final void showFragment(String tag, int resId, Fragment fragment, boolean replace) {
        FragmentManager fragment_manager = getFragmentManager();

        if (replace) {
            fragment_manager.beginTransaction().replace(resId, fragment, tag).commit();
        } else {

            // Only create when the fragment has not been created
            Fragment existing_fragment = fragment_manager.findFragmentByTag(tag);
            if (existing_fragment == null) {
                fragment_manager.beginTransaction().add(resId, fragment, tag).commit();
            }
        }
    }

    /**
     * Uses title as the fragment tag and always replaces the support container, so each call shows
     * only the newest error. The message travels in the arguments under "error_message".
     */
    public final void showErrorTab(String title, String content) {
        errorFragment = new ErrorFragment();

        Bundle bundle = new Bundle(1);
        bundle.putString("error_message", content);
        errorFragment.setArguments(bundle);
        showFragment(title, R.id.tab_support, errorFragment, true);
    }

    /**
     * Login always opens LoginActivity. The OTP and register codes open LoginActivity on RESULT_OK
     * and the registration page in a browser on RESULT_CANCELED; any other result code does
     * nothing. The three LoginActivity launches differ only in the AppConfig flag set first.
     */
    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            AppConfig.setLoginRequested(true);
            startActivity(i);
        } else if (requestCode == REQUEST_ONEPASS_OTP) {
            if (resultCode == Activity.RESULT_OK) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                AppConfig.setOtpLoginRequested(true);
                startActivity(i);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // ACTION_VIEW with an https Uri hands the page to whatever app handles web links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.example/ssoselfservice/flowtoRegisterAccountPage.action?portalTy=1&success_callback_url=app.example")));
            }
        } else if (requestCode == REQUEST_REGISTER) {
            if (resultCode == Activity.RESULT_OK) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                AppConfig.setRegisterLoginRequested(true);
                startActivity(i);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.example/ssoselfservice/flowtoRegisterAccountPage.action?portalTy=1&success_callback_url=app.example")));
            }
        }
    }

    /**
     * tab uses the indices fixed by the addTab order in onCreateView.
     */
    public final void selectTab(int tab) {
        tabHost.setCurrentTab(tab);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setUpBaseView is inherited from BaseFragment and runs before any fragment is shown.
        setUpBaseView();

        // One pass over the profiles records whether any has lineCount 2 and whether any is
        // active.
        boolean has2Account = false, hasSelectedProfile = false;
        for (int i = 0; i < profiles.size(); i++) {
            if (((Profile) profiles.get(i)).getLineCount() == 2) {
                has2Account = true;
            }
            if (((Profile) profiles.get(i)).isActive()) {
                hasSelectedProfile = true;
            }
        }

        // For example, profiles holding only one inactive two-line profile open the bill tab with
        // the onepass_id header; a bill fragment already present is replaced only when AppConfig
        // asks for a bill reload. Any other mix starts on the usage tab.
        if (has2Account && hasSelectedProfile == false) {
            billFragment = new BillFragment();
            headerText.setText(getString(R.string.onepass_id) + ": " + AppConfig.getSelectedProfile().getDisplayName());
            showFragment(getString(R.string.tab_bill), R.id.tab_bill, billFragment, AppConfig.isBillReloadRequired());
            // Done before the listener is registered below, so this switch does not run
            // onTabChanged.
            tabHost.setCurrentTab(3);
        } else {
            usageFragment = new UsageFragment();
            showFragment(getString(R.string.tab_usage), R.id.tab_usage, usageFragment, false);
        }

        // Registered last so the setup in this method does not trigger tab-change fetches; only
        // later tab switches do.
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public final void onResume() {

        // Profiles were already loaded in onCreateView on the first pass
        if (!firstCreate) {
            // On later resumes the list is kept, since loadProfiles skips a non-null list, but a
            // missing selected profile is filled again.
            loadProfiles();
        } else {
            firstCreate = false;
        }

        super.onResume();
    }

    /**
     * Shared by the header and the overlay. A GONE list opens the menu and shows the dropup arrow;
     * any other state closes it through hideMenu.
     */
    @Override
    public void onClick(View v) {
        if (menuList.getVisibility() == View.GONE) {
            headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.dropup), null);
            menuList.setVisibility(View.VISIBLE);
            translucentOverlay.setVisibility(View.VISIBLE);
        } else {
            hideMenu();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Profile profile = menuAdapter.getProfile(position);
        String login_with_onepass = getString(R.string.login_with_onepass);
        if (profile.getAccountId().equals(login_with_onepass)) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            // fromInitialLogin is set as an extra on the intent only on this path.
            i.putExtra("fromInitialLogin", true);
            startActivity(i);
        } else if (profile.getAccountId().equals(getString(R.string.logout))) {
            // The session and user data are cleared before OnepassOTPActivity starts;
            // FLAG_ACTIVITY_CLEAR_TOP clears the activities above it if it is already in the task.
            SessionManager.clear();
            AppConfig.clearUserData();
            Intent i = new Intent(getActivity(), OnepassOTPActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            // The adapter position is both read and marked selected, and notifyDataSetChanged
            // redraws the menu with the new selection.
            AppConfig.setSelectedProfile(menuAdapter.getProfile(position));
            menuAdapter.setSelectedPosition(position);
            menuAdapter.notifyDataSetChanged();

            String selectedProfileDesc = getProfileLabel(AppConfig.getSelectedProfile());
            headerText.setText(selectedProfileDesc);
            // Both AppConfig.msisdn and GlobalVariables.msisdn take the new account id, so the
            // fetch tasks below and any later ones use the new number.
            AppConfig.msisdn = GlobalVariables.msisdn = AppConfig.getSelectedProfile().getAccountId();

            // Cached usage, add-on and bill data are marked for reload so each tab fetches again
            // for the new profile; only the visible tab is fetched now.
            AppConfig.resetUsageSummary();
            AppConfig.resetUsageDetail();
            AppConfig.setAddOnRefresh(true);
            AppConfig.setAddOnHistoryRefresh(true);
            AppConfig.setAddOnList(null);
            AppConfig.setAddOnHistoryList(null);
            AppConfig.setUsageRefresh(true);
            AppConfig.resetBillDetail();
            AppConfig.resetBillHistory();
            // The refetch depends on the main tab and on the inner tab index of its fragment; the
            // red rewards and support tabs, or a tab whose fragment is still null, start no task
            // here.
            if (tabHost.getCurrentTab() == 0) {
                if (usageFragment != null) {
                    if (usageFragment.getCurrentTabIndex() == 0) {
                        AccountFetchTask ma = new AccountFetchTask(getActivity(), this);
                        ma.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                    } else {
                        ProfileFetchTask pa = new ProfileFetchTask(usageFragment.getActivity(), usageFragment, this);
                        pa.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                    }
                }
            } else if (tabHost.getCurrentTab() == 1) {
                if (addOnFragment != null) {
                    if (addOnFragment.getCurrentTabIndex() == 0) {
                        AddOnFetchTask aa = new AddOnFetchTask(addOnFragment.getActivity(), addOnFragment);
                        aa.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                        addOnFragment.syncAddOns();
                    } else {
                        AddOnHistoryTask aht = new AddOnHistoryTask(addOnFragment.getActivity(), addOnFragment);
                        aht.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                    }

                }
            } else if (tabHost.getCurrentTab() == 3) {
                if (billFragment != null) {
                    if (billFragment.getCurrentTabIndex() == 0) {
                        Log.d("TAG","on item clk main frag detail :"+billFragment.getCurrentTabIndex() );
                        // The bill tasks get only the msisdn and session token, while the usage
                        // and add-on tasks also get AppConfig.deviceId.
                        BillFetchTask ma = new BillFetchTask(billFragment.getActivity(), 0, billFragment, null);
                        ma.execute(AppConfig.msisdn, AppConfig.sessionToken);
                    } else {
                        Log.d("TAG","on item clk main frag history:"+billFragment.getCurrentTabIndex() );
                        BillHistoryTask ma = new BillHistoryTask(billFragment.getActivity(), 0, billFragment, null);
                        ma.execute(AppConfig.msisdn, AppConfig.sessionToken);
                    }
                }

            }
        }

        // Runs on every path, including login and logout, so the menu always closes after a tap.
        hideMenu();
    }

    @Override
    public void onTabChanged(String tab) {
        if (tab.equals(getString(R.string.tab_usage))) {
            // Usage is blocked only when no profile is active and the list is not a single profile
            // with lineCount 1 or 3. For example, one inactive profile with lineCount 2 gets the
            // message; one profile with lineCount 1 gets usage.
            if (!hasSelectedProfile() && !(profiles.size() == 1 && (((Profile) profiles.get(0)).getLineCount() == 1 || ((Profile) profiles.get(0)).getLineCount() == 3))) {
                usageMessageFragment = MessageFragment.newInstance(getString(R.string.available_for_mobile_subscriber), 0);
                showFragment(tab, R.id.tab_usage, usageMessageFragment, false);
            } else {
                // Switches the menu to mobile mode and redraws it, then refreshes the header for
                // that mode.
                menuAdapter.setMobileMode();
                menuAdapter.notifyDataSetChanged();
                updateHeader();
                if (usageFragment == null) {
                    usageFragment = new UsageFragment();
                }
                showFragment(tab, R.id.tab_usage, usageFragment, false);
                // A fetch starts only when the data is stale and not already loading, so repeated
                // switches do not start duplicate requests; an index of 0 or below counts as the
                // summary tab.
                if (usageFragment.getCurrentTabIndex() <= 0) {
                    if (AppConfig.isUsageSummaryStale() && !AppConfig.isUsageSummaryLoading()) {
                        AccountFetchTask ma = new AccountFetchTask(getActivity(), this);
                        ma.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                    }
                } else if (usageFragment.getCurrentTabIndex() == 1) {
                    if (AppConfig.isUsageDetailStale() && !AppConfig.isUsageDetailLoading()) {
                        ProfileFetchTask pa = new ProfileFetchTask(getActivity(), this, this);
                        pa.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                    }
                }

            }
        } else if (tab.equals(getString(R.string.tab_addons))) {
            // The same eligibility check as the usage tab.
            if (!hasSelectedProfile() && !(profiles.size() == 1 && (((Profile) profiles.get(0)).getLineCount() == 1 || ((Profile) profiles.get(0)).getLineCount() == 3))) {
                addOnMessageFragment = MessageFragment.newInstance(getString(R.string.available_for_mobile_subscriber), 1);
                showFragment(tab, R.id.tab_addon, addOnMessageFragment, false);
            } else {
                menuAdapter.setMobileMode();
                menuAdapter.notifyDataSetChanged();
                updateHeader();
                if (addOnFragment == null) {
                    addOnFragment = new AddOnFragment();
                }
                showFragment(tab, R.id.tab_addon, addOnFragment, false);
                // Here only staleness is checked; the add-on branches read no loading flag.
                if (addOnFragment.getCurrentTabIndex() == 0 && AppConfig.isAddOnListStale()) {
                    AddOnFetchTask aa = new AddOnFetchTask(getActivity(), addOnFragment);
                    aa.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                    addOnFragment.syncAddOns();
                } else if (addOnFragment.getCurrentTabIndex() == 1 && AppConfig.isAddOnHistoryStale()) {
                    AddOnHistoryTask aht = new AddOnHistoryTask(getActivity(), addOnFragment);
                    aht.execute(AppConfig.msisdn, AppConfig.sessionToken, AppConfig.deviceId);
                }
            }
        } else if (tab.equals(getString(R.string.tab_red_rewards))) {
            // Red rewards, bill and support all switch the menu to account mode.
            menuAdapter.setAccountMode();
            menuAdapter.notifyDataSetChanged();

            if (menuAdapter.isOnepassLoggedIn()) {
                if (redRewardsFragment == null) {
                    // setMainFragment is given this fragment only when the rewards fragment is
                    // first created.
                    redRewardsFragment = new RedRewardsFragment();
                    redRewardsFragment.setMainFragment(this);
                }
                showFragment(tab, R.id.tab_redrewards, redRewardsFragment, false);
                headerText.setText(getString(R.string.onepass_id) + ": " + AppConfig.getSelectedProfile().getDisplayName());
            } else {
                // Without the Onepass login the user sees a message, LoginActivity is started with
                // the general login flag, and a login message fragment fills the tab.
                String msg = getString(R.string.login_to_use_red_rewards);
                showMessage(msg);

                Intent i = new Intent(getActivity(), LoginActivity.class);
                AppConfig.setLoginRequested(true);
                startActivity(i);

                redRewardsMessageFragment = MessageFragment.newLoginInstance(getString(R.string.login_to_use_red_rewards), 2);
                showFragment(tab, R.id.tab_redrewards, redRewardsMessageFragment, false);
            }
        } else if (tab.equals(getString(R.string.tab_bill))) {

            menuAdapter.setAccountMode();
            menuAdapter.notifyDataSetChanged();
            updateHeader();
            if (menuAdapter.isOnepassLoggedIn()) {
                Log.d("TAG","main frag display bill " );
                // A reload request forces a fresh BillFragment, and passing the same flag to
                // showFragment makes it replace the old one rather than be skipped by the tag
                // check.
                if (billFragment == null || (AppConfig.isBillReloadRequired())) {
                    billFragment = new BillFragment();

                }
                showFragment(tab, R.id.tab_bill, billFragment, AppConfig.isBillReloadRequired());
                headerText.setText(getString(R.string.onepass_id) + ": " + AppConfig.getSelectedProfile().getDisplayName());
                Log.d("TAG", "main frag : "+ AppConfig.isBillDetailStale());
                // Inner tab 0 fetches bill detail and tab 1 fetches bill history, each only when
                // AppConfig marks it stale.
                if (billFragment.getCurrentTabIndex() == 0 && AppConfig.isBillDetailStale()) {
                    Log.d("TAG","in main frag inside if");
                    BillFetchTask ma = new BillFetchTask(getActivity(), 0, billFragment, null);
                    ma.execute(AppConfig.msisdn, AppConfig.sessionToken);

                } else if (billFragment.getCurrentTabIndex() == 1 && AppConfig.isBillHistoryStale()) {
                    BillHistoryTask ma = new BillHistoryTask(getActivity(), 0, billFragment, null);
                    ma.execute(AppConfig.msisdn, AppConfig.sessionToken);
                }

            } else {
                String msg = getString(R.string.login_to_see_bill);
                showMessage(msg);

                Intent i = new Intent(getActivity(), LoginActivity.class);
                // Uses the bill-specific login flag rather than the general one set for red
                // rewards.
                AppConfig.setBillLoginRequested(true);
                startActivity(i);

                billMessageFragment = MessageFragment.newLoginInstance(getString(R.string.login_to_see_bill), 3);
                showFragment(tab, R.id.tab_bill, billMessageFragment, false);
            }
        } else if (tab.equals(getString(R.string.tab_support))) {
            menuAdapter.setAccountMode();
            menuAdapter.notifyDataSetChanged();

            if (menuAdapter.isOnepassLoggedIn()) {
                headerText.setText(getString(R.string.onepass_id) + ": " + AppConfig.getSelectedProfile().getDisplayName());
            }

            // Passed to the task as the text "true" or "false", based on AppConfig's own profile
            // list rather than the cached field.
            String profileExists = "false";
            if (AppConfig.getProfiles().size() > 0) {
                profileExists = "true";
            }

            // Runs on every switch to the support tab, with no staleness check; the msisdn goes in
            // with an "&msisdn=" prefix.
            MsisdnLoginTask ma = new MsisdnLoginTask(getActivity(), this, this);
            ma.execute("&msisdn=" + AppConfig.msisdn, profileExists);
        }
    }

}
