/*
 * Abstract usage screen that shows a service plan: a name, an HTML description, a list of content
 * blocks and a list of tappable sections. Subclasses supply the cached plan through getData and
 * setData, the service that loads it, and the screen name used for analytics. onResume either
 * renders the cached plan or loads it; fetchData stores the result with setData and then rebuilds
 * every view in setViewData. setViewData ends by following a pending route to a section, or by
 * starting the tooltip tour when no route was handled. Tapping a section dispatches on its type to
 * another fragment, an external link, embedded content or a further service call.
 */
package com.fennofen.mysingtel.ui.fragments.usage;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.Storage;
import com.fennofen.mysingtel.domain.LabelText;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanContent;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanSection;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.usage.service.NonMobilePlanFragment;
import com.fennofen.mysingtel.ui.widgets.tooltip.ITour;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.Sequence;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Picasso;

public abstract class ServicePlanFragment extends BaseUsageFragment implements ITour {

    /**
     * Pull-to-refresh wrapper around the whole screen; both fetch callbacks call onRefreshComplete
     * on it so the pull indicator stops on success and on failure.
     */
    PullToRefreshScrollView svContainer;
    LinearLayout llContent;
    LinearLayout llNoData;
    TextView tvServiceName;
    TextView tvServiceDesc;
    LinearLayout llContents;
    LinearLayout llSections;
    View divider;
    View headerDivider;
    Button btnReload;
    /**
     * Set only inside launchGuide, and only when the tooltip is not yet hidden; the tooltip and
     * overlay listeners call next() on it, so they rely on this assignment having happened first.
     */
    TourGuide tourGuide;

    @Override
    public boolean onExecuteRoute() {
        // Matching compares the section text in lower case with the path as given. For example,
        // the path "roaming" matches a section titled "Data Roaming", but the path "Roaming" would
        // not. The first match in array order wins.
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            ServicePlanSection menuSection = null;
            // A null section array is replaced by an empty one, so the loop runs zero times and
            // the method returns false.
            for (ServicePlanSection section : getData().getSections() != null ? getData().getSections() : new ServicePlanSection[0]) {
                if (section.getText().toLowerCase().contains(path)) {
                    menuSection = section;
                    break;
                }
            }
            if (menuSection != null) {
                showMenuSection(menuSection);
                return true;
            }
        }
        // Reached when no path remains or no section matched; the caller then launches the tooltip
        // tour instead.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_usage, container, false);

        initView(view);
        AnalyticTracker.trackByScreenName(getActivity(), getScreenName());

