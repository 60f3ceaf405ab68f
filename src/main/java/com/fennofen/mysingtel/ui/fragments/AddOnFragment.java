/*
 * Hosts a two-tab add-on screen, one tab for all add-ons and one for the user's own, on a TabHost
 * whose tab tags are the tab titles. On each tab switch, the code either starts a network task
 * (when fetching is enabled or the user is logged in) or adds a local fragment under the tab's tag
 * into that tab's content area. When the user is logged in, a background sync thread also starts
 * with the first load and with each switch to the all tab.
 */
package com.fennofen.mysingtel.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import com.fennofen.mysingtel.tasks.AddOnFetchTask;
import com.fennofen.mysingtel.tasks.AddOnHistoryTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

public class AddOnFragment extends BaseFragment implements TabHost.OnTabChangeListener, DialogResultListener {
	private View rootView;
	private TabHost tabHost;

	// Runs the add-on history task and blocks until it is no longer running
	static void fetchMyAddOnsAndWait() throws InterruptedException {
		AddOnHistoryTask task=new AddOnHistoryTask();
		// On API 11 and up, the task goes to the thread-pool executor so it does not wait behind
		// other AsyncTasks queued on the default serial executor.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey});
		else
			task.execute(new String[]{AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey});
		
		// Blocks the caller, so this must not run on the main thread. The first sleep lets the
		// task start before isRunning is polled, and polling once a second means the return can
		// trail the task's end by up to a second.
		Thread.sleep(1000L);
		while(AddOnHistoryTask.isRunning())
			Thread.sleep(1000L);
	}
	
	/**
	 * The spec's tag is the title string, which onTabChanged compares against to tell the tabs
	 * apart. If the colour-state XML can't be read, the error is printed and the text keeps its
	 * default colour; the parser is closed either way.
	 */
	private TabHost.TabSpec createTabSpec(int titleId, int realContentId) {
		Typeface tf=AppConfig.getTypeface();
		TextView tv=new TextView(getActivity());
		tv.setId(1);
		tv.setTypeface(tf, Typeface.BOLD);
		tv.setText(getString(titleId));
		tv.setTextSize(12);
		tv.setGravity(Gravity.CENTER);
		
		try {
			XmlResourceParser colors = getResources().getXml(R.drawable.textview_color_state);
			try {
				ColorStateList list=ColorStateList.createFromXml(getResources(), colors);
				tv.setTextColor(list);
			} finally {
				colors.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		TabHost.TabSpec spec = tabHost.newTabSpec(getString(titleId))
				.setIndicator(tv)
				.setContent(realContentId);
		return spec;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_addon, null);
		tabHost = (TabHost)rootView.findViewById(android.R.id.tabhost);
		
		{
			// setup() is required before addTab for a TabHost obtained through findViewById.
			tabHost.setup();
			
			TabHost.TabSpec spec = createTabSpec(R.string.tab_addons_all, R.id.tab_addon_all);
			tabHost.addTab(spec);
			
			spec = createTabSpec(R.string.tab_addons_my, R.id.tab_addon_my);
			tabHost.addTab(spec);
            int tabNum = tabHost.getTabWidget().getChildCount();

            for(int i = 0; i < tabNum; i++) {
                tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.usage_tab_height);
                tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.header_tab_bg);
                tabHost.getTabWidget().getChildAt(i).setPadding(5, 0, 5, 0);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(i).getLayoutParams();
                param.gravity = Gravity.CENTER;

                // Outer tabs get a gap only on their inner side and middle tabs on both sides;
                // with these two tabs, index 0 gets (0,0,5,0) and index 1 gets (5,0,0,0).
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
		}
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * With isRefreshRequested, the fragment is added even if one with the same tag already exists,
	 * so both stay in the container; otherwise an existing tag skips the add.
	 */
	public void addFragment(String tag, int containerId, Fragment fragment, boolean isRefreshRequested) {
		FragmentManager manager=getFragmentManager();
		if(isRefreshRequested)
			manager.beginTransaction().add(containerId, fragment, tag).commit();
		else {
			if(manager.findFragmentByTag(tag)==null)
				manager.beginTransaction().add(containerId, fragment, tag).commit();
		}
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpBaseView();
		
		tabHost.setOnTabChangedListener(this);
		// Initial loading runs only on a fresh start, not when the fragment is recreated from
		// saved state.
		if(savedInstanceState==null) {
			
			if(AppConfig.isAddOnsFetchEnabled())
				new AddOnFetchTask(getActivity(), this).execute(AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey);
			else {
				AllAddOnsFragment fragment=new AllAddOnsFragment();
				String tag=getString(R.string.tab_addons_all);
				addFragment(tag, R.id.tab_addon_all, fragment, false);
			}
			
			syncAddOns();
		}
	}
	
	public final void syncAddOns() {
		if(AppConfig.isLoggedIn()) {
			// Each call starts its own thread; calls made while logged out do nothing.
			new Thread(new SyncRunnable(this)).start();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onTabChanged(String tabId) {
		// Switching to the user's tab fetches history when logged in, and otherwise adds
		// MyAddOnsFragment once under the tab's tag.
		if(tabId.equals(getString(R.string.tab_addons_my))) {
			if(AppConfig.isLoggedIn())
				new AddOnHistoryTask(getActivity(), this).execute(AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey);
			else {
				MyAddOnsFragment fragment=new MyAddOnsFragment();
				addFragment(tabId, R.id.tab_addon_my, fragment, false);
			}
		}
		else if(tabId.equals(getString(R.string.tab_addons_all))) {
			// Repeats the first-load logic from onActivityCreated, including the sync.
			if(AppConfig.isAddOnsFetchEnabled())
				new AddOnFetchTask(getActivity(), this).execute(AppConfig.endpointUrl, AppConfig.requestPath, AppConfig.apiKey);
			else {
				AllAddOnsFragment fragment=new AllAddOnsFragment();
				addFragment(tabId, R.id.tab_addon_all, fragment, false);
			}
			
			syncAddOns();
		}
	}
	
	public final int getCurrentTabIndex() {
		if(tabHost!=null)
			return tabHost.getCurrentTab();
		
		// -1 means onCreateView has not run yet.
		return -1;
	}
}
