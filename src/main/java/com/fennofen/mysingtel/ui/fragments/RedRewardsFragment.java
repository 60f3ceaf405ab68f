/*
 * Builds a rewards screen with promotions, delight and birthday-treat tabs above a clickable
 * points label. onCreateView inflates the layout, adds the three tabs through createTabSpec and
 * styles each tab indicator; onActivityCreated then attaches the tab listener, registers this
 * fragment with AppConfig, and starts a points load and a promotions load. On a tab switch,
 * onTabChanged either starts a task to fetch that tab's data or, when AppConfig reports no refresh
 * is needed, adds the tab's child fragment from AppConfig's stored data. The localized tab title
 * is used as the tab tag and as the child fragment tag, which is how switches are matched to tabs
 * and how duplicates are detected.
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
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.tasks.BirthdayTreatsTask;
import com.fennofen.mysingtel.tasks.DelightTask;
import com.fennofen.mysingtel.tasks.LoadPointsTabTask;
import com.fennofen.mysingtel.tasks.LoadPointsTask;
import com.fennofen.mysingtel.tasks.PointsDetailsTask;
import com.fennofen.mysingtel.tasks.PromotionsTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

public class RedRewardsFragment extends BaseFragment implements View.OnClickListener,
		TabHost.OnTabChangeListener , DialogResultListener {

	private View rootView;

	private TabHost tabHost;

	private TextView pointsView;

	/**
	 * The tab's tag is the localized title string, which onTabChanged compares against, and its
	 * content is the existing view with id viewId. The indicator is a bold, centered 12sp TextView
	 * in the app typeface.
	 */
	private TabHost.TabSpec createTabSpec(int titleId, int viewId) {
		Typeface tf = AppConfig.getTypeface();

		TextView tabText = new TextView(getActivity());
		tabText.setId(1);
		tabText.setTypeface(tf, Typeface.BOLD);
		tabText.setText(getString(titleId));
		tabText.setTextSize(12f);
		tabText.setGravity(Gravity.CENTER);

		// The parser is declared outside the try so the finally block can close it even when
		// createFromXml throws; a failed color load only prints the trace and leaves the default
		// text color.
		XmlResourceParser colors = null;
		try {
			colors = getResources().getXml(R.drawable.textview_color_state);
			ColorStateList mColorStateList = ColorStateList.createFromXml(getResources(),
					colors);

			tabText.setTextColor(mColorStateList);
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (colors != null) {
				colors.close();
			}
		}

		TabHost.TabSpec spec = tabHost.newTabSpec(getString(titleId)).setIndicator(tabText)
				.setContent(viewId);
		return spec;
	}

	/**
	 * onActivityCreated reads this target back and casts it to MainFragment for LoadPointsTask; if
	 * this was never called, getTargetFragment returns null there.
	 */
	public final void setMainFragment(MainFragment mainFragment) {
		setTargetFragment(mainFragment, 0);
	}

	public final void clearPoints() {
		pointsView.setText("");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		Typeface tf = AppConfig.getTypeface();

		// Inflated with a null parent, so layout_ attributes on the XML root are not applied to
		// it.
		rootView = inflater.inflate(R.layout.fragment_redrewards, null);

		tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);

		pointsView = (TextView) rootView
				.findViewById(R.id.textview_redrewards_points);
		pointsView.setTypeface(tf);
		pointsView.setOnClickListener(this);

		// setup() must run before addTab because this TabHost is found by findViewById rather than
		// provided by a TabActivity.
		tabHost.setup();

		tabHost.addTab(createTabSpec(R.string.tab_promotions,
				R.id.tab_promotions));
		tabHost.addTab(createTabSpec(R.string.tab_delight, R.id.tab_delight));
		tabHost.addTab(createTabSpec(R.string.tab_birthday_treats,
				R.id.tab_birthday_treats));

		// Each indicator gets a fixed height from usage_tab_height and 5px margins toward its
		// neighbours only. With three tabs: tab 0 gets right 5, tab 1 left and right 5, tab 2 left
		// 5, so inner gaps are 10px and the outer edges stay flush.
		final int tabCount = tabHost.getTabWidget().getChildCount();

		for (int i = 0; i < tabCount; i++) {
			tabHost.getTabWidget()
					.getChildAt(i)
					.getLayoutParams().height = getResources().getDimensionPixelOffset(
					R.dimen.usage_tab_height);
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.header_tab_bg);
			tabHost.getTabWidget().getChildAt(i).setPadding(5, 0, 5, 0);

			// TabWidget is a LinearLayout, so its children carry LinearLayout.LayoutParams and the
			// cast holds.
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
		// The layout params were changed in place, so the widget must be asked to lay out again
		// for the new heights and margins to show.
		tabHost.getTabWidget().requestLayout();

		return rootView;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/*
	 * Adds the fragment for a tab unless one with the same tag already exists
	 */
	public final void addFragmentIfAbsent(String tag, int containerId,
			Fragment fragment) {
		// When the tag already exists, the fragment passed in is discarded and the existing one
		// keeps whatever it was showing.
		FragmentManager fragMgr = getFragmentManager();

		Fragment frag = fragMgr.findFragmentByTag(tag);

		if (frag == null) {
			fragMgr.beginTransaction().add(containerId, fragment, tag).commit();
		}
	}

	@Override
	public final void onDialogResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setUpBaseView();

		// The listener is attached only now, so selecting the first tab during addTab did not fire
		// onTabChanged; that is why the promotions data is loaded explicitly below.
		tabHost.setOnTabChangedListener(this);

		AppConfig.setRedRewardsFragment(this);

		// The cast requires the target set through setMainFragment to be a MainFragment.
		LoadPointsTask p = new LoadPointsTask(getActivity(),
				(MainFragment) getTargetFragment(), pointsView);
		p.execute();

		// The promotions title is passed as the tag, matching the tag onTabChanged uses for the
		// same tab.
		PromotionsTask prt = new PromotionsTask(getActivity(), this,
				getString(R.string.tab_promotions));
		prt.execute();
	}

	@Override
	public void onClick(View v) {
		// Only pointsView registers this listener; the check compares by identity.
		if (v == pointsView) {
			PointsDetailsTask task = new PointsDetailsTask(getActivity(), this);
			task.execute();
		}
	}

	// Each tab either fetches its data or shows the data already loaded
	@Override
	public void onTabChanged(String tab) {
		// Tags are localized title strings, so each branch compares against getString of the same
		// resource used when the tab was created.
		if (tab.equals(getString(R.string.tab_points))) {
			if (AppConfig.needsPointsRefresh()) {
				LoadPointsTabTask task = new LoadPointsTabTask(getActivity(), this,
						tab);
				task.execute();
			} else {
				// No refresh is needed, so the child is built from the points data already held in
				// AppConfig.
				PointsFragment frag = PointsFragment.newInstance(AppConfig.getPointsInfo());

				addFragmentIfAbsent(tab, R.id.tab_points, frag);
			}
		} else if (tab.equals(getString(R.string.tab_promotions))) {
			if (AppConfig.needsPromotionsRefresh()) {
				PromotionsTask task = new PromotionsTask(getActivity(),
						this, tab);
				task.execute();
			} else {
				PromotionsFragment frag = new PromotionsFragment();

				addFragmentIfAbsent(tab, R.id.tab_promotions, frag);
			}
		} else if (tab.equals(getString(R.string.tab_birthday_treats))) {
			if (AppConfig.needsBirthdayTreatsRefresh()) {
				BirthdayTreatsTask task = new BirthdayTreatsTask(getActivity(),
						this, tab);
				task.execute();
			} else {
				BirthdayTreatsFragment frag = BirthdayTreatsFragment
						.newInstance(AppConfig.getBirthdayTreats());

				addFragmentIfAbsent(tab, R.id.tab_birthday_treats, frag);
			}
		} else if (tab.equals(getString(R.string.tab_delight))) {
			if (AppConfig.needsDelightRefresh()) {
				DelightTask task = new DelightTask(getActivity(), this, tab);
				task.execute();
			} else {
				DelightFragment frag = DelightFragment
						.newInstance(AppConfig.getDelightInfo());

				addFragmentIfAbsent(tab, R.id.tab_delight, frag);
			}
		}
	}
}
