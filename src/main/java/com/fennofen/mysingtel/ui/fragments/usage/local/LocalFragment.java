/*
 * Shows the local mobile usage screen: it fetches usage through LocalService, caches the result in
 * GlobalVariables, and renders it as rounded bars for talktime, SMS and data, plus one inflated
 * bar per Wi-Fi and bonus data plan. Accounts flagged by isNuovo get the pooled-unit layout;
 * others get the per-line layout, with optional mobile share controls. After each render, a
 * pending route path wins; otherwise the tooltip tour runs, or if every tour step is already
 * hidden, an upsell alert shown at most once per 30-day window per msisdn. Taps on controls, bars,
 * tour steps and the alert all end in MainActivity.switchFragment.
 */
package com.fennofen.mysingtel.ui.fragments.usage.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.Storage;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.domain.usage.local.LocalBonusDataUsage;
import com.fennofen.mysingtel.domain.usage.local.LocalDataUsage;
import com.fennofen.mysingtel.domain.usage.local.LocalSMSUsage;
import com.fennofen.mysingtel.domain.usage.local.LocalUsage;
import com.fennofen.mysingtel.domain.usage.local.LocalVoiceUsage;
import com.fennofen.mysingtel.domain.usage.local.LocalWifiUsage;
import com.fennofen.mysingtel.domain.usage.local.UsageInfo;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LocalService;
import com.fennofen.mysingtel.service.PrepaidService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.fragments.more.topup.PrepaidOptionsFragment;
import com.fennofen.mysingtel.ui.fragments.usage.MobileUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.UsageDetailFragment;
import com.fennofen.mysingtel.ui.fragments.usage.addon.AddOnFragment;
import com.fennofen.mysingtel.ui.fragments.usage.alerts.AlertFragment;
import com.fennofen.mysingtel.ui.widgets.RoundedBarGroup;
import com.fennofen.mysingtel.ui.widgets.tooltip.ITour;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.Sequence;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * View clicks and clicks on the upsell alert's buttons both arrive here, and both end in the
 * two-argument onClick so navigation is decided in one place.
 */
