/*
 * Shows a bundle's name, description, member services and grouped action links, loaded through
 * UsageService and rebuilt into linear layouts after every fetch and resume. The first resume
 * requests data unforced with a progress dialog, while pull-to-refresh and the reload button
 * request it forced. A failure either hands off to MainActivity or switches to the no-data panel.
 * After each redraw it tries the pending route. If none runs, it may start a one-step tooltip tour
 * on the activity's ivRight view, which stays dismissed once storage records it as hidden.
 */
package com.fennofen.mysingtel.ui.fragments.usage;

import android.os.Bundle;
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
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.domain.usage.bundle.BundleAction;
import com.fennofen.mysingtel.domain.usage.bundle.BundleActionItem;
import com.fennofen.mysingtel.domain.usage.bundle.BundleInfo;
import com.fennofen.mysingtel.domain.usage.bundle.BundleItem;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.widgets.tooltip.ITour;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.Sequence;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ProfileUtil;
import com.fennofen.mysingtel.util.ResponseCode;
import com.squareup.picasso.Picasso;

public class BundleUsageFragment extends BaseUsageFragment implements ITour {
    /**
     * Returned by getSupportTypes; this screen claims only the "bundle" type.
     */
    private static final String[] SUPPORT_TYPES = new String[]{"bundle"};

    LinearLayout llNoData, llContent, llServices, llActions;
    PullToRefreshScrollView svContainer;
    TextView tvBundleTitle, tvBundleDesc;
    Button btnReload;
    /**
     * Assigned in launchGuide after the tooltip step is built. The step's click listeners read
     * this field at tap time, so it is already set when they run.
     */
    TourGuide tourGuide;

