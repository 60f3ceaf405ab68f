/*
 * Opens the intent's "url" in a WebView under the intent's "title", reusing the webview layout but
 * without working navigation. JavaScript is on, stored form data is cleared first, and page events
 * go to FeedbackWebViewClient.
 */
package com.fennofen.mysingtel.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

public class FeedbackActivity extends BaseActivity {
	
	WebView webView;
	
	RelativeLayout progressLayout;
	ImageButton backButton;
	ImageButton forwardButton;
	ImageButton refreshButton;
	private TextView titleView;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		// A restored instance is closed instead of rebuilt; the remaining setup still runs because
		// finish() only schedules the close.
		if (savedInstanceState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_webview);
		
		webView = (WebView) findViewById(R.id.web);
		progressLayout = (RelativeLayout) findViewById(R.id.layout_webview_progress);
		backButton = (ImageButton) findViewById(R.id.imagebutton_webview_back);
		forwardButton = (ImageButton) findViewById(R.id.imagebutton_webview_forward);
		refreshButton = (ImageButton) findViewById(R.id.imagebutton_webview_refresh);
		titleView = (TextView)findViewById(R.id.textview_title);
		titleView.setText(getIntent().getStringExtra("title"));
		
		String url = getIntent().getStringExtra("url");
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearFormData();
		webView.setWebViewClient(new FeedbackWebViewClient(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setLoadWithOverviewMode(true);
		}
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		
		// The navigation buttons get no click listeners here and stay disabled.
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		
		webView.loadUrl(url);
		
		// The footer view of the shared layout is hidden, so this screen shows just the header and
		// the page.
		View footer = findViewById(R.id.layout_webview_footer);
		footer.setVisibility(View.GONE);
	}	
}
