/*
 * Shows a web page inside the activity with back, forward and refresh buttons, for the URL and
 * title passed in the launching intent. onCreate binds the shared webview layout and turns on
 * JavaScript, zoom controls and wide-viewport, zoomed-out rendering. It then either POSTs the
 * intent's "post_params" string or does a plain load. Page events go to EZPayWebViewClient and
 * EZPayWebChromeClient, each built with this activity, and the click handler drives the WebView
 * history and re-syncs the back button.
 */
package com.fennofen.mysingtel.ui;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class EZPayWebViewActivity extends BaseActivity implements View.OnClickListener {
	
	WebView webView;
	
	RelativeLayout progressLayout;
	ImageButton backButton;
	private ImageButton forwardButton;
	ImageButton refreshButton;
	private String postParams;
	/**
	 * Filled from the "one_pay" parcelable list extra in onCreate.
	 */
	ArrayList onePayList;
	private TextView titleView;
	private Typeface typeface;
	
	String stagingHost="staging.example";
	String ventureHost="app.example";
	boolean firstLoad=true;

	@Override
	public void onClick(View v) {
		
		if (v == backButton) {
			webView.goBack();
		} else if (v == forwardButton) {
			webView.goForward();
		} else if (v == refreshButton) {
			webView.reload();
		}
		// Only the back button's enabled state is refreshed here; forward keeps whatever it was
		// last set to.
		backButton.setEnabled(webView.canGoBack());
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which follows below; Android
		// rejects the request once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// A restored instance is closed rather than rebuilt; finish() only schedules that, so the
		// setup below still runs.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_webview);
		
		typeface = AppConfig.getTypeface();
		
		webView = (WebView) findViewById(R.id.web);
		progressLayout = (RelativeLayout) findViewById(R.id.layout_webview_progress);
					backButton = (ImageButton) findViewById(R.id.imagebutton_webview_back);
		forwardButton = (ImageButton) findViewById(R.id.imagebutton_webview_forward);
                    refreshButton = (ImageButton) findViewById(R.id.imagebutton_webview_refresh);
		titleView = (TextView)findViewById(R.id.textview_title);
		titleView.setText(getIntent().getStringExtra("title"));
		titleView.setTypeface(typeface);
		
		String url = getIntent().getStringExtra("url");
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		
		postParams = getIntent().getStringExtra("post_params");
		
		onePayList = getIntent().getParcelableArrayListExtra("one_pay");
		webView.setWebViewClient(new EZPayWebViewClient(this));
		
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setLoadWithOverviewMode(true);
		}
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		
		Log.d("TAG","url outside");
		// With post_params present, the page is fetched by POST with the string encoded as UTF-8
		// bytes for the body; otherwise it is a GET through loadUrl.
		if (postParams != null) {
			Log.d("TAG","post url");
			webView.postUrl(url, EncodingUtils.getBytes(postParams, "UTF-8"));
		} else {
			Log.d("TAG","else web.loadurl");
			webView.loadUrl(url);
		}
		
		webView.setWebChromeClient(new EZPayWebChromeClient(this));
	}
}
