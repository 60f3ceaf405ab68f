/*
 * Shows the More screen: an expandable list of support categories whose items are dispatched by
 * their type string to web pages, fragments, share or store intents, live chat, callbacks or login
 * prompts. onResume either binds the globally cached category list or reloads it through
 * MoreService, and both paths end in setViewData. setViewData either plays a tooltip over the
 * online chat item (built by launchGuide) or hands over to route handling, where onExecuteRoute
 * matches the next route path to an item. The list, its refresh flag and the isToolTipInPlace flag
 * live in GlobalVariables and are shared with other screens. A receiver registered in onCreateView
 * and unregistered in onDestroyView lets a "dismiss_tooltip" broadcast close the tooltip.
 */
package com.fennofen.mysingtel.ui.fragments.more;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.db.OnePass;
import com.fennofen.mysingtel.domain.more.Support;
import com.fennofen.mysingtel.domain.more.SupportCategory;
import com.fennofen.mysingtel.domain.more.appointment.BookAppointment;
import com.fennofen.mysingtel.domain.more.topup.PostpaidValidResponse;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.FeedbackService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.MoreService;
import com.fennofen.mysingtel.service.PrepaidService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.LiveChatActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.MoreActivity;
import com.fennofen.mysingtel.ui.adapter.MoreAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.fragments.more.appointment.AppointmentExistingFragment;
import com.fennofen.mysingtel.ui.fragments.more.appointment.AppointmentWantFragment;
import com.fennofen.mysingtel.ui.fragments.more.networkfeedback.NetworkFeedbackFragment;
import com.fennofen.mysingtel.ui.fragments.more.networkfeedback.NetworkFeedbackMapFragment;
import com.fennofen.mysingtel.ui.fragments.more.topup.PrepaidOptionsFragment;
import com.fennofen.mysingtel.ui.widgets.tooltip.ITour;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.LoginType;
import com.fennofen.mysingtel.util.ProfileUtil;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.Map;

public class MoreFragment extends BaseRouteFragment implements ExpandableListView.OnChildClickListener, RoutePaths.Execute, ITour {

    MoreAdapter adapter;
    ExpandableListView lvMore;
    TourGuide tourGuide;
    View mView;
    /**
     * Set only in refreshData, so it keeps its false initial value when onResume binds the cached
     * list without reloading; checkPrepaid reads it to pick between the topup product list and
     * postpaid verification.
     */
    boolean hasMobileNum = false;
    /**
     * Flat list position of the online chat child, written in the layout listener and read later
     * by the scroll listener once scrolling has stopped.
     */
    int live_chat_index = -1;
    int group_position = -1;

