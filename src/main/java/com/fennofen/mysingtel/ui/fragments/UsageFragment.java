/*
 * Builds a usage screen with local and roaming tabs and a subheader image above them. onCreateView
 * creates and styles the tabs; onActivityCreated attaches the listener and adds the local usage
 * fragment, since the first tab does not fire onTabChanged. Switching to the local tab starts an
 * account fetch and switching to roaming starts a profile fetch, each only when AppConfig says one
 * is needed and none is running. showRoamingPlan and showRoamingUsage push a plan or a message
 * into the reused roaming fragment, and refreshSubheader refreshes the local fragment and chooses
 * the subheader image from the first local usage entry.
 */
package com.fennofen.mysingtel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.domain.RoamingPlan;
import com.fennofen.mysingtel.tasks.AccountFetchTask;
import com.fennofen.mysingtel.tasks.ProfileFetchTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

public class UsageFragment extends BaseFragment implements
		TabHost.OnTabChangeListener , DialogResultListener {

	private View rootView;

	private ImageView subheaderImage;

	private TabHost tabHost;

	/**
	 * Created once and reused, so later data is pushed into the same instances rather than new
	 * ones.
	 */
	private LocalUsageFragment localFragment;
	private RoamingUsageFragment roamingFragment;

	private TabHost.TabSpec createTabSpec(int titleId, int viewId) {
		TextView tabText = new TextView(getActivity());
		Typeface tf = AppConfig.getTypeface();
		tabText.setId(1);
		tabText.setTypeface(tf, Typeface.BOLD);
		tabText.setText(getString(titleId));
		tabText.setGravity(Gravity.CENTER);

		try {
			XmlResourceParser colors = getResources().getXml(R.drawable.textview_color_state);
			try {
				ColorStateList mColorStateList = ColorStateList.createFromXml(getResources(),
						colors);

				tabText.setTextColor(mColorStateList);
			} finally {
				colors.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		TabHost.TabSpec spec = tabHost.newTabSpec(getString(titleId)).setIndicator(tabText)
				.setContent(viewId);
		return spec;
	}

	public final void refreshSubheader() {
		// Requires localFragment, which is set in onActivityCreated.
		localFragment.refresh();

		AppConfig.getLocalUsages();
		if (AppConfig.getLocalUsages() != null) {
			// The list is untyped, so its first entry is cast; subheader_nuovo is used when that
			// entry has details, otherwise the plain subheader, and a null list leaves the image
			// unchanged.
			if (((LocalUsage) AppConfig.getLocalUsages().get(0)).hasDetails())
				subheaderImage
						.setBackgroundResource(R.drawable.subheader_nuovo);
			else
				subheaderImage.setBackgroundResource(R.drawable.subheader);
		}
		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_usage, null);

		tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
		subheaderImage = (ImageView) rootView
				.findViewById(R.id.imageview_subheader);

		tabHost.setup();

		// Tabs are added local first, so getCurrentTabIndex returns 0 for local and 1 for roaming.
		tabHost.addTab(createTabSpec(R.string.tab_local, R.id.tab_local));
		tabHost.addTab(createTabSpec(R.string.tab_roaming, R.id.tab_roaming));

		final int tabCount = tabHost.getTabWidget().getChildCount();

		// With two tabs, tab 0 gets a 5px right margin and tab 1 a 5px left margin, giving a 10px
		// gap between them.
		for (int i = 0; i < tabCount; i++) {
			tabHost.getTabWidget()
					.getChildAt(i)
					.getLayoutParams().height = getResources().getDimensionPixelOffset(
					R.dimen.usage_tab_height);
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.header_tab_bg);

			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) tabHost
					.getTabWidget().getChildAt(i).getLayoutParams();
			lp.gravity = Gravity.CENTER;

			if (i == 0) {
				lp.setMargins(0, 0, 5, 0);
			} else if (i == tabCount - 1) {
				lp.setMargins(5, 0, 0, 0);
			} else {
				lp.setMargins(5, 0, 5, 0);
			}
		}

		tabHost.getTabWidget().requestLayout();

		return rootView;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/*Adds the fragment for a tab unless one with the same tag already exists*/
	private void addFragmentIfAbsent(String tag, int containerId,
			Fragment fragment) {
		FragmentManager fragMgr = getFragmentManager();

		Fragment frag = fragMgr.findFragmentByTag(tag);

		if (frag == null) {
			fragMgr.beginTransaction().add(containerId, fragment, tag).commit();
		}
	}

	/**
	 * Returns -1 before onCreateView has assigned tabHost.
	 */
	public final int getCurrentTabIndex() {
		if (tabHost != null)
			return tabHost.getCurrentTab();
		else
			return -1;
	}
	
	public final void showRoamingPlan(RoamingPlan rp) {
		// Roaming content always uses the plain subheader.
		subheaderImage.setBackgroundResource(R.drawable.subheader);
		
		// A new fragment receives the plan before it is added; an existing one is refreshed in
		// place, because addFragmentIfAbsent will not add it again.
		if(roamingFragment == null) {
			roamingFragment = new RoamingUsageFragment();
			roamingFragment.setRoamingPlan(rp);
		} else {
			roamingFragment.setRoamingPlan(rp);
			roamingFragment.refresh();
		}
			
		addFragmentIfAbsent(getString(R.string.tab_roaming), R.id.tab_roaming, roamingFragment);
	}
	
	public final void showRoamingUsage(String message) {
		subheaderImage.setBackgroundResource(R.drawable.subheader);
		
		// Same create-or-refresh rule as showRoamingPlan, but with a text message instead of a
		// plan.
		if(roamingFragment == null) {
			roamingFragment = new RoamingUsageFragment();
			roamingFragment.setMessage(message);
		} else {
			roamingFragment.setMessage(message);
			roamingFragment.refresh();
		}
			
		addFragmentIfAbsent(getString(R.string.tab_roaming), R.id.tab_roaming, roamingFragment);
	}
	
	@Override
	public final void onDialogResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpBaseView();
		tabHost.setOnTabChangedListener(this);

		// The local tab is selected first and does not fire onTabChanged, so its fragment is added
		// here directly.
		if (localFragment == null) {
			localFragment = new LocalUsageFragment();
		}

		addFragmentIfAbsent(getString(R.string.tab_local), R.id.tab_local, localFragment);
	}

	@Override
	public void onTabChanged(String tab) {
		if (tab.equals(getString(R.string.tab_local))) {
			// The in-progress check keeps repeated tab switches from starting overlapping account
			// fetches.
			if (AppConfig.needsAccountFetch() && !AppConfig.isAccountFetching()) {
				AccountFetchTask task = new AccountFetchTask(getActivity(), this);
				task.execute(AppConfig.loginId, AppConfig.sessionKey, AppConfig.serviceNumber);
			}
		} else if (tab.equals(getString(R.string.tab_roaming))) {
			subheaderImage.setBackgroundResource(R.drawable.subheader);

			// A newly created roaming fragment gets its plan or message from the fetch
			if (roamingFragment == null) {
				roamingFragment = new RoamingUsageFragment();
			}
			// The same guard applies to the profile fetch; credentials are read from AppConfig at
			// the moment of the switch.
			if (AppConfig.needsProfileFetch() && !AppConfig.isProfileFetching()) {
				ProfileFetchTask task = new ProfileFetchTask(
						getActivity(), this, this);
				task.execute(AppConfig.loginId, AppConfig.sessionKey, AppConfig.serviceNumber);
			}

			// The roaming fragment is added right away, even while a fetch started above may still
			// be running.
			addFragmentIfAbsent(getString(R.string.tab_roaming), R.id.tab_roaming, roamingFragment);
		}
	}
}
