/*
 * Hosts a three-tab alert screen (settings, history and data settings) on a TabHost whose tags are
 * the tab titles. A tab switch records a 1-based tab number and starts that tab's network task.
 * When the host is LocalAlertActivity, the switch also hides its header for history and shows it
 * for data settings. Each show method keeps one fragment per tab in a field, creating it on first
 * use or else updating and refreshing it, then adds it under a tag unless that tag is already
 * present. The settings tab is filled on activity creation from the option given to
 * setAlertOption.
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
import com.fennofen.mysingtel.domain.AlertData;
import com.fennofen.mysingtel.domain.AlertOption;
import com.fennofen.mysingtel.tasks.AlertHistoryTask;
import com.fennofen.mysingtel.tasks.DataSettingsTask;
import com.fennofen.mysingtel.tasks.LocalAlertSettingTask;
import com.fennofen.mysingtel.ui.LocalAlertActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

public class LocalAlertFragment extends BaseFragment implements TabHost.OnTabChangeListener, DialogResultListener {
	/**
	 * 1 for settings, 2 for history and 3 for data settings, unlike TabHost's 0-based index; it
	 * stays 0 until onTabChanged first runs, since the listener is attached only after the tabs
	 * exist.
	 */
	private int currentTab;
	private View rootView;
	private AlertOption alertOption;
	private DataSettingsFragment dataSettingsFragment;
	private AlertHistoryFragment historyFragment;
	/**
	 * Passed unchanged to LocalAlertSettingTask on each switch to the settings tab.
	 */
	private int alertType;
	private AlertSettingsFragment settingsFragment;
	private TabHost tabHost;

	private TabHost.TabSpec createTabSpec(int titleId, int realContentId) {
		Typeface tf = AppConfig.getTypeface();
		TextView tv = new TextView(getActivity());
		tv.setId(1);
		tv.setTypeface(tf, Typeface.BOLD);
		tv.setText(getString(titleId));
		tv.setGravity(Gravity.CENTER);
		
		try {
			XmlResourceParser colors = getResources().getXml(R.drawable.textview_color_state);
			try {
				ColorStateList list = ColorStateList.createFromXml(getResources(), colors);
				tv.setTextColor(list);
			} finally {
				colors.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TabHost.TabSpec spec = tabHost.newTabSpec(getString(titleId)).setIndicator(tv).setContent(realContentId);
		return spec;
	}

	/**
	 * When the tag is already present, nothing is added, and callers update the existing fragment
	 * through its setters and refresh() instead.
	 */
	private void addFragmentIfAbsent(String tag, int id, Fragment f) {
		FragmentManager fm = getFragmentManager();
		if(fm.findFragmentByTag(tag) == null)
			fm.beginTransaction().add(id, f, tag).commit();
	}

	/**
	 * settingsFragment is created by showSettings, which onActivityCreated calls, so this method
	 * and setSettingsValue need that call to have run first.
	 */
	public final AlertData getSettingsData() {
		return settingsFragment.getAlertData();
	}

	public final int getCurrentTabIndex() {
		return this.currentTab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_local_alert, null);
		this.tabHost = ((TabHost)this.rootView.findViewById(android.R.id.tabhost));
		this.tabHost.setup();
		
		TabHost.TabSpec spec = createTabSpec(R.string.tab_local_alert_setting, R.id.tab_local_alert_setting);
		this.tabHost.addTab(spec);
		
		spec = createTabSpec(R.string.tab_local_alert_history, R.id.tab_local_alert_history);
		this.tabHost.addTab(spec);
		
		spec = createTabSpec(R.string.tab_data_setting, R.id.tab_data_setting);
		this.tabHost.addTab(spec);
        int tabNum = tabHost.getTabWidget().getChildCount();

        for(int i = 0; i < tabNum; i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.usage_tab_height);
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.header_tab_bg);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(i).getLayoutParams();
            param.gravity = Gravity.CENTER;

            // Same spacing rule as the add-on tabs: with three tabs, index 0 gets (0,0,5,0), index
            // 1 gets (5,0,5,0) and index 2 gets (5,0,0,0).
            if (i == 0) {
                param.setMargins(0, 0, 5, 0);
            } else {
                if (i == (tabNum-1)) {
                    param.setMargins(5, 0, 0, 0);
                } else {
                    param.setMargins(5, 0, 5, 0);
                }
            }
        }
        tabHost.getTabWidget().requestLayout();

		return this.rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public final void setAlertOption(AlertOption option) {
		this.alertOption = option;
	}

	/**
	 * On first use, the value is set before the fragment is added, so no refresh is needed; later
	 * calls set it on the existing fragment and refresh it.
	 */
	public final void showDataSettings(String resp) {
		if(dataSettingsFragment == null) {
			dataSettingsFragment = new DataSettingsFragment();
			this.dataSettingsFragment.setValue(resp);
		}
		else {
			this.dataSettingsFragment.setValue(resp);
			this.dataSettingsFragment.refresh();
		}
		
		addFragmentIfAbsent(getString(R.string.tab_data_setting), R.id.tab_data_setting, this.dataSettingsFragment);
	}
	
	/**
	 * resp is used only when the fragment is first created, and later calls leave the existing
	 * fragment unchanged; the presence check uses the caller's tag rather than the tab title.
	 */
	public final void showHistoryWithTag(String tag, String resp) {
		if(historyFragment == null)
			this.historyFragment = AlertHistoryFragment.newInstance(resp);
		
		addFragmentIfAbsent(tag, R.id.tab_local_alert_history, this.historyFragment);
	}
	
	/**
	 * Same create-or-refresh pattern as showDataSettings, applied to the history list.
	 */
	public final void showHistory(ArrayList resp) {
		if(this.historyFragment == null) {
			this.historyFragment = new AlertHistoryFragment();
			this.historyFragment.setHistory(resp);
		} else {
			this.historyFragment.setHistory(resp);
			this.historyFragment.refresh();
		}
		
		addFragmentIfAbsent(getString(R.string.tab_local_alert_history), R.id.tab_local_alert_history, this.historyFragment);
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		
	}

	public final void showSettings(AlertOption resp) {
		// The option is stored in alertOption as well as handed to the settings fragment.
		this.alertOption = resp;
		if(this.settingsFragment == null) {
			this.settingsFragment = new AlertSettingsFragment();
			this.settingsFragment.setOption(resp);
		} else {
			this.settingsFragment.setOption(resp);
			this.settingsFragment.refresh();
		}

	    addFragmentIfAbsent(getString(R.string.tab_local_alert_setting), R.id.tab_local_alert_setting, this.settingsFragment);
	}

	/**
	 * As with showHistoryWithTag, response only seeds a newly created fragment.
	 */
	public final void showDataSettingsWithTag(String tag, String response) {
		if(dataSettingsFragment == null) {
			dataSettingsFragment = DataSettingsFragment.newInstance(response);
		}
		addFragmentIfAbsent(tag, R.id.tab_data_setting, dataSettingsFragment);
	}

	public final void setSettingsValue(String body) {
		this.settingsFragment.setValue(body);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpBaseView();

	    this.tabHost.setOnTabChangedListener(this);
		// Uses whatever setAlertOption stored before this point, or null if it was never called.
		showSettings(this.alertOption);
	}

	@Override
	public void onTabChanged(String tabId) {
		// tabId is the title string that createTabSpec used as the tag.
		if(tabId.equals(getString(R.string.tab_local_alert_setting))) {
			this.currentTab = 1;
			new LocalAlertSettingTask(getActivity(), this, this, this.alertType).execute(new String[] { AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey });
		} else {
			if(tabId.equals(getString(R.string.tab_local_alert_history))) {
				this.currentTab = 2;
				FragmentActivity a = getActivity();
				if((a instanceof LocalAlertActivity))
					((LocalAlertActivity)a).setHeaderVisible(false);
				
				new AlertHistoryTask(getActivity(), this).execute(new String[] { AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey });
			} else {
				if(tabId.equals(getString(R.string.tab_data_setting))) {
					this.currentTab = 3;
					FragmentActivity a = getActivity();
					if((a instanceof LocalAlertActivity))
						((LocalAlertActivity)a).setHeaderVisible(true);
					
					new DataSettingsTask(getActivity(), this).execute(new String[] { AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey });
				}
			}
		}
	}
}
