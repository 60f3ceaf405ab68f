/*
 * Shows the roaming dashboard: usage bars, notice messages and buttons that open the roaming
 * sub-screens. Roaming data is cached in GlobalVariables; onResume fetches it when nothing is
 * cached or the refresh flag is set, and otherwise redraws from the cache. A successful fetch
 * stores the result, clears the flag and calls setViewData. setViewData rebuilds the dynamic rows,
 * then follows a pending route or, the first time only, starts a tooltip tour on the settings
 * button. Pull-to-refresh and the reload button fetch with force true, and route names from
 * RoutePaths map onto the same button handlers a tap would use.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Link;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.roaming.Notice;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingUsage;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.fragments.usage.UsageDetailFragment;
import com.fennofen.mysingtel.ui.fragments.usage.addon.AddOnFragment;
import com.fennofen.mysingtel.ui.widgets.RoundedBarGroup;
import com.fennofen.mysingtel.ui.widgets.tooltip.ITour;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.squareup.picasso.Picasso;

public class RoamingFragment extends BaseRouteFragment implements View.OnClickListener, RoutePaths.Roaming, ITour {

    /**
     * llUsageBars and llExtraInfo hold the views built at runtime; llContent and llNoData are
     * swapped between success and failure.
     */
    LinearLayout llContent;
    LinearLayout llNoData;
    LinearLayout llUsageBars;
    LinearLayout llRoamingAlerts;
    LinearLayout llExtraInfo;
    PullToRefreshScrollView containerView;
    /**
     * Created by launchGuide and kept so that either dismiss listener can clean it up.
     */
    TourGuide tourGuide;

    @Override
	public void onResume() {
		super.onResume();
		// Data is drawn from here rather than from onCreateView, so coming back to this screen
		// redraws it or refetches.
		if ( GlobalVariables.getRoamingInfo() == null || GlobalVariables.isRefreshRoamingUsage() ) {
            // force false lets the service decide; pull-to-refresh and reload pass true.
            refreshData(false);
        } else {
            setViewData();
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roaming, container, false);
        initViews(view);

        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming");
        return view;
    }

    private void initViews(View view) {
        containerView = (PullToRefreshScrollView) view.findViewById(R.id.containerView);
        // Pulling is allowed from the top only.
        containerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		llNoData = (LinearLayout) view.findViewById(R.id.noData);
		llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llRoamingAlerts = (LinearLayout) view.findViewById(R.id.llRoamingAlerts);
        llExtraInfo = (LinearLayout) view.findViewById(R.id.llExtraInfo);
        llUsageBars = (LinearLayout) view.findViewById(R.id.llUsageBars);

        view.findViewById(R.id.tvRoamingPlans).setOnClickListener(this);
        view.findViewById(R.id.tvRoamingAddOns).setOnClickListener(this);
        view.findViewById(R.id.tvRoamingSetting).setOnClickListener(this);
        view.findViewById(R.id.tvRoamingAlerts).setOnClickListener(this);
        view.findViewById(R.id.tvRoamingGuide).setOnClickListener(this);
        view.findViewById(R.id.tvRoamingRatesInfo).setOnClickListener(this);
        // The reload button sits inside the no-data layout, so it can only be tapped after a
        // failure.
        llNoData.findViewById(R.id.btnReload).setOnClickListener(this);
        containerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // This path calls fetchData directly, so no progress dialog is shown;
                // onRefreshComplete in both listeners ends the pull state.
                fetchData( true );
            }

        });
    }

    private void setViewData() {
        try {
			// Clearing first keeps repeated calls from stacking duplicate bars and notices.
			cleanUsageData();
            llContent.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);

            RoamingInfo info = GlobalVariables.getRoamingInfo();
            // Any exception in this block, including one from a null info or list or a bad number,
            // goes to the catch, which shows the no-data view.
            for (RoamingUsage usage : info.getRoamingUsageList()) {
                addUsageBars( usage );
            }
            // Messages are optional; when they are absent only the bars are drawn.
            if (info.getMessages() != null) {
                for (Notice notice : info.getMessages()) {
                    addNoticeMessage(notice);
                }
            }
            // The alerts section is hidden when roaming is disabled in the data-limit alerts; this
            // container is not rebuilt, so only its visibility changes.
            llRoamingAlerts.setVisibility(info.getDataLimitAlerts().isDisableRoaming() ? View.GONE : View.VISIBLE);
		} catch ( Exception ex ) {
            ex.printStackTrace();
			cleanUsageData();
            llContent.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
		}

		// The tour starts only when executeRoute returns false, no tooltip is already showing, the
		// user has not dismissed it before and no route path is left.
		if ( !executeRoute() && !GlobalVariables.isToolTipInPlace && !DataService.getStorage().isHideRoamingToolTip() && !RoutePaths.hasNextPath() ) {
			launchGuide();
		}
	}

	/**
	 * Shows the dialog that both fetch listeners hide.
	 */
	public void refreshData( boolean force ) {
		showProgressDialog();
		fetchData( force );
	}

	private void fetchData( final boolean force ) {
		RoamingService.getUsage( force ).setSuccessListener( new IService.OnSuccessListener<RoamingInfo>() {
			@Override
			public void onSuccess( RoamingInfo result ) {
				// The flag is cleared and the cache set before setViewData, which reads the cache
				// back from GlobalVariables.
				GlobalVariables.setRefreshRoamingUsage( false );
				GlobalVariables.setRoamingInfo( result );
				hideProgressDialog();
				setViewData();
				containerView.onRefreshComplete();
			}
		} ).setFailListener( new IService.OnFailListener() {
			@Override
			public void onFail( Response response ) {
				hideProgressDialog();
                containerView.onRefreshComplete();
				// codes 3 and 2001 end the session, 32 goes to the activity's failure handling
				if ( response != null && (response.getCode() == 3 || response.getCode() == 2001) ) {
					((MainActivity) getActivity()).sessionTimeout();
				} else if ( response != null && response.getCode() == ResponseCode.FORCE_UPGRADE ) {
					((MainActivity) getActivity()).handleFailed( response );
				} else {
					// For any other failure, or a null response, the screen falls back to no-data
					// and a pending route is still followed.
					cleanUsageData();
					llContent.setVisibility(View.GONE);
					llNoData.setVisibility(View.VISIBLE);

					if (RoutePaths.hasNextPath()) {
						executeRoute();
					}
				}
			}
		} ).execute();
	}

    private void cleanUsageData() {
		// The alerts section is left in place; only its visibility changes in setViewData.
		llUsageBars.removeAllViews();
		llExtraInfo.removeAllViews();
	}

    private void addUsageBars(final RoamingUsage data) {
        // Usages not flagged for display add no bar.
        if (data.isDisplayRoamingDataUsage()) {
            final RoundedBarGroup usageBar = ( RoundedBarGroup ) LayoutInflater.from( getActivity() ).inflate( R.layout.item_usage_bar, llUsageBars, false );

            // A limit containing ".00" drops its decimals, e.g. "10.00" becomes "10" while "10.50"
            // stays; then {0} gets the number and {1} the unit, so "{0} {1}" with "GB" gives "10
            // GB".
            String usageLimit = data.getUsageLimitTemplate().replace( "{0}", data.getUsageLimit().contains( ".00" ) ? data.getUsageLimit().split( "\\." )[0] : data.getUsageLimit() ).replace( "{1}", data.getUsageLimitUnit() );
            // For that example the suffix is " / 10 GB", and the detail screen gets the same text.
            final String suffix = " / " + usageLimit;
            // getUsage is a string parsed as a float; a non-numeric value throws and lands in
            // setViewData's catch.
            usageBar.setTitleAttributes( Float.valueOf( data.getUsage() ), data.getUsageUnit(), data.getUsageTemplate(), suffix );
            // The percentage is rounded to an int, e.g. 45.6 gives 46, and the detail screen gets
            // the same rounding.
            usageBar.setBarAttributes( ContextCompat.getColor(getContext(), R.color.roaming_bar), (int) Math.round( data.getUsagePercentage() ) );
			llUsageBars.addView( usageBar );
			// The tap passes the same values to the detail screen, so it matches the bar.
			usageBar.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
                    AnalyticTracker.trackByEventName(getActivity(), "usage bar tapped", "Mobile - Roaming - Usage Detail", "usage_bar_tapped");
                    switchFragment(UsageDetailFragment.newInstance(
                            getString(R.string.usage_roaming_title),
                            Float.valueOf(data.getUsage()),
                            data.getUsageUnit(),
                            data.getUsageTemplate(),
                            (int) Math.round(data.getUsagePercentage()),
                            R.color.roaming_bar,
                            suffix,
                            data.getDetail()
                    ));
				}

			} );
        }
    }

    private void addNoticeMessage(Notice notice) {
        // Inflated with llExtraInfo as parent for layout params but not attached until addView
        // below.
        View noticeView = LayoutInflater.from(getActivity()).inflate(R.layout.item_usage_message, llExtraInfo, false);
        ((TextView) noticeView.findViewById(R.id.tvHeader)).setText(notice.getHeader());
        ((TextView) noticeView.findViewById(R.id.tvMessage)).setText(((MainActivity) getActivity()).getLinkText(notice));
        ((TextView) noticeView.findViewById(R.id.tvMessage)).setMovementMethod(new LinkMovementMethod());
		// The icon loads asynchronously; if loading fails the disclaimer drawable is shown.
		Picasso.get()
               .load(notice.getIcon())
               .error(R.drawable.icon_disclaimer)
               .into((ImageView) noticeView.findViewById(R.id.ivInfoIcon));

        llExtraInfo.addView(noticeView);
    }

    @Override
	public void onClick( View view ) {
		// A null view does nothing, which also covers a route whose findViewById returned null.
		if ( view != null ) {
			Fragment fragment = null;
			switch ( view.getId() ) {
				case R.id.tvRoamingPlans:
                    AnalyticTracker.trackByEventName(getActivity(), "roaming plan button tapped", "Mobile - Roaming - Roaming Plans by plan", "item_click");
					fragment = new RoamingPlanFragment();
					break;
				case R.id.tvRoamingAddOns:
                    AnalyticTracker.trackByEventName(getActivity(), "roaming addon button tapped", "Mobile - All add-ons", "item_click");
					// The add-on screen is opened with a fixed category key.
					fragment = AddOnFragment.getInstance( "basicroamingaddons" );
					break;
				case R.id.tvRoamingSetting:
                    AnalyticTracker.trackByEventName(getActivity(), "roaming settings button tapped", "Mobile - Roaming - Roaming settings", "item_click");
                    // Settings need cached data-limit alerts; without them an alert is shown and
                    // no fragment is opened.
                    if (GlobalVariables.getRoamingInfo() != null && GlobalVariables.getRoamingInfo().getDataLimitAlerts() != null) {
						fragment = new RoamingSettingsFragment();
					} else {
						((BaseActivity) getActivity()).showAlert( getString( R.string.settings_unavaliable ) );
					}
					break;
				case R.id.tvRoamingAlerts:
                    AnalyticTracker.trackByEventName(getActivity(), "roaming alert button tapped", "Mobile - Roaming - Roaming alerts settings", "item_click");
					fragment = new RoamingAlertFragment();
					break;
				case R.id.tvRoamingGuide:
                    AnalyticTracker.trackByEventName(getActivity(), "roaming guide button tapped", "Mobile - Roaming - Roaming User Guide", "item_click");
					( (BaseActivity) getActivity() ).showLink(new Link("Roaming User Guide", HttpHelper.getEcapsUrl() + "/redirect.jsp?a=roaminguserguide&agent=" + GlobalVariables.getUserAgent()));
					break;
				case R.id.tvRoamingRatesInfo:
					AnalyticTracker.trackByEventName( getActivity(), "roaming rates & info button tapped", "Mobile - Roaming - Rates and information", "item_click" );
					fragment = new RoamingInfoFragment();
					break;
				case R.id.btnReload:
					AnalyticTracker.trackByEventName( getActivity(), "reload button tapped", "Mobile - Roaming", "item click" );
					// Reload forces a fresh fetch and shows the progress dialog.
					refreshData( true );
					break;
			}
			if ( fragment != null ) {
				switchFragment( fragment );
			}
		}

	}

	/**
	 * Navigation only happens when the host is MainActivity and is added with true, matching the
	 * other roaming screens.
	 */
	private void switchFragment( Fragment fragment ) {
		if ( fragment != null && getActivity() instanceof MainActivity ) {
			((MainActivity) getActivity()).switchFragment( fragment, true );
		}
	}

	@Override
	public boolean onExecuteRoute() {
		// Takes the next route path and turns it into the same click a user would make; an unknown
		// name clears every path and returns false.
		boolean hasNext = false;

		if ( RoutePaths.hasNextPath() ) {
			hasNext = true;
			String nextPath = RoutePaths.getNextPath();
			// Matching ignores case, so "Alert" and "alert" both open alerts.
			switch ( nextPath.toLowerCase() ) {
				case "alert":
					onClick( getView().findViewById( R.id.tvRoamingAlerts ) );
					break;
				case "plan":
					onClick( getView().findViewById( R.id.tvRoamingPlans ) );
					break;
				case "addons":
					onClick( getView().findViewById( R.id.tvRoamingAddOns ) );
					break;
				case "setting":
					onClick( getView().findViewById( R.id.tvRoamingSetting ) );
					break;
				case "guide":
					onClick( getView().findViewById( R.id.tvRoamingGuide ) );
					break;
				case "info":
					onClick( getView().findViewById( R.id.tvRoamingRatesInfo ) );
					break;
				default:
					hasNext = false;
					RoutePaths.clear();
					break;
			}
		}

		return hasNext;
    }

	@Override
	public void onPause() {
		// Ends any pull-to-refresh still running before the fragment pauses.
		containerView.onRefreshComplete();
		super.onPause();
	}

	@Override
	public void launchGuide() {
		// Set before anything else so that a later setViewData does not start a second tour.
		GlobalVariables.isToolTipInPlace = true;

		// Both fades last 600 ms, and setFillAfter keeps the final alpha when they end.
		Animation enterAnimation = new AlphaAnimation( 0f, 1f );
		enterAnimation.setDuration( 600 );
		enterAnimation.setFillAfter( true );

		Animation exitAnimation = new AlphaAnimation( 1f, 0f );
		exitAnimation.setDuration( 600 );
		exitAnimation.setFillAfter( true );

		// The overlay click and the tooltip button do the same three steps: clean up the tour,
		// store that the tooltip is hidden for good, and clear the global flag.
		Overlay overlay = new Overlay().setStyle( Overlay.Style.Rectangle ).setEnterAnimation( enterAnimation ).setExitAnimation( exitAnimation ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				tourGuide.cleanUp();
				DataService.getStorage().hideRoamingToolTip( true );
				GlobalVariables.isToolTipInPlace = false;
			}
		} );

		this.tourGuide = TourGuide.init( getActivity() )
				.setToolTip( new ToolTip()
						.setTitle( getString( R.string.tooltip_roaming_settings_title ) )
						.setDescription( getString( R.string.tooltip_roaming_settings_desc ) )
						.setGravity( Gravity.TOP )
						.setButtonTitle( getString( R.string.tooltip_button_final_title ) )
						.setAnchor( 0 )
						.setListener( new View.OnClickListener() {
							@Override
							public void onClick( View v ) {
								tourGuide.cleanUp();
								DataService.getStorage().hideRoamingToolTip( true );
								GlobalVariables.isToolTipInPlace = false;
							}
						} ) )
				.setOverlay( overlay );
		// Scrolling and anchoring happen after the tour is built, because focusOnView uses
		// tourGuide.
		focusOnView();
	}

	private final void focusOnView() {
		// Posted to the view's message queue, so the scroll runs after the current work on the UI
		// thread.
		containerView.post( new Runnable() {
			@Override
			public void run() {
				ScrollView sv = containerView.getRefreshableView();
				// Scrolls to the bottom of the content so the settings button is on screen before
				// the tour points at it.
				sv.scrollTo( 0, sv.getChildAt( 0 ).getBottom() );
				// The activity can be gone by the time the post runs; then the tour is not played.
				if ( getActivity() != null ) {
					tourGuide.playOn( getActivity().findViewById( R.id.tvRoamingSetting ) );
				}
			}
		} );
	}
}
