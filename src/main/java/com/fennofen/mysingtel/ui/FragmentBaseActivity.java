/*
 * Base for fragment-hosting activities that pins portrait on API level 8 and below and reports
 * every pause and resume to SessionTracker, passing the activity on resume.
 */
package com.fennofen.mysingtel.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.fennofen.mysingtel.SessionTracker;

public class FragmentBaseActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FROYO is API level 8; newer devices keep their default orientation.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		SessionTracker.onActivityPaused();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SessionTracker.onActivityResumed(this);
	}
}
