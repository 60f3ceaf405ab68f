/*
 * Shows a bill summary as two tabs, Current and History, and each child fragment gets its own
 * bundle holding the summary passed in through newInstance. On resume, a pending route gets the
 * first chance to pick a tab. A one-time tooltip is played on the History tab only if no route
 * step was handled, no other tooltip holds the global flag, and storage has not recorded the hide
 * choice. A child fragment can register one permission callback, which receives the next
 * permission result and is then dropped.
 */
package com.fennofen.mysingtel.ui.fragments.bills;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.widgets.AvenirBookTextView;
import com.fennofen.mysingtel.ui.widgets.tooltip.ITour;
import com.fennofen.mysingtel.ui.widgets.tooltip.Overlay;
import com.fennofen.mysingtel.ui.widgets.tooltip.ToolTip;
import com.fennofen.mysingtel.ui.widgets.tooltip.TourGuide;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;

public class BillSummaryFragment extends BaseRouteFragment implements BaseFragment.ChildFragmentPermissionRegistry, ITour, RoutePaths.BillSummary {
	private FragmentTabHost mTabHost;
	private BillSummary billSummary;
	public static final String ARG_BILL_SUMMARY = "args_bill_summary";
	/**
	 * Holds at most one child listener; it is cleared after forwarding a single result, so a child
	 * must register again before each permission request.
	 */
	BaseFragment.ChildFragmentPermissionCallback callback;
	private TourGuide tourGuide;

	public static BillSummaryFragment newInstance(BillSummary billSummary) {
		BillSummaryFragment fragment = new BillSummaryFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_BILL_SUMMARY, billSummary);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			billSummary = getArguments().getParcelable(ARG_BILL_SUMMARY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabs, container, false);
		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

		// The tags "Current" and "History" are also the tab labels and the TextView tags set by
		// createTabView, so launchGuide can find the History tab by its tag.
		mTabHost.addTab(setupTab(new AvenirBookTextView(getActivity()), "Current"), CurrentBillFragment.class, getBundle());
		mTabHost.addTab(setupTab(new AvenirBookTextView(getActivity()), "History"), HistoryBillFragment.class, getBundle());

		mTabHost.getTabWidget().setDividerDrawable(null);
		return view;
	}

	/**
	 * The indicator is built from the tag by createTabView; the view argument is only what the
	 * content factory hands back.
	 */
	private TabHost.TabSpec setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		return mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return view;
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (callback != null) {
			callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
			callback = null;
		}

	}

	@Override
	public void registerPermissionListener(BaseFragment.ChildFragmentPermissionCallback callback) {
		this.callback = callback;
	}

	/**
	 * The label text is also stored as the view's tag, which launchGuide uses to anchor the
	 * tooltip on the History tab.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tabText);
		tv.setText(text);
		tv.setTag(text);
		return view;
	}

	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_BILL_SUMMARY, billSummary);
		return bundle;
	}

	@Override
	public void onResume() {
		super.onResume();
		// executeRoute runs first, so a route that switches tabs suppresses the guide; the global
		// flag keeps a second tooltip from stacking while another one is open.
		if (!executeRoute() && !GlobalVariables.isToolTipInPlace && !DataService.getStorage().isHideBillingToolTip()) {
			launchGuide();
		}
	}

	@Override
	public void onPause() {
		// A guide still showing is removed here and the global flag released; onResume shows it
		// again because the choice to hide it was not stored.
		if (tourGuide != null) {
			tourGuide.cleanUp();
			tourGuide = null;
			GlobalVariables.isToolTipInPlace = false;
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void launchGuide() {
		// The flag is raised before the guide is built so other checks see it at once. Both the
		// overlay tap and the tooltip button store the hide choice and release the flag, so either
		// one ends the guide for good.
		GlobalVariables.isToolTipInPlace = true;
		
		Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
		mEnterAnimation.setDuration(600);
		mEnterAnimation.setFillAfter(true);

		Animation mExitAnimation = new AlphaAnimation(1f, 0f);
		mExitAnimation.setDuration(600);
		mExitAnimation.setFillAfter(true);
		Overlay overlay = new Overlay().setStyle(Overlay.Style.Rectangle).setEnterAnimation(mEnterAnimation).setExitAnimation(mExitAnimation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tourGuide.cleanUp();
				DataService.getStorage().hideBillingToolTip(true);
				GlobalVariables.isToolTipInPlace = false;
			}
		});
		ToolTip toolTip = new ToolTip().setTitle(getString(R.string.tooltip_bill_history_title)).setDescription(getString(R.string.tooltip_bill_history_desc)).setGravity(Gravity.BOTTOM).setButtonTitle(getString(R.string.tooltip_button_final_title)).setAnchor(1).setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tourGuide.cleanUp();
				DataService.getStorage().hideBillingToolTip(true);
				GlobalVariables.isToolTipInPlace = false;
			}
		});
		// The guide is kept in a field so onPause can clean it up if it is still showing.
		tourGuide = TourGuide.init(getActivity()).setToolTip(toolTip).setOverlay(overlay).playOn(mTabHost.findViewWithTag("History"));

	}

	@Override
	public boolean onExecuteRoute() {
		boolean handled = false;
		if (RoutePaths.hasNextPath()) {
			String path = RoutePaths.getNextPath();
			switch (path.toLowerCase()) {
				case "history":
					mTabHost.setCurrentTab(1);
					handled = true;
					break;
				case "current":
					mTabHost.setCurrentTab(0);
					handled = true;
					break;
				default:
					RoutePaths.clear();
					break;


			}
		}
		return handled;
	}

}
