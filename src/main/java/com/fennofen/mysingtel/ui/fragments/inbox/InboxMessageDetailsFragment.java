/*
 * Shows one inbox message passed in through fragment arguments: the header, an account line, the
 * date, an expiry label, a badge icon and the body. The body is shown as an image, as HTML in a
 * WebView or as styled text, and the message's button list fills the two action buttons. The view
 * is filled once, during onCreateView, and the message is then marked read in the global store. An
 * action button reports the tap to the server and opens that button's link. The settings icon
 * opens a popup to delete the message or mark it unread; each choice calls the server, updates
 * global state on success and leaves the screen.
 */
package com.fennofen.mysingtel.ui.fragments.inbox;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.PopupMenu;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.inbox.InboxButton;
import com.fennofen.mysingtel.domain.inbox.InboxMessage;
import com.fennofen.mysingtel.domain.inbox.InboxSettings;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.InboxService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;

public class InboxMessageDetailsFragment extends BaseRouteFragment implements View.OnClickListener {
    /**
     * Argument keys: newInstance writes the title and the parcelled message under them, and
     * setViewData reads them back.
     */
    private static final String TITLE = "inbox_title";
    private static final String MESSAGE = "inbox_message";


    ImageView imgMessage, imgThumbnail, btnSettings;
    LinearLayout svContent, llDivider, llBottomBar;
    TextView tvHeader, tvType, tvDate, tvExpired;
    Button btnActionOne, btnActionTwo;
    /**
     * Set from the arguments in setViewData; the click and menu handlers use its create date,
     * account, prefix and reference id to name the message to the server, so they need it to be
     * non-null.
     */
    InboxMessage message;
    /**
     * The title argument, kept as the label for analytics events; it is concatenated with "", so a
     * null title is sent as "null".
     */
    String screenTitle;