    /**
     * Any broadcast with the "dismiss_tooltip" action closes the chat tooltip through
     * dismissTooltip, which also hides it for good.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissTooltip();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "More");
        // This registration must be matched by the unregister call in onDestroyView, or the
        // receiver stays attached to the activity after the view is gone.
        getActivity().registerReceiver(receiver, new IntentFilter("dismiss_tooltip"));
        return view;
    }

    /**
     * On success the list is cached and the refresh flag is cleared, so the next onResume reuses
     * it. On failure the offline list is shown but the flag is left set, so the next onResume
     * tries the service again.
     */
    private void refreshData() {
        showProgressDialog();
        Profile profile = GlobalVariables.getUserProfile();
        // True only when a profile exists and it has at least one mobile account; a null profile
        // gives false without calling ProfileUtil.
        hasMobileNum = profile != null && ProfileUtil.getMobileAccountList(profile).size() > 0;
        MoreService.moreList("&msisdn=" + GlobalVariables.msisdn, hasMobileNum).setSuccessListener(new IService.OnSuccessListener<ArrayList<SupportCategory>>() {
            @Override
            public void onSuccess(ArrayList<SupportCategory> result) {
                GlobalVariables.setSupportList(result);
                GlobalVariables.setRefreshSupport(false);
                hideProgressDialog();
                setViewData();
            }
        })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        handleFailed(response);
                        GlobalVariables.setSupportList(SupportCategory.getOfflineList());
                        setViewData();
                    }
                }).execute();
    }

    private void initViews(View view) {
        lvMore = (ExpandableListView) view.findViewById(R.id.lvMore);
        lvMore.setOnChildClickListener(this);
        // Returning true consumes every group tap, so users cannot collapse or expand a category
        // themselves.
        lvMore.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        lvMore.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * A new adapter is built from the global list on every call, so any change to that list
     * appears on the next resume or reload.
     */
    private void setViewData() {
        adapter = new MoreAdapter(getActivity(), GlobalVariables.getSupportList());
        lvMore.setAdapter(adapter);
        // The tooltip is set up only when storage has not marked it hidden and no tooltip is
        // already showing. On that path executeRoute is not reached, so a pending route waits.
        if (!DataService.getStorage().isHideMoreChatToolTip() && !GlobalVariables.isToolTipInPlace) {
            ViewTreeObserver viewTreeObserver = lvMore.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the search and tooltip run once per
                    // setViewData call and not on every later layout pass.
                    lvMore.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    for (int i = 0; i < GlobalVariables.getSupportList().size(); i++) {
                        SupportCategory category = GlobalVariables.getSupportList().get(i);
                        ArrayList<Support> items = category.getItems();
                        for (int j = 0; j < items.size(); j++) {
                            // Matches the type string exactly, and each item must have a non-null
                            // type, because equals is called on it.
                            if (items.get(j).getType().equals("onlinechat")) {
                                launchGuide();
                                // The chat item's group is expanded so that its child row is part
                                // of the flat list and has a position that can be scrolled to.
                                if (!lvMore.isGroupExpanded(i))
                                    lvMore.expandGroup(i);
                                // Flat positions count group headers and the visible children
                                // together. For example, with group 0 expanded and holding 3
                                // children, the rows are header 0, children 1 to 3, then header 4,
                                // so child 0 of group 1 has flat position 5.
                                live_chat_index = lvMore.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, j));
                                // If the chat row is below the last visible row, the list scrolls
                                // to it. The tooltip then waits for the idle scroll state, because
                                // the row's view does not exist until it is on screen.
                                if (lvMore.getLastVisiblePosition() < live_chat_index) {
                                    // Show the tooltip once the scroll towards the chat item has settled
                                    lvMore.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            if (scrollState == SCROLL_STATE_IDLE) {
                                                if (lvMore.getLastVisiblePosition() >= live_chat_index) {
                                                    // getChildAt indexes only the views that are
                                                    // currently shown, so the first visible position is
                                                    // subtracted. For example, flat position 12 with
                                                    // first visible 8 gives child 4.
                                                    mView = lvMore.getChildAt(live_chat_index - lvMore.getFirstVisiblePosition());
                                                    // The listener is removed before the tooltip plays,
                                                    // so later scrolling does not play it again.
                                                    lvMore.setOnScrollListener(null);
                                                    tourGuide.playOn(mView);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                        }
                                    });
                                    lvMore.smoothScrollToPosition(live_chat_index);
                                } else {
                                    // The row is already on screen, so its flat position is used
                                    // directly as the child index.
                                    mView = lvMore.getChildAt(live_chat_index);
                                    tourGuide.playOn(mView);
                                }
                                // Stops scanning the rest of this category's items once the chat
                                // item has been handled.
                                break;
                            }
                        }
                    }
                }
            });
        } else {
            executeRoute();
        }
    }

    /**
     * Inside MainActivity, a OnePass login or a stored token with a non-null value leads straight
     * to the appointment lookup. Without one, or in any other host activity, the login screen is
     * shown with a route URI built from "more" and the item's route link.
     */
    private void showEAppointmentPage(final Support support) {
        if (getActivity() instanceof MainActivity) {
            if (GlobalVariables.getUserProfile().getLoginType() == LoginType.ONEPASS)
                getAppointmentData();
            else {
                OnePass onepass = TokenTable.getToken();
                if (onepass != null && onepass.getToken() != null)
                    getAppointmentData();
                else {
                    Uri uri = RoutePaths.parseUri(new String[]{"more", support.getRouteLink()});
                    ((BaseActivity) getActivity()).showLogin(true, true, uri);
                }
            }
        } else {
            Uri uri = RoutePaths.parseUri(new String[]{"more", support.getRouteLink()});
            ((BaseActivity) getActivity()).showLogin(true, true, uri);
        }
    }

    /**
     * The service returns one of three result shapes. A BookAppointment shows an alert when it is
     * blacklisted, IPA or a Nuovo customer, and otherwise opens the booking fragment. A String
     * goes to checkAndRedirect. Anything else is cast to Map and shown as an existing appointment.
     */
    private void getAppointmentData() {
        showProgressDialog();
        AppointmentService.showAppointment().setSuccessListener(new IService.OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                hideProgressDialog();
                if (result instanceof BookAppointment) {
                    BookAppointment bookAppnt = (BookAppointment) result;
                    if (bookAppnt.isBlackListed() || bookAppnt.isIPA() || bookAppnt.isNuovoCustomer())
                        ((BaseActivity) getActivity()).showAlert(null, bookAppnt.getMessage());
                    else
                        showFragment(AppointmentWantFragment.getInstance(bookAppnt));
                } else if (result instanceof String) {
                    ((BaseActivity) getActivity()).checkAndRedirect("Appointment", result.toString(), false);
                } else
                    showFragment(AppointmentExistingFragment.getInstance((Map) result));
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                handleFailed(response);
            }
        }).execute();
    }

    /**
     * Sends the item's text as plain text through the system chooser, with a fixed subject taken
     * from resources.
     */
    private void checkShare(final Support support) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, support.getText());
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_share));
        startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
    }

    /**
     * Inside MainActivity, a user with a mobile account goes to the prepaid product list. Other
     * users get a postpaid check whose message appears in a dialog; that dialog has a "Go!" button
     * only when the response carries a non-empty URL. In any other host activity the login screen
     * is shown with the item's route.
     */
    private void checkPrepaid(final Support support) {
        if (getActivity() instanceof MainActivity) {
            if (hasMobileNum)
                preloadPrepaidTopup();
            else
                PrepaidService.verifyPostpaidNumber().setSuccessListener(new IService.OnSuccessListener<PostpaidValidResponse>() {
                    @Override
                    public void onSuccess(final PostpaidValidResponse result) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(result.getMessage());
                        if (!StringUtility.isEmptyString(result.getUrl())) {
                            builder.setPositiveButton("Go!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUrl())));
                                }
                            });
                        }
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.create().show();
                    }
                }).setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        handleFailed(response);
                    }
                }).execute();
        } else {
            Uri uri = RoutePaths.parseUri(new String[]{"more", support.getRouteLink()});
            ((BaseActivity) getActivity()).showLogin(true, false, uri);
        }
    }

    /**
     * Fetches the prepaid products first, so PrepaidOptionsFragment opens with its data already
     * loaded; on failure no fragment opens.
     */
    private void preloadPrepaidTopup() {
        showProgressDialog();
        PrepaidService.productList().setSuccessListener(new IService.OnSuccessListener<ArrayList<TopupPrepaidCategory>>() {
            @Override
            public void onSuccess(ArrayList<TopupPrepaidCategory> result) {
                hideProgressDialog();
                showFragment(PrepaidOptionsFragment.newInstance(result));
            }
        })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        handleFailed(response);
                    }
                })
                .execute();
    }

    /**
     * The item's link holds an app package name. An installed app is launched directly. Otherwise
     * the market URI is tried, and if no activity can handle it, the same package page opens as a
     * web URL.
     */
    private void checkPlayStore(final Support support) {
        String appPackageName = support.getLink();
        boolean isInstalled = Function.isAppInstalled(getActivity().getPackageManager(), appPackageName);
        if (isInstalled) {
            Intent LaunchIntent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(appPackageName);
            startActivity(LaunchIntent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("More Info");
        // The cached list is used only when it is non-null and no refresh has been requested; a
        // null list or a set flag triggers a service reload.
        if (GlobalVariables.getSupportList() != null && !GlobalVariables.isRefreshSupport())
            setViewData();
        else
            refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so the receiver only
        // exists while the view does.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Asks the user for a postpaid number when the server lookup in processMsisdnForFeedback
     * cannot supply one.
     */
    private void promptNetworkDialogForTextInput() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getString(R.string.enter_postpaid_mobile_number));

        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is limited to digits and at most 8 characters; Function.isMobileNumberValid
        // decides whether those characters form a valid number.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        alertDialog.setView(input);

        alertDialog.setPositiveButton(getString(R.string.dialog_submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AnalyticTracker.trackByEventName(getActivity(), "Network feedback:alert dialog[" + getString(R.string.dialog_submit) + "]",
                        "More - Network Feedback - enter number", "dialog_positive_btn_press");
                String msisdn = input.getText().toString();
                // An invalid number shows a message and opens a fresh dialog, so the prompt
                // repeats until the user submits a valid number or cancels.
                if (!Function.isMobileNumberValid(msisdn)) {
                    showMessage(R.string.invalid_mobile_number);
                    promptNetworkDialogForTextInput();
                } else {
                    // Without a network connection, the plain feedback fragment is opened with a
                    // null second argument; with a connection, the map fragment is opened instead.
                    if (!Function.isNetworkAvailable()) {
                        NetworkFeedbackFragment network = NetworkFeedbackFragment.newInstance(msisdn, null);
                        showFragment(network);
                    } else {
                        NetworkFeedbackMapFragment network = NetworkFeedbackMapFragment.newInstance(msisdn);
                        showFragment(network);
                    }
                }
            }
        });

        alertDialog.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AnalyticTracker.trackByEventName(getActivity(), "Network feedback:alert dialog[" + getString(R.string.dialog_cancel) + "]",
                        "More - Network Feedback - enter number", "dialog_negative_btn_press");
                dialog.cancel();
            }
        });

        AlertDialog dialog = alertDialog.create();
        // Taps outside the dialog do not dismiss it, so it closes only through Submit or Cancel,
        // and both of those are tracked.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The mobile number is asked from the server first. On success, the same network check as in
     * the manual prompt decides which feedback fragment opens.
     */
    private void processMsisdnForFeedback() {
        showProgressDialog();
        FeedbackService.msisdn().setSuccessListener(new IService.OnSuccessListener<String>() {
            @Override
            public void onSuccess(String msisdn) {
                hideProgressDialog();
                if (!Function.isNetworkAvailable()) {
                    NetworkFeedbackFragment network = NetworkFeedbackFragment.newInstance(msisdn, null);
                    showFragment(network);
                } else {
                    NetworkFeedbackMapFragment network = NetworkFeedbackMapFragment.newInstance(msisdn);
                    showFragment(network);
                }
            }
        })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        // A null response only hides the progress dialog. Codes 3, BCC_MIGRATION
                        // and 2001 go to the shared failure handler, and every other code falls
                        // back to manual number entry.
                        if (response != null) {
                            switch (response.getCode()) {
                                case 3:
                                case ResponseCode.BCC_MIGRATION:
                                case 2001:
                                    handleFailed(response);
                                    break;
                                default:
                                    promptNetworkDialogForTextInput();
                                    break;
                            }
                        }
                    }
                })
                .execute();
    }

    /**
     * Chat heads are hidden before the decision on the host. LiveChatActivity is started only from
     * MainActivity or MoreActivity, so any other host gets no chat screen.
     */
    private void startOnlineChat(String title) {
        ((BaseActivity) getActivity()).hideChatHeadServices();
        Intent intent = new Intent(getActivity(), LiveChatActivity.class);
        intent.putExtra("title", title);
        if (getActivity() instanceof MainActivity) {
            getActivity().startActivity(intent);
        } else if (getActivity() instanceof MoreActivity) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Routes fragment changes through the host activity's switchFragment. Hosts other than
     * MainActivity and MoreActivity ignore the request.
     */
    private void showFragment(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        } else if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).switchFragment(fragment, true);
        }
    }

    private void handleFailed(Response response) {
        ((BaseActivity) getActivity()).handleFailed(response);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter stores a ChildViewHolder in each child view's tag, and its item is the
        // Support that gets dispatched. Returning true marks the click as handled.
        MoreAdapter.ChildViewHolder holder = (MoreAdapter.ChildViewHolder) v.getTag();
        AnalyticTracker.trackByEventName(getActivity(), "Selected[" + holder.item.getTitle() + "]",
                "More - " + holder.item.getTitle(), "item_click");
        execute(holder.item);
        return true;
    }

    @Override
    public boolean onExecuteRoute() {
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            Support support = null;
            for (SupportCategory c : GlobalVariables.getSupportList()) {
                for (Support s : c.getItems()) {
                    if (path.equalsIgnoreCase(s.getRouteLink())) {
                        support = s;
                        break;
                    }
                }
                // The inner break only leaves the item loop, so this check also stops the category
                // loop and keeps the first match.
                if (support != null)
                    break;
            }
            if (support != null) {
                execute(support);
                return true;
            } else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Every call logs a screen view, even for types that no case handles. A null type throws
     * NullPointerException, because switch on a String dereferences it.
     */
    private void execute(Support support) {
        AnalyticTracker.trackByScreenName(getActivity(), "More - " + support.getTitle());

        switch (support.getType()) {
            case "url":
                ((BaseActivity) getActivity()).startWebActivity(support.getTitle(), support.getLink());
                break;
            case "nuovo_feedback":
                ((BaseActivity) getActivity()).startWebActivity(support.getTitle(), support.getLink() + "&devicetoken=" + GlobalVariables.deviceToken + "&msisdn="
                        + GlobalVariables.msisdn + "&name=" + Uri.encode(GlobalVariables.getUserProfile().getFullName() != null ? GlobalVariables.getUserProfile().getFullName() : "") +
                        "&email=" + Uri.encode(GlobalVariables.getUserProfile().getEmailAddress() != null ? GlobalVariables.getUserProfile().getEmailAddress() : ""));
                break;
            case "about":
                AboutFragment fragment = AboutFragment.newInstance(support.getTitle());
                showFragment(fragment);
                break;
            case "share":
                checkShare(support);
                break;
            case "networkfeedback":
                processMsisdnForFeedback();
                break;
            case "prepaidtopup":
                checkPrepaid(support);
                break;
            case "store":
                checkPlayStore(support);
                break;
            case "amazing":
                showEAppointmentPage(support);
                break;
            case "onlinechat":
                startOnlineChat(support.getTitle());
                break;
            // The two callback types differ only in the final flag passed to startCallback.
            case "wscallout":
                ((BaseActivity) getActivity()).startCallback(support.getTitle(), support.getLink(), true);
                break;
            case "wscall":
                ((BaseActivity) getActivity()).startCallback(support.getTitle(), support.getLink(), false);
                break;
        }
    }

    @Override
    public void launchGuide() {
        GlobalVariables.isToolTipInPlace = true;
        Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
        mEnterAnimation.setDuration(600);
        // fillAfter keeps each fade's end alpha after it finishes, so the overlay does not flash
        // back to its start state.
        mEnterAnimation.setFillAfter(true);

        Animation mExitAnimation = new AlphaAnimation(1f, 0f);
        mExitAnimation.setDuration(600);
        mExitAnimation.setFillAfter(true);

        // Tapping the overlay and pressing the tooltip button run the same three steps: clean up
        // the guide, store the hidden flag so the tooltip never returns, and clear the in-place
        // flag.
        Overlay overlay = new Overlay()
                .setStyle(Overlay.Style.Rectangle)
                .setEnterAnimation(mEnterAnimation)
                .setExitAnimation(mExitAnimation)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tourGuide.cleanUp();
                        DataService.getStorage().hideMoreChatToolTip(true);
                        GlobalVariables.isToolTipInPlace = false;
                    }
                });

        ToolTip toolTip = new ToolTip()
                .setTitle(getString(R.string.tooltip_more_chat_title))
                .setDescription(getString(R.string.tooltip_more_chat_desc))
                .setGravity(Gravity.TOP)
                .setButtonTitle(getString(R.string.tooltip_button_final_title))
                .setAnchor(0)
                .setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tourGuide.cleanUp();
                        DataService.getStorage().hideMoreChatToolTip(true);
                        GlobalVariables.isToolTipInPlace = false;
                    }
                });
        // The guide is attached to the activity held in GlobalVariables.mainActivity, not
        // necessarily to this fragment's host.
        tourGuide = TourGuide.init(GlobalVariables.mainActivity).setToolTip(toolTip).setOverlay(overlay);
    }

    /**
     * Only acts once launchGuide has created a guide. Like the tooltip's own buttons, it stores
     * the hidden flag, so a broadcast dismissal also stops the tooltip from showing again.
     */
    private void dismissTooltip() {
        if (tourGuide != null) {
            tourGuide.cleanUp();
            DataService.getStorage().hideMoreChatToolTip(true);
            GlobalVariables.isToolTipInPlace = false;
        }
    }

}