public class LocalFragment extends BaseRouteFragment implements View.OnClickListener, DialogInterface.OnClickListener ,
																RoutePaths.Local, ITour{

	/**
	 * Pull-to-refresh wrapper around the scrolling content; its refresh indicator has to be
	 * stopped with onRefreshComplete on failure, in checkTooltip and in onPause.
	 */
	PullToRefreshScrollView containerView;
	RoundedBarGroup talktime, sms, data;
	TextView easyMobileUnits, tvPeriod;
	View tvTweak, tvAddOns;
	View alertSettingsLayout;
	LinearLayout llMessage, llNoData, llContent;
	LinearLayout llWifiUsageBars, llBonusDataUsageBars;
	/**
	 * Reset on every setViewData and set by the layout branch that applies; onExecuteRoute reads
	 * them to decide whether the mobileshare and tweakplan routes may open anything.
	 */
	boolean isMobileShare, isEasyMobile;
	View tweakLayout, llPeriod, mobileShareLayout;
	/**
	 * Stored upsell dates are written and read with this same pattern and the default locale, so
	 * changing it makes earlier stored strings fail to parse in validationDates, which then shows
	 * no alert.
	 */
	DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, E");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_local, container, false);
		initViews(view);
		// Runs on every view creation, so returning to this tab from the back stack counts as
		// another screen view.
		AnalyticTracker.trackByScreenName(this.getActivity(), "Mobile - Local");

		return view;
	}

	private void initViews(View view) {
		tvTweak = view.findViewById(R.id.tvTweak);
		tvAddOns = view.findViewById(R.id.tvAddOns);
		llPeriod = view.findViewById(R.id.llPeriod);
		tweakLayout = view.findViewById(R.id.tweakLayout);
		mobileShareLayout = view.findViewById(R.id.mobileShareLayout);
		containerView = (PullToRefreshScrollView)view.findViewById(R.id.containerView);
		// Only a pull down from the top starts a refresh.
		containerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		talktime = (RoundedBarGroup) view.findViewById(R.id.talktime);
		sms = (RoundedBarGroup) view.findViewById(R.id.sms);
		data = (RoundedBarGroup) view.findViewById(R.id.data);

		easyMobileUnits = (TextView) view.findViewById(R.id.tvEasyMobileUnits);
		tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);
		alertSettingsLayout = view.findViewById(R.id.alertSettingsLayout);
		llMessage = (LinearLayout)view.findViewById(R.id.llMessage);
		llNoData = (LinearLayout)view.findViewById(R.id.noData);
		llContent = (LinearLayout)view.findViewById(R.id.llContent);
		llWifiUsageBars = (LinearLayout)view.findViewById(R.id.llWifiUsageBars);
		llBonusDataUsageBars = (LinearLayout)view.findViewById(R.id.llBonusDataUsageBars);

		// Every control below routes to onClick(View), which dispatches on the view id.
		tvTweak.setOnClickListener(this);
		tvAddOns.setOnClickListener(this);
		view.findViewById(R.id.tvPlan).setOnClickListener(this);
		view.findViewById(R.id.tvSettings).setOnClickListener(this);
		view.findViewById(R.id.tvMobileShare).setOnClickListener(this);
		view.findViewById(R.id.tvPrepaidTopup).setOnClickListener(this);

		llNoData.findViewById(R.id.btnReload).setOnClickListener(this);

		view.findViewById(R.id.tvAlertSettings).setOnClickListener(this);
		
		// A pull refresh calls fetchData directly rather than refreshData, so no progress dialog
		// appears on top of the pull indicator.
		containerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				fetchData(true);
			}
		});
        
        view.findViewById(R.id.btnReload).setOnClickListener(this);
	}
	
	/**
	 * Hides every optional section and removes the dynamically added message, Wi-Fi and bonus
	 * views, so a re-render never stacks duplicates; callers decide between llContent and llNoData
	 * themselves.
	 */
	private void cleanUsageData(){
		llPeriod.setVisibility(View.GONE);
		tweakLayout.setVisibility(View.GONE);
		mobileShareLayout.setVisibility(View.GONE);
		easyMobileUnits.setVisibility(View.GONE);
		talktime.setVisibility(View.GONE);
		sms.setVisibility(View.GONE);
		data.setVisibility(View.GONE);
		
		llMessage.removeAllViews();
		llWifiUsageBars.removeAllViews();
		llBonusDataUsageBars.removeAllViews();
	}
	
	/**
	 * Entry point used by onResume (force false) and the reload button (force true); the dialog
	 * shown here is hidden in both service listeners.
	 */
	public void refreshData(boolean force) {
		showProgressDialog();
		fetchData(force);
	}

	private void fetchData(boolean force) {
		// The force flag is passed through unchanged to the service; listeners are attached before
		// execute so neither outcome is missed.
		LocalService.getUsage(force)
		.setSuccessListener(new IService.OnSuccessListener<LocalUsage>() {

			@Override
			public void onSuccess(LocalUsage result) {
				
				// Clearing the refresh flag makes the next onResume render the cached result
				// instead of fetching again.
				GlobalVariables.setRefreshLocalUsage(false);
				GlobalVariables.setLocalUsage(result);
				
				hideProgressDialog();
				// setViewData reads the usage back from GlobalVariables, which is why the result
				// is stored first.
				setViewData();
			}
		})
		.setFailListener(new IService.OnFailListener() {

			@Override
			public void onFail(Response response) {
				hideProgressDialog();
				// On success the indicator is stopped only in checkTooltip, not here.
				containerView.onRefreshComplete();
				// Codes 3 and 2001 both go to the session timeout handler and FORCE_UPGRADE goes
				// to the generic failure handler; any other code, or a null response, falls
				// through to the no-data panel with its reload button.
				if(response != null && (response.getCode() == 3 || response.getCode() == 2001)){
					((MainActivity)getActivity()).sessionTimeout();
				}else if(response != null && response.getCode() == ResponseCode.FORCE_UPGRADE){
					((MainActivity)getActivity()).handleFailed(response);
				}else{
					cleanUsageData();
					llNoData.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
				}
			}
		})
		.execute();
	}

	/**
	 * Renders whatever usage is cached, then hands control to routing or the tooltip and upsell
	 * flow; it also runs on every resume when nothing needs fetching.
	 */
	private void setViewData() {
		// The layout branches catch their own exceptions per section, so this outer catch sees
		// only failures outside those sections, such as in cleanUsageData or the period text.
		final LocalUsage r = GlobalVariables.getLocalUsage();
		try {
			cleanUsageData();
			
			llContent.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);

			// Cleared before branching, so a route after a render only sees the flags for the
			// current account type.
			isMobileShare = false;
			isEasyMobile = false;
			
			// With a null result the content panel stays visible but empty, since cleanUsageData
			// has hidden every section.
			if(r != null){
				if(!StringUtility.isEmptyString(r.getUsagePeriod())){
					tvPeriod.setText(r.getUsagePeriod());
					llPeriod.setVisibility(View.VISIBLE);
				}
				if(r.isNuovo()){
					setViewForEasyMobileAccount(r);
				}else{
					setViewForMobileNumber(r);
				}
			}
		} catch (Exception e) {
			cleanUsageData();
			llNoData.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
		}

		// A pending route path takes precedence; the tour and the upsell check only run when
		// executeRoute reports nothing was routed.
		if(!executeRoute()){
			checkTooltip();
		}
	}
	
	/**
	 * The roaming tab tooltip is not part of this check, so with the other three hidden the tour
	 * is skipped even if that step has not been shown yet.
	 */
	private void checkTooltip(){
		if(GlobalVariables.isToolTipInPlace) return;
		Storage storage = DataService.getStorage();
		if(storage.isHideUsageToolTip() && storage.isHideAddonToolTip() && storage.isHideSideMenuToolTip()){
			// Posted so the scroll runs after the freshly rendered content has been laid out.
			containerView.post(new Runnable(){
				@Override
				public void run() {
					containerView.getRefreshableView().fullScroll(View.FOCUS_UP);
				}
			});
			containerView.onRefreshComplete();
			// Without a tour the upsell check runs now; with a tour, each step's dismiss listener
			// calls checkUsage instead, so the alert follows the tour.
			checkUsage();
		}else{
			launchGuide();
		}
	}
	
	/**
	 * Returns early while a tooltip is on screen so the alert never opens over the tour.
	 */
	private void checkUsage(){
		if(GlobalVariables.isToolTipInPlace){
			return;
		}
			
		LocalUsage r = GlobalVariables.getLocalUsage();
		// Nothing happens when the upsell message is empty or null.
		if(!StringUtility.isEmptyString(r.getBbomUpsellMessage())){
		
			// The first time for this msisdn, today's date is stored and the alert shows at once;
			// afterwards the 30-day rule in validationDates decides.
			if(DataService.getStorage().getBbobShellDate(GlobalVariables.msisdn) == null){
					DataService.getStorage().setBbobShellDate(GlobalVariables.msisdn, dateFormat.format(new Date()));
					showExceedAlert(null, r.getBbomUpsellMessage(), r.isNuovo());
			}
			else
			{	
				validationDates(dateFormat.format(new Date()), DataService.getStorage().getBbobShellDate(GlobalVariables.msisdn));
			}		
		}
			
	}
	
	/**
	 * Both arguments are strings in dateFormat; formatting and then parsing today's date drops the
	 * time of day, so the span counts whole calendar days.
	 */
	private void validationDates(String currentDate, String savedDate){
		
		try {
			Date current = dateFormat.parse(currentDate);
			Date day	 = dateFormat.parse(savedDate);
			int diff	 = DateUtil.getDaySpan(day, current);
			
			// A span of 30 or more shows the alert again and restarts the window from today; with
			// a span of 29 nothing happens.
			if(diff > 29){
				DataService.getStorage().setBbobShellDate(GlobalVariables.msisdn, dateFormat.format(new Date()));
				showExceedAlert(null, GlobalVariables.getLocalUsage().getBbomUpsellMessage(), GlobalVariables.getLocalUsage().isNuovo());
				
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Sets isEasyMobile first, so the tweakplan route works even if every section below throws;
	 * each section has its own try so one bad section hides only itself.
	 */
	private void setViewForEasyMobileAccount(LocalUsage r){
		try {
			isEasyMobile = true;
			// The pending reallocation summary is added only when all three pending infos exist;
			// the six arguments fill the tweak_summary format in voice, SMS, data order, each as
			// allocated units followed by its pending usage text.
			if(r.getNuovoInfo().getPendingVoiceInfo() != null && 
				r.getNuovoInfo().getPendingSMSInfo() != null && 
				r.getNuovoInfo().getPendingDataInfo() != null){
				addInfoMessage(r.getNuovoInfo().getPendingReallocationMessage(), 
						new SpannableString(String.format(getString(R.string.tweak_summary), 
						r.getNuovoInfo().getPendingVoiceInfo().getAllocatedUnitAmount(), r.getNuovoInfo().getVoicePendingUsageText(),
						r.getNuovoInfo().getPendingSMSInfo().getAllocatedUnitAmount(), r.getNuovoInfo().getSmsPendingUsageText(),
						r.getNuovoInfo().getPendingDataInfo().getAllocatedUnitAmount(), r.getNuovoInfo().getDataPendingUsageText())));
			}
			
			// The unit total is the sum of the three current allocations. For example, 100 + 50 +
			// 200 gives 350. A missing current info throws, and the catch skips only the unit total,
			// while the talktime, SMS and data blocks still try on their own.
			easyMobileUnits.setText(String.format(getString(R.string.easy_mobile_units),
					r.getNuovoInfo().getNuovoInfo().getPlanName(),
					r.getNuovoInfo().getCurrentVoiceInfo().getAllocatedUnitAmount() + 
					r.getNuovoInfo().getCurrentSMSInfo().getAllocatedUnitAmount() + 
					r.getNuovoInfo().getCurrentDataInfo().getAllocatedUnitAmount()));
			easyMobileUnits.setVisibility(View.VISIBLE);
			// The tweak controls become visible only when everything above in this try block
			// succeeded.
			tweakLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {}
		
		try {
			if(r.getNuovoInfo().getCurrentVoiceInfo() != null){
				final UsageInfo usage = r.getNuovoInfo().getCurrentVoiceInfo();
				// The allocated units go into the suffix; for example a total text of 300 mins
				// with 100 units gives " / 300 mins (100 Units)".
				final String suffix = getTitleSuffix(r.getNuovoInfo().getVoiceTotalUsageText(), 
								usage.getAllocatedUnitAmount());
				// Voice amounts are truncated to int for the title, while the detail screen below
				// receives the untruncated amount.
				talktime.setTitleAttributes((int)usage.getUsageAmount(), usage.getUsageUnit(), 
						usage.getUsageTemplate(),suffix);
				talktime.setBarAttributes(ContextCompat.getColor(getContext(), R.color.easy_talkTime),usage.getPercentage());
				talktime.setVisibility(View.VISIBLE);
				
				// The listener captures the final usage and suffix, so the detail screen shows the
				// values from this render, not any later one.
				talktime.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticTracker.trackByEventName(getActivity(), "talktime bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
						switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_local_title), usage.getUsageAmount(), 
								usage.getUsageUnit(), usage.getUsageTemplate(), usage.getPercentage(), 
								R.color.easy_talkTime, suffix, usage.getDetail()));
					}
				});
			}
		} catch (Exception e) {}
		
		try {
			if(r.getNuovoInfo().getCurrentSMSInfo() != null){
				final UsageInfo usage = r.getNuovoInfo().getCurrentSMSInfo();
				final String suffix = getTitleSuffix(r.getNuovoInfo().getSmsTotalUsageText(), 
						usage.getAllocatedUnitAmount());
				sms.setTitleAttributes((int)usage.getUsageAmount(), usage.getUsageUnit(), 
						usage.getUsageTemplate(),suffix);
				sms.setBarAttributes(ContextCompat.getColor(getContext(), R.color.easy_sms),usage.getPercentage());
				sms.setVisibility(View.VISIBLE);
				sms.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticTracker.trackByEventName(getActivity(), "sms bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
						switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_local_title), usage.getUsageAmount(), 
								usage.getUsageUnit(), usage.getUsageTemplate(), usage.getPercentage(), 
								R.color.easy_sms, suffix, usage.getDetail()));
					}
				});
			}
		} catch (Exception e) {}
		
		try {
			if(r.getNuovoInfo().getCurrentDataInfo() != null){
				final UsageInfo usage = r.getNuovoInfo().getCurrentDataInfo();
				final String suffix = getTitleSuffix(r.getNuovoInfo().getDataTotalUsageText(), 
						usage.getAllocatedUnitAmount());
				// Data keeps fractional amounts, so it is cast to float rather than int.
				data.setTitleAttributes((float)usage.getUsageAmount(), usage.getUsageUnit(), 
						usage.getUsageTemplate(),suffix);
				data.setBarAttributes(ContextCompat.getColor(getContext(), R.color.easy_data),usage.getPercentage());
				data.setVisibility(View.VISIBLE);
				data.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticTracker.trackByEventName(getActivity(), "data plan bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
						switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_local_title), usage.getUsageAmount(), 
								usage.getUsageUnit(), usage.getUsageTemplate(), usage.getPercentage(), 
								R.color.easy_data, suffix, usage.getDetail()));
					}
				});
			}
		} catch (Exception e) {}
		
		setWifiDataUsageBar(r);
		setBonusDataUsageBar(r);
	}

	/**
	 * Per-line layout: mobile share controls appear when any one of the voice, SMS or data records
	 * belongs to a main line.
	 */
	private void setViewForMobileNumber(LocalUsage r){
		if((r.getUsageVoice() != null && r.getUsageVoice().isMainLine())
				|| (r.getUsagesms() != null && r.getUsagesms().isMainLine())
				|| (r.getDataPlan() != null && r.getDataPlan().isMainLine())){
			mobileShareLayout.setVisibility(View.VISIBLE);
			isMobileShare = true;
		}
		
		
		try {
			// A record with a non-empty usage message gets no bar at all; the bar stays hidden
			// from cleanUsageData and the message itself is not rendered here.
			if(r.getUsageVoice() != null && StringUtility.isEmptyString(r.getUsageVoice().getUsageMessage())) {
				final LocalVoiceUsage usage = r.getUsageVoice();
				// The limit template's {0} and {1} placeholders take the limit and its unit; for
				// example "{0} {1}" with 100 and mins gives the suffix " / 100 mins", and passing
				// 0 units leaves out the Units part.
				final String suffix = getTitleSuffix(usage.getUsageLimitTemplate(). 
						replace("{0}", usage.getUsageVoiceLimit()).replace("{1}", usage.getUsageLimitUnit()), 0);
				// A main line shows the total outgoing minutes, any other line its own outgoing
				// count; an exception here leaves the bar hidden because visibility is set only
				// after this call.
				talktime.setTitleAttributes(Integer.valueOf((usage.isMainLine())? usage.getTotOutgoingMin() : usage.getUsageVoiceOutgoing()).intValue(), 
						usage.getUsageUnit(), usage.getUsageTemplate(),suffix);
				// The percentage is rounded to the nearest whole number for the bar; for example
				// 62.5 becomes 63.
				talktime.setBarAttributes(ContextCompat.getColor(getContext(), R.color.local_talkTime),(int)Math.round(usage.getUsagePercentage()));
				talktime.setVisibility(View.VISIBLE);
				
				talktime.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticTracker.trackByEventName(getActivity(), "talk time bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
						switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_local_title), Integer.valueOf((usage.isMainLine())? usage.getTotOutgoingMin() : usage.getUsageVoiceOutgoing()).intValue(), 
								usage.getUsageUnit(), usage.getUsageTemplate(), (int)Math.round(usage.getUsagePercentage()), 
								R.color.local_talkTime, suffix, usage.getDetail()));
					}
				});
			}
		} catch (Exception e) {}

		try {
			if(r.getUsagesms() != null && StringUtility.isEmptyString(r.getUsagesms().getUsageMessage())) {
				final LocalSMSUsage usage = r.getUsagesms();
				final String suffix = getTitleSuffix(usage.getUsageLimitTemplate().
						replace("{0}", usage.getUsageSMSLimit()).replace("{1}", usage.getUsageLimitUnit()), 0);
				// Same main-line rule as voice, using total outgoing SMS for a main line.
				sms.setTitleAttributes(Integer.valueOf((usage.isMainLine())? usage.getTotOutgoingSms() : usage.getUsageSMSOutgoing()).intValue(), 
						usage.getUsageUnit(), usage.getUsageTemplate(),suffix);
				sms.setBarAttributes(ContextCompat.getColor(getContext(), R.color.local_sms),(int)Math.round(usage.getUsagePercentage()));
				sms.setVisibility(View.VISIBLE);
				sms.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticTracker.trackByEventName(getActivity(), "sms bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
						switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_local_title), Integer.valueOf((usage.isMainLine())? usage.getTotOutgoingSms() : usage.getUsageSMSOutgoing()).intValue(), 
								usage.getUsageUnit(), usage.getUsageTemplate(), (int)Math.round(usage.getUsagePercentage()), 
								R.color.local_sms, suffix, usage.getDetail()));
					}
				});
			}
		} catch (Exception e) {}

		try {
			// Like the voice and SMS checks, a null data message counts as empty.
			if(r.getDataPlan() != null && StringUtility.isEmptyString(r.getDataPlan().getUsageMessage())) {
				final LocalDataUsage usage = r.getDataPlan();
				final String suffix = getTitleSuffix(usage.getUsageLimitTemplate().
						replace("{0}", usage.getUsageLimit()).replace("{1}", usage.getUsageLimitUnit()), 0);
				// A main line shows total usage, any other line its own usage, kept as a float.
				data.setTitleAttributes(Float.valueOf((usage.isMainLine())? usage.getTotalUsage() : usage.getUsage()), 
						usage.getUsageUnit(), usage.getUsageTemplate(),suffix);
				data.setBarAttributes(ContextCompat.getColor(getContext(), R.color.local_data),(int)Math.round(usage.getUsagePercentage()));
				data.setVisibility(View.VISIBLE);
				data.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticTracker.trackByEventName(getActivity(), "data bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
						switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_local_title), Float.valueOf((usage.isMainLine())? usage.getTotalUsage() : usage.getUsage()).floatValue(), 
								usage.getUsageUnit(), usage.getUsageTemplate(), (int)Math.round(usage.getUsagePercentage()), 
								R.color.local_data, suffix, usage.getDetail()));
					}
				});
			}
		} catch (Exception e) {}
		
		setWifiDataUsageBar(r);
		setBonusDataUsageBar(r);
	}
	
	/**
	 * Adds one bar per Wi-Fi entry whose usage message is empty; a single try wraps the loop, so
	 * an exception keeps the bars already added and drops the rest.
	 */
	private void setWifiDataUsageBar(LocalUsage r){
		try {
			if(r.getWifiPlan() != null){
				RoundedBarGroup wifiData;
				for(final LocalWifiUsage wifiUsage : r.getWifiPlan()){
					if(StringUtility.isEmptyString(wifiUsage.getUsageMessage())){
						// Inflated with the container as layout parent but not attached, so the
						// layout params are correct before addView attaches it.
						wifiData = (RoundedBarGroup)LayoutInflater.from(GlobalVariables.context).inflate(R.layout.item_usage_bar, llWifiUsageBars, false);
						final String suffix = getTitleSuffix(wifiUsage.getUsageLimitTemplate().
								replace("{0}", wifiUsage.getUsageLimit()).replace("{1}", wifiUsage.getUsageLimitUnit()), 0);
						wifiData.setTitleAttributes(Float.valueOf(wifiUsage.getUsage()),
								wifiUsage.getUsageUnit(), wifiUsage.getUsageTemplate(), suffix);
						wifiData.setBarAttributes(ContextCompat.getColor(getContext(), R.color.local_wifi_data),(int)Math.round(wifiUsage.getUsagePercentage()));
						wifiData.setVisibility(View.VISIBLE);
						llWifiUsageBars.addView(wifiData);
						
						// Each bar's listener captures its own entry and suffix.
						wifiData.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AnalyticTracker.trackByEventName(getActivity(), "wifi data bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
								switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_local_title), Float.valueOf(wifiUsage.getUsage()), 
								wifiUsage.getUsageUnit(), wifiUsage.getUsageTemplate(), (int)Math.round(wifiUsage.getUsagePercentage()), 
								R.color.local_wifi_data, suffix, wifiUsage.getDetail()));
							}
						});
					}
				}
				
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Same flow as the Wi-Fi bars, but for bonus plans, with the bonus colour and the bonus title
	 * on the detail screen.
	 */
	private void setBonusDataUsageBar(LocalUsage r){
		try {
			if(r.getBonusDataPlan() != null){
				RoundedBarGroup bonusData;
				for(final LocalBonusDataUsage bonusDataUsage : r.getBonusDataPlan()){
					if(StringUtility.isEmptyString(bonusDataUsage.getUsageMessage())){
						bonusData = (RoundedBarGroup)LayoutInflater.from(GlobalVariables.context).inflate(R.layout.item_usage_bar, llBonusDataUsageBars, false);
						final String suffix = getTitleSuffix(bonusDataUsage.getUsageLimitTemplate().
								replace("{0}", bonusDataUsage.getUsageLimit()).replace("{1}", bonusDataUsage.getUsageLimitUnit()), 0);
						bonusData.setTitleAttributes(Float.valueOf(bonusDataUsage.getUsage()),
								bonusDataUsage.getUsageUnit(), bonusDataUsage.getUsageTemplate(), suffix);
						bonusData.setBarAttributes(ContextCompat.getColor(getContext(), R.color.local_bonus_data),(int)Math.round(bonusDataUsage.getUsagePercentage()));
						bonusData.setVisibility(View.VISIBLE);
						llBonusDataUsageBars.addView(bonusData);
						
						bonusData.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AnalyticTracker.trackByEventName(getActivity(), "bonus data bar", "Mobile - Local - Usage Detail", "usage_bar_tapped");
								switchFragment(UsageDetailFragment.newInstance(getString(R.string.usage_bonus_title), Float.valueOf(bonusDataUsage.getUsage()), 
								bonusDataUsage.getUsageUnit(), bonusDataUsage.getUsageTemplate(), (int)Math.round(bonusDataUsage.getUsagePercentage()), 
								R.color.local_bonus_data, suffix, bonusDataUsage.getDetail()));
							}
						});
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Builds the text after a bar's amount; a blank or whitespace title gives an empty suffix, and
	 * units are added only when positive.
	 */
	private String getTitleSuffix(String title, int unit) {
		String suffix = "";
		if(!StringUtility.isEmptyString(title.trim())){
			// The untrimmed title is appended, so for a title of "1 GB" and 350 units the result
			// is " / 1 GB (350 Units)".
			suffix += " / " + title;
			if(unit > 0) suffix += " ("+String.valueOf(unit)+" Units)";
		}
		return suffix;
	}

	/**
	 * Adds a non-dismissible message card to llMessage; cleanUsageData removes it again before the
	 * next render.
	 */
	private void addInfoMessage(String title, SpannableString message) {
		View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.item_usage_message, llMessage, false);
		((TextView)infoView.findViewById(R.id.tvHeader)).setText(title);
		((TextView)infoView.findViewById(R.id.tvMessage)).setText(message);
		((TextView)infoView.findViewById(R.id.tvMessage)).setMovementMethod(new LinkMovementMethod());
		infoView.findViewById(R.id.ivDismiss).setVisibility(View.GONE);
		llMessage.addView(infoView);

	}

	/**
	 * Fetches the prepaid product list before navigating, so the options screen opens only once
	 * that list is available.
	 */
	private void checkPrepaid() {
		showProgressDialog();
		PrepaidService.productList()
		.setSuccessListener(new IService.OnSuccessListener<ArrayList<TopupPrepaidCategory>>() {

			@Override
			public void onSuccess(ArrayList<TopupPrepaidCategory> result) {
				hideProgressDialog();
				switchFragment(PrepaidOptionsFragment.newInstance(result));
			}
		})
		.setFailListener(new IService.OnFailListener() {

			@Override
			public void onFail(Response response) {
				hideProgressDialog();
				((MainActivity)getActivity()).handleFailed(response);
			}
		})
		.execute();
	}

	/**
	 * Picks the destination by view id; clickType only matters for add-ons, where it selects a
	 * specific add-on screen.
	 */
	public void onClick(View v, String clickType) {
		if(v == null) return;
		Fragment fragment = null;
		switch(v.getId()){
			case R.id.tvTweak:
				AnalyticTracker.trackByEventName(getActivity(), "tweak data plan button", "Mobile - Local - Tweak plan", "item_click");
				fragment = new TweakPlanFragment();
				break;

			case R.id.tvMobileShare:
				AnalyticTracker.trackByEventName(getActivity(), "mobile share button tapped", "Mobile - Local - Mobile Share", "item_click");
				fragment = new MobileShareFragment();
				break;

			case R.id.tvAddOns:
				// A running tour is removed before leaving for add-ons so its overlay does not
				// stay on top of the next screen.
				if(tourGuideAll != null){
					tourGuideAll.cleanUp();
				}
				AnalyticTracker.trackByEventName(getActivity(), "browse add on tapped", "Mobile - Local - Add ons", "item_click");
				if (clickType != null) {
					fragment = AddOnFragment.getInstance(clickType);
				} else {
					fragment = new AddOnFragment();
				}
				break;

			case R.id.tvPlan:
				AnalyticTracker.trackByEventName(getActivity(), "view your plan button tapped", "Mobile - Local - View Your Plan", "item_click");
				fragment = new MobilePlanFragment();
				break;

			case R.id.tvAlertSettings:
				AnalyticTracker.trackByEventName(getActivity(), "alert settings tapped", "Mobile - Local - Alert Settings", "item_click");
				fragment = new AlertFragment();
				break;

			case R.id.tvSettings:
				AnalyticTracker.trackByEventName(getActivity(), "data settings tapped", "Mobile - Local - Data Settings", "item_click");
				fragment = new LocalDataSettingsFragment();
				break;

			case R.id.tvPrepaidTopup:
				AnalyticTracker.trackByEventName(this.getActivity(), "top up button tapped", "Mobile - Local - Topup prepaid", "item_click");
				// Top-up navigates asynchronously from checkPrepaid, so fragment stays null here.
				checkPrepaid();
				break;

			case R.id.btnReload:
				AnalyticTracker.trackByEventName(getActivity(), "reload button tapped", "Mobile - Local - Reload", "item_click");
				// Reload leaves fragment null as well, so the switch below does nothing for it.
				refreshData(true);
				break;
		}

		// Skipped when no fragment was chosen, including any id not listed above.
		switchFragment(fragment);
	}

	@Override
	public void onClick(View v) {
		// A plain tap has no click type, so add-ons open the default AddOnFragment.
		onClick(v, null);
	}

	/**
	 * Navigation needs a MainActivity host; otherwise the request is ignored.
	 */
	private void switchFragment(Fragment fragment) {
		if (fragment != null && getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).switchFragment(fragment, true);
		}
	}

	/**
	 * A null title shows no title; the message is rendered as HTML, and the positive label is the
	 * tweak action for accounts flagged by isNuovo and the add-ons action otherwise.
	 */
	private void showExceedAlert(String title, String message, boolean isEMBBOM) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(Html.fromHtml(message));
		builder.setTitle(title);
		builder.setPositiveButton((isEMBBOM)? getString(R.string.tweak_plan) : getString(R.string.exceeded_addons), this);
		builder.setNegativeButton(getString(R.string.cancel), this);
		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		if (which == DialogInterface.BUTTON_POSITIVE) {
			onClick((GlobalVariables.getLocalUsage().isNuovo())? tvTweak : tvAddOns, GlobalVariables.getLocalUsage().isNuovo() ? null : "localdataaddons");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only when nothing is cached or a refresh was requested; otherwise the cached
		// usage is rendered again, which re-runs the route, tour and upsell checks.
		if(GlobalVariables.getLocalUsage() == null || GlobalVariables.isRefreshLocalUsage()){
			refreshData(false);
		}else{
			setViewData();
		}
	}

	@Override
	public void onPause() {
		// Stops a refresh indicator that would otherwise keep spinning while the fragment is not
		// shown.
		containerView.onRefreshComplete();
		super.onPause();
	}

	@Override
	public boolean onExecuteRoute() {
		if (RoutePaths.hasNextPath()) {
			String path = RoutePaths.getNextPath();
			switch (path.toLowerCase()) {
				// The mobileshare and tweakplan routes open only when the current account type
				// allows them, yet they still count as handled, so the tour does not run
				// afterwards.
				case "mobileshare": if (isMobileShare) onClick(getView().findViewById(R.id.tvMobileShare)); break;
				case "tweakplan": if (isEasyMobile)  onClick(getView().findViewById(R.id.tvTweak)); break;
				case "addons": onClick(getView().findViewById(R.id.tvAddOns)); break;
				case "plan": onClick(getView().findViewById(R.id.tvPlan)); break;
				case "alert": onClick(getView().findViewById(R.id.tvAlertSettings)); break;
				case "data": onClick(getView().findViewById(R.id.tvSettings)); break;
				case "topup": onClick(getView().findViewById(R.id.tvPrepaidTopup)); break;
				// An unknown path clears every pending route and reports nothing handled, so
				// setViewData falls through to the tooltip flow.
				default: RoutePaths.clear(); return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * tourGuideAll holds the running sequence; the step listeners, focusOnView and scrollToTop
	 * call next on it, so they rely on launchGuide having set it.
	 */
	TourGuide tourGuideAll, tourGuide1, tourGuide2, tourGuide3, tourGuide4;

	@Override
	public void launchGuide() {
		Sequence.SequenceBuilder builder = new Sequence.SequenceBuilder();

		// Both fades last 600 ms; the exit fade is used only by the default overlay.
		Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
		mEnterAnimation.setDuration(600);
		mEnterAnimation.setFillAfter(true);

		Animation mExitAnimation = new AlphaAnimation(1f, 0f);
		mExitAnimation.setDuration(600);
		mExitAnimation.setFillAfter(true);

		if (!DataService.getStorage().isHideSideMenuToolTip()) {
			ToolTip toolTip1 = new ToolTip().setTitle(getString(R.string.tooltip_service_title)).setDescription(getString(R.string.tooltip_service_desc)).setGravity(Gravity.BOTTOM)
					.setButtonTitle(getString(R.string.tooltip_button_final_title)).setAnchor(1)
					.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DataService.getStorage().hideSideMenuToolTip(true);
							tourGuideAll.next();
							checkUsage();
						}
					});

			tourGuide1 = TourGuide.init(getActivity()).setToolTip(toolTip1).setOverlay(new Overlay().setStyle(Overlay.Style.Circle).setEnterAnimation(mEnterAnimation).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataService.getStorage().hideSideMenuToolTip(true);
					tourGuideAll.next();
					checkUsage();
				}
			})).playLater(getActivity().findViewById(R.id.ivRight));
		} else {
			tourGuide1 = null;
		}

		// The usage step points at the talktime bar when it is visible, falls back to the data
		// bar, and is left out when neither is visible.
		if (talktime.getVisibility() != View.GONE && !DataService.getStorage().isHideUsageToolTip()) {
			ToolTip toolTip2 = new ToolTip().setTitle(getString(R.string.tooltip_usage_title)).setDescription(getString(R.string.tooltip_usage_desc)).setGravity(Gravity.BOTTOM)
					.setButtonTitle(getString(R.string.tooltip_button_final_title)).setAnchor(0)
					.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DataService.getStorage().hideUsageToolTip(true);
							// Instead of advancing directly, the usage step scrolls to the add-ons
							// control first so the next step's target is on screen.
							focusOnView();
							checkUsage();
						}
					});

			tourGuide2 = TourGuide.init(getActivity()).setToolTip(toolTip2)
					.setOverlay(new Overlay().setStyle(Overlay.Style.Rectangle).setEnterAnimation(mEnterAnimation).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataService.getStorage().hideUsageToolTip(true);
					focusOnView();
					checkUsage();
				}
			})).playLater(talktime);
		} else if (data.getVisibility() != View.GONE && !DataService.getStorage().isHideUsageToolTip()) {
			ToolTip toolTip2 = new ToolTip().setTitle(getString(R.string.tooltip_usage_title)).setDescription(getString(R.string.tooltip_usage_desc)).setGravity(Gravity.BOTTOM)
					.setButtonTitle(getString(R.string.tooltip_button_final_title)).setAnchor(0)
					.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DataService.getStorage().hideUsageToolTip(true);
							focusOnView();
							checkUsage();
						}
					});

			tourGuide2 = TourGuide.init(getActivity()).setToolTip(toolTip2)
					.setOverlay(new Overlay().setStyle(Overlay.Style.Rectangle).setEnterAnimation(mEnterAnimation).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataService.getStorage().hideUsageToolTip(true);
					focusOnView();
					checkUsage();
				}
			})).playLater(data);
		} else {
			tourGuide2 = null;
		}

		if (!DataService.getStorage().isHideAddonToolTip()) {

			ToolTip toolTip3 = new ToolTip().setTitle(getString(R.string.tooltip_addon_title)).setDescription(getString(R.string.tooltip_addon_desc)).setGravity(Gravity.BOTTOM)
					.setButtonTitle(getString(R.string.tooltip_button_final_title)).setAnchor(0)
					.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DataService.getStorage().hideAddOnToolTip(true);
							tourGuideAll.next();
							checkUsage();
						}
					});

			tourGuide3 = TourGuide.init(getActivity()).setToolTip(toolTip3)
					.setOverlay(new Overlay().setStyle(Overlay.Style.Rectangle).setEnterAnimation(mEnterAnimation).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataService.getStorage().hideAddOnToolTip(true);
					tourGuideAll.next();
					checkUsage();
				}
			})).playLater(tvAddOns);
		} else {
			tourGuide3 = null;
		}

		if (!DataService.getStorage().isHideRoamingTabToolTip()) {
			ToolTip toolTip4 = new ToolTip().setTitle(getString(R.string.tooltip_roaming_tab_title)).setDescription(getString(R.string.tooltip_roaming_tab_desc)).setGravity(Gravity.BOTTOM)
					.setButtonTitle(getString(R.string.tooltip_button_final_title)).setAnchor(1)
					.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DataService.getStorage().hideRoamingTabTooltips(true);
							tourGuideAll.next();
							checkUsage();
						}
					});

			// Requires the parent fragment to be a MobileUsageFragment; the roaming tab is the tab
			// at index 1 of its tab host.
			View roamingTab = ((MobileUsageFragment) LocalFragment.this.getParentFragment()).getFragmentTabHost().getTabWidget().getChildTabViewAt(1);
			tourGuide4 = TourGuide.init(getActivity()).setToolTip(toolTip4)
					.setOverlay(new Overlay().setStyle(Overlay.Style.Rectangle).setEnterAnimation(mEnterAnimation).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataService.getStorage().hideRoamingTabTooltips(true);
					tourGuideAll.next();
					checkUsage();
				}
			})).playLater(roamingTab);
		} else {
			tourGuide4 = null;
		}

		// Only the steps built above are added, keeping the order of the checks.
		if (tourGuide1 != null) builder.add(tourGuide1);
		if (tourGuide2 != null) builder.add(tourGuide2);
		if (tourGuide3 != null) builder.add(tourGuide3);
		if (tourGuide4 != null) builder.add(tourGuide4);
		// The default overlay's click does nothing; with the OverlayListener continue method,
		// steps move on through the step listeners above calling next.
		Sequence sequence = builder.setDefaultOverlay(new Overlay().setStyle(Overlay.Style.Rectangle).setEnterAnimation(mEnterAnimation).setExitAnimation(mExitAnimation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		})).setContinueMethod(Sequence.ContinueMethod.OverlayListener).build();

		tourGuideAll = TourGuide.init(getActivity()).playInSequence(sequence);
	}

	/**
	 * Posted so the scroll uses laid-out positions; it scrolls the ScrollView to the bottom edge
	 * of tvAddOns, measured in its parent, before advancing the tour.
	 */
	private final void focusOnView() {
		containerView.post(new Runnable(){
			@Override
			public void run() {
				ScrollView parentScroll = containerView.getRefreshableView();
				parentScroll.scrollTo(0, tvAddOns.getBottom());
				tourGuideAll.next();
			}
		});
	}

	/**
	 * Like focusOnView, but scrolls back to the top before advancing the tour.
	 */
	private final void scrollToTop() {
		containerView.post(new Runnable() {
			@Override
			public void run() {
				ScrollView parentScroll = containerView.getRefreshableView();
				parentScroll.scrollTo(0, 0);
				tourGuideAll.next();
			}
		});
	}
}