    /**
     * Puts the message as a Parcelable and the title into the argument bundle, so both come back
     * when the framework re-creates the fragment.
     */
    public static InboxMessageDetailsFragment newInstance(Context context, InboxMessage message, String title) {
        InboxMessageDetailsFragment fragment = new InboxMessageDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(MESSAGE, message);
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_inbox_message_details, container, false);
        // initView ends by calling setViewData, so the content is built once each time the view is
        // created.
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        executeRoute();
    }

    private void initView(View v) {
        imgMessage = (ImageView) v.findViewById(R.id.imgMessage);
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvType = (TextView) v.findViewById(R.id.tvType);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        tvExpired = (TextView) v.findViewById(R.id.tvExpired);
        btnActionOne = (Button) v.findViewById(R.id.btnActionOne);
        btnActionTwo = (Button) v.findViewById(R.id.btnActionTwo);
        btnActionOne.setOnClickListener(this);
        btnActionTwo.setOnClickListener(this);
        svContent = (LinearLayout) v.findViewById(R.id.svContent);
        btnSettings = (ImageView) v.findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(this);
        llDivider = (LinearLayout) v.findViewById(R.id.llDivider);
        llBottomBar = (LinearLayout) v.findViewById(R.id.bottomBar);
        // setViewData writes into every view found above and reads the buttons' visibility, so it
        // must run after all the lookups.
        setViewData();
    }

    private void setViewData() {
        // With no arguments nothing is filled, and the layout shows as inflated.
        if (getArguments() != null) {
            screenTitle = getArguments().getString(TITLE);
            AnalyticTracker.trackByScreenName(getActivity(), "Message Inbox - Message Details");
            setActionBarTitle(getArguments().getString(TITLE));
            message = getArguments().getParcelable(MESSAGE);
            if (message != null) {
                tvHeader.setText(message.getSubject());
                tvHeader.setText(message.getFrom());
                String type = "";
                String accPrefix = "";
                // The prefix gets ": " appended, and the account number counts as absent when it
                // is null or "0". The type line needs both: prefix "Mobile" with number "81234567"
                // gives "Mobile: 81234567", while the same prefix with "0" hides the line.
                accPrefix = message.getAccountPrefix() != null ? message.getAccountPrefix() + ": " : "";
                String accNo = "";
                accNo = message.getAccountNumber() == null ? "" : message.getAccountNumber().equals("0") ? "" : message.getAccountNumber();
                if (accPrefix.length() > 0 && accNo.length() > 0) {
                    type = accPrefix + accNo;
                }
                if (type.length() > 0) {
                    tvType.setText(type);
                } else {
                    tvType.setVisibility(View.GONE);
                }
                // When the message is not expired, INVISIBLE keeps the label's space, so the rows
                // around it don't shift.
                tvExpired.setVisibility(message.getExpired() ? View.VISIBLE : View.INVISIBLE);
                tvDate.setText(DateUtil.formatDate(message.getSendDate(), "EEE, dd MMM yyyy, hh:mm aa"));
                // The body is built in its own row layout and appended to svContent further down;
                // it is inflated with no parent, so addView gives it the container's default
                // layout params.
                View contentView = LayoutInflater.from(GlobalVariables.context).inflate(R.layout.item_inbox_message_content, null, true);
                TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
                tvTitle.setText(message.getSubject());
                TextView tvContent = (TextView) contentView.findViewById(R.id.tvContent);
                // Makes links in the text-type body tappable.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                WebView wvContent = (WebView) contentView.findViewById(R.id.wvContent);
                WebSettings webSettings = wvContent.getSettings();
                // Settings for HTML bodies: scripts run, the page is scaled to fit the width, and
                // pinch zoom works without on-screen controls.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setDefaultTextEncodingName("UTF-8");
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                wvContent.setVerticalScrollBarEnabled(false);
                // Every navigation from the HTML body, link taps included, goes to the hosting
                // activity's showLink; returning true stops the WebView from loading the URL
                // itself.
                wvContent.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                        ((BaseActivity) getActivity()).showLink(urlNewString);
                        return true;
                    }
                });
                imgThumbnail = (ImageView) contentView.findViewById(R.id.ivMessage);

                // The badge string is parsed as a Uri, and the File name of the whole string
                // replaces the Uri's last path segment. The result is loaded without cache, with
                // the tick drawable shown while loading and on error. For a path ending in
                // "bill.png" both names match, and the string stays the same.
                if (message.getBadgeIcon() != null) {
                    Uri uri = Uri.parse(message.getBadgeIcon());
                    File file = new File("" + uri);
                    String fileName = file.getName();
                    if (uri.getLastPathSegment() != null) {
                        fileName = message.getBadgeIcon().replace(uri.getLastPathSegment(), fileName);
                    }
                    Picasso.get().load(fileName).error(R.drawable.bill_tick).placeholder(R.drawable.bill_tick).networkPolicy(NetworkPolicy.NO_CACHE).into(imgMessage);
                }

                // url starts as the thumbnail, and the "image" type replaces it with the content
                // itself, which is then loaded into imgThumbnail below. Type matching ignores case
                // and surrounding spaces; for any other type no branch runs, and the views keep
                // their inflated visibility.
                String url = "";
                if (message.getThumbnail() != null) {
                    url = message.getThumbnail();
                }
                if (message.getContentType().trim().equalsIgnoreCase("image")) {
                    url = message.getContent();
                    tvContent.setVisibility(View.GONE);
                    wvContent.setVisibility(View.GONE);
                    imgThumbnail.setVisibility(View.VISIBLE);
                } else if (message.getContentType().trim().equalsIgnoreCase("html")) {
                    imgThumbnail.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);
                    wvContent.setVisibility(View.VISIBLE);
                    wvContent.loadData(message.getContent(), "text/html; charset=utf-8", "utf-8");
                } else if (message.getContentType().trim().equalsIgnoreCase("text")) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                    params.rightMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                    imgThumbnail.setLayoutParams(params);
                    wvContent.setVisibility(View.GONE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(Html.fromHtml(message.getContent()));
                }

                // An empty url hides the image view whichever branch ran. Loading a url does not
                // change visibility, so after the html branch the view stays hidden.
                if (url.length() > 0) {
                    Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).into(imgThumbnail);
                } else {
                    imgThumbnail.setVisibility(View.GONE);
                }
                svContent.addView(contentView);


                // A null list leaves the bar as inflated, and an empty list hides it. The first
                // button fills btnActionOne and each later one fills btnActionTwo, so with three
                // buttons the third overwrites the second. Each InboxButton is stored as the
                // view's tag for onClick. Type "negative", in any case, gets the red border and
                // red text; any other type gets the filled style with white text.
                if (message.getButtons() != null) {
                    if (message.getButtons().size() > 0) {
                        llBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        llBottomBar.setVisibility(View.GONE);
                    }

                    boolean isFirstAdded = false;
                    for (InboxButton btn : message.getButtons()) {
                        if (!isFirstAdded) {
                            isFirstAdded = true;
                            btnActionOne.setText(btn.getText());
                            btnActionOne.setTag(btn);
                            btnActionOne.setBackgroundResource(btn.getType().equalsIgnoreCase("negative") ? R.drawable.red_border_grey_fill : R.drawable.fill_button_states);
                            btnActionOne.setTextColor(ContextCompat.getColor(GlobalVariables.context, btn.getType().equalsIgnoreCase("negative") ? R.color.red : R.color.white));
                            btnActionOne.setVisibility(View.VISIBLE);
                        } else {
                            btnActionTwo.setBackgroundResource(btn.getType().equalsIgnoreCase("negative") ? R.drawable.red_border_grey_fill : R.drawable.fill_button_states);
                            btnActionTwo.setTextColor(ContextCompat.getColor(GlobalVariables.context, btn.getType().equalsIgnoreCase("negative") ? R.color.red : R.color.white));
                            btnActionTwo.setText(btn.getText());
                            btnActionTwo.setTag(btn);
                            btnActionTwo.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The divider shows only between two visible buttons. A single visible button gets
                // the fixed solo width, centred; when neither is visible nothing changes.
                if (btnActionOne.getVisibility() == View.VISIBLE && btnActionTwo.getVisibility() == View.VISIBLE) {
                    llDivider.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.solo_button_width), LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    if (btnActionOne.getVisibility() == View.VISIBLE) {
                        btnActionOne.setLayoutParams(layoutParams);
                        llDivider.setVisibility(View.GONE);
                    } else if (btnActionTwo.getVisibility() == View.VISIBLE) {
                        btnActionTwo.setLayoutParams(layoutParams);
                        llDivider.setVisibility(View.GONE);
                    }
                }
                // Viewing the message marks it read in the globally held inbox.
                GlobalVariables.updateReadStatus(message, true);
            }
        }
    }

    @Override
    public boolean onExecuteRoute() {
        // Only an empty next path counts as handled. Any other path clears the pending routes and
        // returns false, and with no pending path the method returns false without changing
        // anything.
        boolean isHandled = false;
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            switch (path) {
                case "":
                    isHandled = true;
                    break;
                default:
                    RoutePaths.clear();
                    break;
            }
        }
        return isHandled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSettings:
                AnalyticTracker.trackByEventName(getActivity(), "settings button tapped", screenTitle + "", "button_press");
                showPopup(v);
                break;
            case R.id.btnActionOne:
            case R.id.btnActionTwo:
                // Sends the server the tapped button's label along with the message's identity,
                // with no listeners attached, then opens the link of the InboxButton stored as the
                // tag in setViewData. Only buttons filled from the message carry that tag.
                AnalyticTracker.trackByEventName(getActivity(), "cancel/proceed to pay tapped", screenTitle + "", "button_press");
                InboxService.callToAction(String.valueOf(message.getCreateDate()), message.getAccount(), message.getAccountPrefix(), message.getReferenceId(), ((Button) v).getText().toString()).execute();
                ((MainActivity) getActivity()).showLink(((InboxButton) v.getTag()).getLink());
                break;
            case R.id.ivThumbnail:
                ((BaseActivity) getActivity()).startWebActivity(message.getSubject(), message.getContent());
                break;
            default:
                break;
        }
    }


    /**
     * The menu listener returns false for every item. Delete and Unread each show progress and
     * call the server. On success they update global state, hide progress and go back if the
     * fragment is still attached; on failure they hide progress and show the server's message.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.btnDelete:
                        AnalyticTracker.trackByEventName(getActivity(), "delete menu item tapped", screenTitle + "", "menu_item_click");
                        showProgressDialog();
                        InboxService.deleteMessage(String.valueOf(message.getCreateDate()), message.getAccount(), message.getAccountPrefix(), message.getReferenceId()).setSuccessListener(new IService.OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // Flags the message deleted in the global groups before leaving
                                // the screen.
                                updateMessagesStatus(true);
                                hideProgressDialog();
                                if (getActivity() != null)
                                    getActivity().onBackPressed();
                            }
                        }).setFailListener(new IService.OnFailListener() {
                            @Override
                            public void onFail(Response response) {
                                hideProgressDialog();
                                showMessage(response.getMessage());
                            }
                        }).execute();
                        break;
                    case R.id.btnUnread:
                        AnalyticTracker.trackByEventName(getActivity(), "unread menu item tapped", screenTitle + "", "menu_item_click");
                        showProgressDialog();
                        InboxService.updateReadStatus(String.valueOf(message.getCreateDate()), false, message.getAccount(), message.getAccountPrefix(), message.getReferenceId()).setSuccessListener(new IService.OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // Reverses the local read mark that setViewData set when the
                                // message was shown.
                                GlobalVariables.updateReadStatus(message, false);
                                hideProgressDialog();
                                if (getActivity() != null)
                                    getActivity().onBackPressed();
                            }
                        }).setFailListener(new IService.OnFailListener() {
                            @Override
                            public void onFail(Response response) {
                                hideProgressDialog();
                                showMessage(response.getMessage());
                            }
                        }).execute();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_inbox_details, popup.getMenu());
        popup.show();
        // Reaches into the popup's internal list via reflection to adjust its width and offset
        try {
            Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            Object menuHelper = fMenuHelper.get(popup);
            Field fListPopup = menuHelper.getClass().getDeclaredField("mPopup");
            fListPopup.setAccessible(true);
            Object listPopup = fListPopup.get(menuHelper);
            Class<?>[] paramTypes = {Integer.TYPE};
            Class<?> listPopupClass = listPopup.getClass();
            // Takes the list popup's width, shrinks its content width by 50 px and shifts it left
            // by width minus 150: a 400 px popup becomes 350 wide with offset -250. show is called
            // again so the displayed popup picks up the change. Any failure is printed, and the
            // popup stays as first shown.
            int width = (int) listPopupClass.getDeclaredMethod("getWidth", new Class[0]).invoke(listPopup, new Object[0]);
            listPopupClass.getDeclaredMethod("setContentWidth", paramTypes).invoke(listPopup, width - 50);
            listPopupClass.getDeclaredMethod("setHorizontalOffset", paramTypes).invoke(listPopup, -width + 150);
            listPopupClass.getDeclaredMethod("show", new Class[0]).invoke(listPopup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every group's message list and skips null lists. In each list, the first message equal
     * to this one gets the flag, and the global isDeleted is set to true whatever the argument.
     * break leaves only the inner loop, so later groups are still searched.
     */
    private void updateMessagesStatus(boolean isDeleted) {
        for (InboxSettings inSettings : GlobalVariables.getInboxMessageGroups().getMessages()) {
            if (inSettings.getMessageList() != null) {
                for (InboxMessage msg : inSettings.getMessageList()) {
                    if (msg.equals(message)) {
                        msg.setDeleted(isDeleted);
                        GlobalVariables.isDeleted = true;
                        break;
                    }
                }
            }
        }
    }
}