    /**
     * Latest loaded data. It stays null until the first successful fetch, and onResume uses that
     * to choose between loading and redrawing.
     */
    private BundleInfo bundleInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bundle_usage, container, false);
        initView(view);
        AnalyticTracker.trackByScreenName(getActivity(), "NonMobile - Bundle");
        return view;
    }

    private void initView(View view) {
        svContainer = (PullToRefreshScrollView) view.findViewById(R.id.svContainer);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llNoData = (LinearLayout) view.findViewById(R.id.noData);
        tvBundleTitle = (TextView) view.findViewById(R.id.tvBundleTitle);
        tvBundleDesc = (TextView) view.findViewById(R.id.tvBundleDesc);
        btnReload = (Button) view.findViewById(R.id.btnReload);
        // Pull-to-refresh calls fetchData directly, so unlike refreshData no progress dialog is
        // shown. Both fetch callbacks call onRefreshComplete to end the pull state.
        svContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                fetchData(true);
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(getActivity(), "reload button", "Bundle", "button_press");
                refreshData(true);
            }
        });

        llServices = (LinearLayout) view.findViewById(R.id.llServices);
        llActions = (LinearLayout) view.findViewById(R.id.llActions);
    }

    /**
     * Requires bundleInfo to be non-null. It runs after every successful fetch and on every resume
     * that already has data, so both containers are rebuilt from scratch each time.
     */
    private void setViewData() {
        llNoData.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
        tvBundleTitle.setText(bundleInfo.getName());
        tvBundleDesc.setText(bundleInfo.getDescription());

        // Clearing first keeps repeated calls from stacking duplicate service and action rows.
        llServices.removeAllViews();
        llActions.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // A null or empty services array simply leaves the services section empty.
        if (bundleInfo.getServices() != null && bundleInfo.getServices().length > 0) {
            for (final BundleItem item : bundleInfo.getServices()) {
                View convertView = inflater.inflate(R.layout.item_bundle_service, llServices, false);
                TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
                ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                tvName.setText(item.getName());
                // Prefix and number are joined with no separator; for example, prefix "A-" and
                // number "123" show "A-123".
                tvDescription.setText(item.getPrefix() + item.getServiceNumber());
                Picasso.get().load(item.getIcon()).noFade().into(ivIcon);
                // On tap, the service is looked up in the user profile by its type and msisdn. If
                // no matching account is found, nothing happens; otherwise MainActivity switches
                // to that account.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceAccount serviceAccount = ProfileUtil.getServiceAccount(GlobalVariables.getUserProfile(), item.getType(), item.getMsisdn());
                        if (serviceAccount != null) {
                            ((MainActivity) getActivity()).OnAccountSelected(serviceAccount);
                        }
                    }
                });
                llServices.addView(convertView);
            }
        }

        if (bundleInfo.getActions() != null && bundleInfo.getActions().length > 0) {
            // Each action becomes a titled group view. Its items are inflated into that group's
            // own llItems container before the group is added to llActions.
            for (BundleAction action : bundleInfo.getActions()) {
                View groupView = inflater.inflate(R.layout.item_action_group, llActions, false);
                TextView tvGroupName = (TextView) groupView.findViewById(R.id.tvGroupName);
                final LinearLayout llItems = (LinearLayout) groupView.findViewById(R.id.llItems);
                tvGroupName.setText(action.getTitle());
                for (final BundleActionItem item : action.getItems()) {
                    View convertView = inflater.inflate(R.layout.item_more_child, llItems, false);
                    TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                    // If the icon fails to load, the icon_mobileshare drawable is shown instead.
                    Picasso.get().load(item.getIcon()).noFade().error(R.drawable.icon_mobileshare).into(ivIcon);
                    tvTitle.setText(item.getLabel());
                    // A tap hands the item's label and URL to the hosting activity's
                    // startCallback.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) getActivity()).startCallback(item.getLabel(), item.getUrl());
                        }
                    });
                    llItems.addView(convertView);
                }
                llActions.addView(groupView);
            }
        }

        // launchGuide runs only when executeRoute returns false. This fragment's own
        // onExecuteRoute always returns false.
        if (!executeRoute()) {
            launchGuide();
        }
    }

    @Override
    public boolean onExecuteRoute() {
        return false;
    }


    @Override
    public void refreshData(boolean isForce) {
        // The progress dialog is shown before the request, and both the success and failure
        // listeners hide it.
        showProgressDialog();
        fetchData(isForce);
    }

    private void fetchData(boolean isForce) {
        // isForce is passed straight to UsageService.getBundleInfo. Both listeners are attached
        // before execute starts the request.
        UsageService.getBundleInfo(isForce).setSuccessListener(new IService.OnSuccessListener<BundleInfo>() {
            @Override
            public void onSuccess(BundleInfo result) {
                // The result must be stored before setViewData runs, because setViewData reads it
                // from the field.
                bundleInfo = result;
                setViewData();
                hideProgressDialog();
                svContainer.onRefreshComplete();
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                svContainer.onRefreshComplete();
                // Codes 3 and 2001 go to MainActivity's sessionTimeout, and FORCE_UPGRADE goes to
                // handleFailed. Any other failure, including a null response, shows the no-data
                // panel with its reload button.
                if (response != null && (response.getCode() == 3 || response.getCode() == 2001)) {
                    ((MainActivity) getActivity()).sessionTimeout();
                } else if (response != null && response.getCode() == ResponseCode.FORCE_UPGRADE) {
                    ((MainActivity) getActivity()).handleFailed(response);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    @Override
    public void onResume() {
        // The title is set on every resume. The first resume fetches unforced with a progress
        // dialog; later resumes redraw from the held data without a request.
        super.onResume();
        setActionBarTitle("Bundle");
        if (bundleInfo == null)
            refreshData(false);
        else
            setViewData();
    }

    @Override
    public String[] getSupportTypes() {
        return SUPPORT_TYPES;
    }

    @Override
    public void launchGuide() {
        // Fade-in and fade-out each last 600 ms, and setFillAfter keeps the view at the
        // animation's end state.
        Sequence.SequenceBuilder builder = new Sequence.SequenceBuilder();
        Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
        mEnterAnimation.setDuration(600);
        mEnterAnimation.setFillAfter(true);
        Animation mExitAnimation = new AlphaAnimation(1f, 0f);
        mExitAnimation.setDuration(600);
        mExitAnimation.setFillAfter(true);
        // The tour is skipped while GlobalVariables.isToolTipInPlace is true. Otherwise it runs
        // only until storage records the side menu tooltip as hidden.
        if (!GlobalVariables.isToolTipInPlace) {
            Storage storage = DataService.getStorage();
            if (!storage.isHideSideMenuToolTip()) {
                // A single step anchored on the activity's ivRight view, with a circular overlay.
                // Its button and its overlay both mark the tooltip hidden in storage and advance
                // tourGuide, so the storage check above skips it on later redraws.
                builder.add(TourGuide.init(getActivity()).setToolTip(new ToolTip()
                        .setTitle(getString(R.string.tooltip_service_title))
                        .setDescription(getString(R.string.tooltip_service_desc))
                        .setGravity(Gravity.BOTTOM)
                        .setButtonTitle(getString(R.string.tooltip_button_final_title))
                        .setAnchor(1)
                        .setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataService.getStorage().hideSideMenuToolTip(true);
                                tourGuide.next();
                            }
                        })).setOverlay(new Overlay().setStyle(Overlay.Style.Circle)
                        .setEnterAnimation(mEnterAnimation)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataService.getStorage().hideSideMenuToolTip(true);
                                tourGuide.next();
                            }
                        })).playLater(getActivity().findViewById(R.id.ivRight)));

                // Builds the sequence with a rectangle default overlay that uses both animations
                // and OverlayListener continuation. The resulting guide is kept in tourGuide so
                // the step's listeners can advance it.
                tourGuide = TourGuide.init(getActivity()).playInSequence(
                        builder.setDefaultOverlay(new Overlay()
                                .setStyle(Overlay.Style.Rectangle)
                                .setEnterAnimation(mEnterAnimation)
                                .setExitAnimation(mExitAnimation)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }))
                                .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                                .build()
                );
            } else {
                // Once the tooltip is dismissed, the scroll to the top is posted so it runs after
                // pending layout, and any pull-refresh state is ended.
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
}