        return view;
    }

    protected void initView(View view) {
        svContainer = (PullToRefreshScrollView) view.findViewById(R.id.svContainer);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llNoData = (LinearLayout) view.findViewById(R.id.noData);
        tvServiceName = (TextView) view.findViewById(R.id.tvServiceName);
        tvServiceDesc = (TextView) view.findViewById(R.id.tvServiceDesc);
        llContents = (LinearLayout) view.findViewById(R.id.llContents);
        llSections = (LinearLayout) view.findViewById(R.id.llSections);
        divider = view.findViewById(R.id.divider);
        headerDivider = view.findViewById(R.id.dividerTop);
        btnReload = (Button) view.findViewById(R.id.btnReload);

        // Set Listener
        svContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull refresh always forces a reload and skips the progress dialog, because the
                // pull indicator already shows progress.
                fetchData(true);
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(getActivity(), "reload button",getScreenName(),"button_press");
                // Goes through refreshData, so unlike a pull refresh this also shows the progress
                // dialog before forcing a reload.
                refreshData(true);
            }
        });
    }

    /**
     * Expects getData() to be non-null; it is called from onResume only after that check, and from
     * the fetch success callback right after setData.
     */
    protected void setViewData() {
        llNoData.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);

        // Set Title
        setActionBarTitle(getData().getTitle());

        // Set service name and description
        tvServiceName.setText(getData().getName());
        // The description is parsed as HTML; a null description leaves the text empty.
        tvServiceDesc.setText(getData().getDescription() != null ? Html.fromHtml(getData().getDescription()) : "");
        // The header divider is only ever made visible here, and only when the subclass screen
        // name contains "Mobile - Local".
        if (getScreenName().contains("Mobile - Local")) {
            headerDivider.setVisibility(View.VISIBLE);
        }

        // Set service content
        llContents.removeAllViews();
        if (getData().getContents() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (LabelText content : getData().getContents()) {
                View contentView = inflater.inflate(R.layout.item_service_content, llContents, false);
                TextView tvHeader = (TextView) contentView.findViewById(R.id.tvHeader);
                TextView tvContent = (TextView) contentView.findViewById(R.id.tvContent);

                // Set service content header
                if (content.getHeader() != null) {
                    tvHeader.setText(content.getHeader());
                } else {
                    // A content block without a header hides its header view, so only the body
                    // text remains.
                    tvHeader.setVisibility(View.GONE);
                }

                // Set service content text
                tvContent.setText(((MainActivity) getActivity()).getLinkText(content));
                // LinkMovementMethod makes the link spans produced by getLinkText respond to taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticTracker.trackByEventName(getActivity(), "detail link tapped", getScreenName(),"link_tapped");
                    }
                });

                llContents.addView(contentView);
            }
        }

        llSections.removeAllViews();
        if (getData().getSections() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (ServicePlanSection section : getData().getSections()) {
                View sectionView = inflater.inflate(R.layout.item_nav_arrow, llSections, false);
                TextView tvTitle = (TextView) sectionView.findViewById(R.id.tvTitle);
                ImageView ivIcon = (ImageView) sectionView.findViewById(R.id.ivIcon);
                TextView tvCount = (TextView) sectionView.findViewById(R.id.tvCount);

                tvTitle.setText(section.getText());
                // The badge shows only for a positive counter. INVISIBLE rather than GONE keeps
                // its space, so titles line up across rows with and without a badge.
                if (section.getCounter() > 0) {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(String.valueOf(section.getCounter()));
                } else {
                    tvCount.setVisibility(View.INVISIBLE);
                }
                // Icons load asynchronously with Picasso with no fade, and fall back to the
                // mobileshare drawable if loading fails; rows with an empty icon URL hide the
                // image.
                if (!StringUtility.isEmptyString(section.getIcon())) {
                    ivIcon.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(section.getIcon())
                            .noFade()
                            .error(R.drawable.icon_mobileshare)
                            .into(ivIcon);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }

                sectionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same dispatch as route handling, so a tap and a deep link reach
                        // the same destination.
                        showMenuSection(section);
                    }
                });

                llSections.addView(sectionView);
            }
            // The divider under the sections shows only when the array holds at least one element;
            // an empty array hides it as a null array does.
            divider.setVisibility(getData().getSections().length > 0 ? View.VISIBLE : View.GONE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // A route takes precedence: the tour is offered only when executeRoute reports that
        // nothing was opened.
        if (!executeRoute()) {
            launchGuide();
        }
    }

    /**
     * Both analytics calls run before the dispatch, even when no branch matches. Checks are tried
     * in order and type comparisons ignore case: "planInfo" opens NonMobilePlanFragment,
     * "externallink" opens the section link, embedded content opens the detail screen directly,
     * and otherwise a non-empty API path is fetched first. A section with none of these does
     * nothing beyond the tracking.
     */
    private void showMenuSection(final ServicePlanSection section) {
        AnalyticTracker.trackByScreenName(getActivity(), getScreenName() + " - " + section.getText());
        AnalyticTracker.trackByEventName(getActivity(), "item selected [" + section.getText() + "]", getScreenName() + " - " + section.getText(), "item_click");
        if (!StringUtility.isEmptyString(section.getType()) && section.getType().equalsIgnoreCase("planInfo")) {
            switchFragment(new NonMobilePlanFragment());
        } else if (!StringUtility.isEmptyString(section.getType()) && section.getType().equalsIgnoreCase("externallink")) {
            ((MainActivity) getActivity()).showLink(section.getText(), section.getSvclink());
        } else if (section.getContent() != null) {
            switchFragment(ServicePlanDetailFragment.newInstance(section.getContent(), section.getApi()));
        } else if (!StringUtility.isEmptyString(section.getApi())) {
            // The dialog is hidden in both callbacks before navigating or reporting the failure.
            showProgressDialog();
            UsageService.getServiceContent(section.getApi())
                    .setSuccessListener(new IService.OnSuccessListener<ServicePlanContent>() {
                        @Override
                        public void onSuccess(ServicePlanContent result) {
                            hideProgressDialog();
                            switchFragment(ServicePlanDetailFragment.newInstance(result));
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
    }

    /**
     * Ignores a null fragment and does nothing when the host is not MainActivity.
     */
    private void switchFragment(Fragment fragment) {
        if (fragment != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cached data is reused without a network call; only an empty cache triggers a non-forced
        // load.
        if (getData() == null) {
            refreshData(false);
        } else {
            setViewData();
        }
    }

    @Override
    public void refreshData(boolean flush) {
        // Shows the dialog that the fetch callbacks later hide; flush is passed on as the
        // forceRefresh flag of getService.
        showProgressDialog();
        fetchData(flush);
    }

    protected void fetchData(boolean flush) {
        getService(flush)
                .setSuccessListener(new IService.OnSuccessListener<ServicePlan>() {
                    @Override
                    public void onSuccess(ServicePlan result) {
                        // setData must run before setViewData, which reads the plan back through
                        // getData.
                        setData(result);
                        setViewData();
                        hideProgressDialog();
                        svContainer.onRefreshComplete();
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        svContainer.onRefreshComplete();
                        // Codes 3 and 2001 end the session, FORCE_UPGRADE is handed to the
                        // activity, and any other failure, including a null response, switches to
                        // the no-data panel with its reload button.
                        if (response != null && (response.getCode() == 3 || response.getCode() == 2001)) {
                            ((MainActivity) getActivity()).sessionTimeout();
                        } else if (response != null && response.getCode() == ResponseCode.FORCE_UPGRADE) {
                            ((MainActivity) getActivity()).handleFailed(response);
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                            llContent.setVisibility(View.GONE);
                        }
                    }
                })
                .execute();
    }

    @Override
    public void launchGuide() {
        Sequence.SequenceBuilder builder = new Sequence.SequenceBuilder();

        // Both fades last 600 ms; setFillAfter keeps the end alpha after the animation finishes.
        Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
        mEnterAnimation.setDuration(600);
        mEnterAnimation.setFillAfter(true);

        Animation mExitAnimation = new AlphaAnimation(1f, 0f);
        mExitAnimation.setDuration(600);
        mExitAnimation.setFillAfter(true);

        if (!GlobalVariables.isToolTipInPlace) {

            Storage storage = DataService.getStorage();

            if (!storage.isHideSideMenuToolTip()) {

                builder.add(TourGuide.init(getActivity())
                                .setToolTip(new ToolTip()
                                        .setTitle(getString(R.string.tooltip_service_title))
                                        .setDescription(getString(R.string.tooltip_service_desc))
                                        .setGravity(Gravity.BOTTOM)
                                        .setButtonTitle(getString(R.string.tooltip_button_final_title))
                                        .setAnchor(1)
                                        .setListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Tapping the tooltip button or the circle overlay
                                                // stores the hide flag, so the tooltip is offered
                                                // only until the first dismissal, then moves the
                                                // tour on.
                                                DataService.getStorage().hideSideMenuToolTip(true);
                                                tourGuide.next();
                                            }
                                        }))
                                .setOverlay(new Overlay()
                                        .setStyle(Overlay.Style.Circle)
                                        .setEnterAnimation(mEnterAnimation)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DataService.getStorage().hideSideMenuToolTip(true);
                                                tourGuide.next();
                                            }
                                        }))
                                .playLater(getActivity().findViewById(R.id.ivRight))
                );

                // The sequence advances through overlay listeners; the default rectangle overlay
                // has an empty click handler, so taps on it do not advance the tour.
                tourGuide = TourGuide.init(getActivity())
                        .playInSequence(builder
                                        .setDefaultOverlay(new Overlay()
                                                .setStyle(Overlay.Style.Rectangle)
                                                .setEnterAnimation(mEnterAnimation)
                                                .setExitAnimation(mExitAnimation)
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                }))
                                        .setContinueMethod(Sequence.ContinueMethod.OverlayListener).build()
                        );
            } else {
                // Posting delays the scroll until the view has been laid out, so fullScroll acts
                // on the final content height.
                svContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        svContainer.getRefreshableView().fullScroll(View.FOCUS_UP);
                    }
                });
                svContainer.onRefreshComplete();
            }
        }
    }

    /**
     * May return null; onResume treats null as "not loaded yet" and triggers a fetch.
     */
    protected abstract ServicePlan getData();

    protected abstract void setData(ServicePlan data);

    /**
     * forceRefresh is true for pull refresh and the reload button, false for the first load in
     * onResume.
     */
    protected abstract IService<ServicePlan> getService(boolean forceRefresh);

    /**
     * Used for analytics labels and for the "Mobile - Local" divider check in setViewData.
     */
    protected abstract String getScreenName();
}
