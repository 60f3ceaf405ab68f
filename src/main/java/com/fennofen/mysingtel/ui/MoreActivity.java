/*
 * Hosts MoreFragment in contentFrame, with a back arrow on the bar that leaves the activity.
 * switchFragment lets fragments swap in another fragment, either as a sliding step kept on the
 * back stack with the arrow shown, or as a plain replacement with the arrow hidden. showList pops
 * the whole back stack.
 */
package com.fennofen.mysingtel.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.fragments.more.MoreFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class MoreActivity extends BaseActivity{

	@Override
	protected String getActionBarTitle() {
		return "More Info";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setActionBar(R.id.toolbar);
		setView();
	}
	
	private void setView(){
        AnalyticTracker.trackByScreenName(this, "More");

		ivBarLeft.setImageResource(R.drawable.arrow_back_white);
		ivBarLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AnalyticTracker.trackByEventName(MoreActivity.this, "back button tapped",
	                    "More Info", "back_btn_tapped");
				onBackPressed();
			}
		});

        // Logged each time setView runs, which is on every onCreate.
        AnalyticTracker.trackByEventName(this, "without login", "More Info", "without_login");

		MoreFragment fragment = new MoreFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.contentFrame, fragment, fragment.getClass().getName());
		t.show(fragment);
		// commitAllowingStateLoss commits even after the state is saved, at the cost that the
		// change may be lost if the activity is recreated.
		t.commitAllowingStateLoss();
	}
	
	/**
	 * With isHide true, the new fragment slides in, the replace goes on the back stack so back
	 * returns to the previous fragment, and the arrow shows. With false, the fragment is replaced
	 * without history and the arrow is hidden.
	 */
	public void switchFragment(Fragment fragment, boolean isHide) {
		hideKeyboard();

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (isHide){
			t.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, 
					R.anim.slide_in_right, R.anim.slide_out_right);
		}
		t.replace(R.id.contentFrame, fragment, fragment.getClass().getName());
		if (isHide)
			t.addToBackStack(null);
		t.show(fragment);
		t.commitAllowingStateLoss();
		if (isHide){
			ivBarLeft.setVisibility(View.VISIBLE);
		} else {
			ivBarLeft.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Popping the oldest entry inclusively removes every entry, restoring the fragment shown
	 * before the first back-stack step. It does nothing when the stack is empty and leaves the
	 * arrow's visibility unchanged.
	 */
	public void showList(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		if(fragmentManager.getBackStackEntryCount() >0){
			FragmentManager.BackStackEntry stack = fragmentManager.getBackStackEntryAt(0);
			fragmentManager.popBackStack(stack.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}


}
