/*
 * Builds a two-tab roaming-alert screen with a settings tab and a history tab. onCreateView
 * creates and styles the tabs; onActivityCreated attaches the tab listener and shows the settings
 * fragment with whatever alertInfo was stored beforehand. The settings and history child fragments
 * are created lazily, kept in fields and reused, and added through addFragmentIfAbsent keyed by
 * their tab title. Opening the history tab runs RoamingAlertHistoryTask until cacheHistory stores
 * a list, after which setHistory shows the cached list. Each switch also tells a hosting
 * RoamingAlertActivity whether settings mode is on.
 */
package com.fennofen.mysingtel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AlertInfo;
import com.fennofen.mysingtel.domain.RoamingAlertSettings;
import com.fennofen.mysingtel.tasks.RoamingAlertHistoryTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.RoamingAlertActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class RoamingAlertFragment extends BaseFragment implements
		TabHost.OnTabChangeListener , DialogResultListener {

	private View rootView;

	private TabHost tabHost;

	/**
	 * Both children are created on first use and then reused, so later data is pushed into the
	 * same instances.
	 */
	private RoamingAlertSettingFragment settingFragment;
	private RoamingAlertHistoryFragment historyFragment;

	private AlertInfo alertInfo;

	/**
	 * Null until cacheHistory is called; while null, every switch to the history tab starts a new
	 * fetch.
	 */
	private ArrayList cachedHistory;
	
	private TabHost.TabSpec createTabSpec(int titleId, int viewId) {
		Typeface tf = AppConfig.getTypeface();
		TextView tabText = new TextView(getActivity());
		tabText.setId(1);
		tabText.setTypeface(tf, Typeface.BOLD);
		tabText.setText(getString(titleId));
		tabText.setGravity(Gravity.CENTER);

		// The outer try catches failures from getXml as well as createFromXml, and the inner
		// finally closes the parser once it was obtained; on failure the tab keeps the default
		// text color.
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

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_roaming_alert, null);

		tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);

		tabHost.setup();

		tabHost.addTab(createTabSpec(R.string.tab_roaming_alert_setting,
				R.id.tab_roaming_alert_setting));
		tabHost.addTab(createTabSpec(R.string.tab_roaming_alert_history,
				R.id.tab_roaming_alert_history));

		final int tabCount = tabHost.getTabWidget().getChildCount();

		// Same sizing and margins as the other tab screens: with two tabs, tab 0 gets right 5 and
		// tab 1 gets left 5, leaving a 10px gap between them.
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
	private void addFragmentIfAbsent(String tag, int containerId, Fragment fragment) {
		FragmentManager fragMgr = getFragmentManager();

		Fragment frag = fragMgr.findFragmentByTag(tag);

		if (frag == null) {
			fragMgr.beginTransaction().add(containerId, fragment, tag).commit();
		}
	}

	/**
	 * The message only seeds a newly created history fragment; if one exists, it is reused
	 * unchanged and the message is ignored.
	 */
	public final void showHistory(String tabTag, String message) {
		if(historyFragment == null)
			historyFragment = RoamingAlertHistoryFragment.newInstance(message);
		
		addFragmentIfAbsent(tabTag, R.id.tab_roaming_alert_history, historyFragment);
	}
	
	/**
	 * A new fragment just receives the list before being added; an existing one is refreshed in
	 * place, because addFragmentIfAbsent will not add it again.
	 */
	public final void setHistory(ArrayList history) {
		if(historyFragment == null) {
			historyFragment = new RoamingAlertHistoryFragment();
			historyFragment.setHistory(history);
		} else {
			historyFragment.setHistory(history);
			historyFragment.refresh();
		}
		
		addFragmentIfAbsent(getString(R.string.tab_roaming_alert_history), R.id.tab_roaming_alert_history, historyFragment);	
	}
	
	@Override
	public final void onDialogResult(int requestCode, int resultCode,
			Intent data) {
	}

	/**
	 * alertInfo is null here unless setAlertInfo ran earlier, and that value is passed to the
	 * settings fragment as is.
	 */
	public final void showSettings(AlertInfo info) {
		this.alertInfo = info;
		
		if(settingFragment == null)
			settingFragment = new RoamingAlertSettingFragment();
		
		settingFragment.setAlertInfo(info);
		
		addFragmentIfAbsent(getString(R.string.tab_roaming_alert_setting), R.id.tab_roaming_alert_setting, settingFragment);
	}
	
	/**
	 * Only stores the value; it reaches the settings fragment on the next showSettings call, such
	 * as the one in onActivityCreated.
	 */
	public final void setAlertInfo(AlertInfo alertInfo) {
		this.alertInfo = alertInfo;
	}
	
	/**
	 * Requires showSettings to have run so settingFragment exists.
	 */
	public final RoamingAlertSettings getSettings() {
		return settingFragment.getSettings();
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpBaseView();
		tabHost.setOnTabChangedListener(this);
		
		// The settings tab is selected first and no listener was set when tabs were added, so its
		// fragment is added here directly.
		showSettings(alertInfo);
	}

	/**
	 * Only stores the list; it is shown when the history tab is next opened, through setHistory.
	 */
	public final void cacheHistory(ArrayList history) {
		cachedHistory = history;
	}
	
	@Override
	public void onTabChanged(String tab) {
		if (tab.equals(getString(R.string.tab_roaming_alert_setting))) {
			FragmentActivity act = getActivity();
			if(act instanceof RoamingAlertActivity) {
				((RoamingAlertActivity) act).setSettingsMode(true);
			}
		} else if(tab.equals(getString(R.string.tab_roaming_alert_history))) {
			// Fetch the history only once; later switches reuse the cached list
			if(cachedHistory == null) {
				RoamingAlertHistoryTask task = new RoamingAlertHistoryTask(getActivity(), this);
				// Login id, session key and service number are read from AppConfig's static fields
				// at the moment of the switch.
				task.execute(AppConfig.loginId, AppConfig.sessionKey, AppConfig.serviceNumber);
			} else {
				setHistory(cachedHistory);
			}
			
			// Settings mode is turned off whether the history was fetched or taken from the cache.
			FragmentActivity act = getActivity();
			if(act instanceof RoamingAlertActivity) {
				((RoamingAlertActivity) act).setSettingsMode(false);
			}		
		}
	}
}
