/*
 * In-app browser for the URL and title passed as intent extras, with back, forward and refresh
 * buttons and a progress overlay. Before loading, setView either hands a URL marked
 * targetbrowser=external to an outside browser and closes, or tags the URL with an appAgent query
 * parameter. The WebViewClient then decides for each link whether it stays in the WebView, opens
 * in another app, or goes back to the caller through setResult as a mysingtel-scheme link. It also
 * keeps the buttons and overlay in step with each page load, and onClick resyncs the buttons after
 * each tap.
 */
package com.fennofen.mysingtel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Searched for in lowercased URLs; a link that carries this marker is sent outside the
     * WebView.
     */
    private static final String TARGET_EXTERNAL = "targetbrowser=external";
    private static final String APP_AGENT = "appAgent=";
    private WebView webView;
    private ImageButton ivBack;
    private ImageButton ivForward;
    private ImageButton ivRefresh;
    private RelativeLayout progressLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
        }

        setContentView(R.layout.activity_webview);
        setActionBar(R.id.toolbar);

        setView();
    }

    private void setView() {
        webView = (WebView) findViewById(R.id.web);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_webview_progress);
        ivBack = (ImageButton) findViewById(R.id.ivBack);
        ivForward = (ImageButton) findViewById(R.id.ivForward);
        ivRefresh = (ImageButton) findViewById(R.id.ivRefresh);
        String title=getIntent().getStringExtra("title");
        tvTitle.setText(title);
        ivBarLeft.setImageResource(R.drawable.arrow_back_white);
        ivBarLeft.setOnClickListener(this);
        String url=getIntent().getStringExtra("url");
        if (url != null) {
			if (url.toLowerCase().indexOf(TARGET_EXTERNAL) > 0) {
				Uri uri = Uri.parse(url);
				openInBrowser(uri);
				finish();
				return;
			} else if (!(url.toLowerCase().indexOf(APP_AGENT.toLowerCase()) >= 0 || url.toLowerCase().indexOf(TARGET_EXTERNAL) >= 0)) {
				 // Adds the user agent as a query parameter unless one is already present, and
				 // picks the separator by whether a query exists: a URL ending in /bill becomes
				 // /bill?appAgent=X, while /bill?id=5 becomes /bill?id=5&appAgent=X, where X is
				 // GlobalVariables.getUserAgent().
				 url += (url.indexOf("?")>-1?"&":"?")+APP_AGENT +GlobalVariables.getUserAgent();
			}
		}
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
        	// Always returns true, so the WebView never follows a link on its own; ordinary links
        	// are loaded explicitly with view.loadUrl in the last branch.
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
        		
        		if (urlNewString.toLowerCase().indexOf(TARGET_EXTERNAL) > 0) {

		            try {
		                Uri uri = Uri.parse(urlNewString);

		                // A mysingtel-scheme link goes back to the calling activity as a RESULT_OK
		                // intent with the action deep_link_callback, and this screen closes.
		                if (uri.getScheme().equalsIgnoreCase("mysingtel")) {

		                    Intent i = new Intent("deep_link_callback", uri);
		                    setResult(RESULT_OK, i);
		                    finish();
		                } else if (uri.getScheme().equalsIgnoreCase("https") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		                    redirectToChrome(uri);/* Open in Chrome on devices below Lollipop */
		                    finish();
		                } else {
		                    // Other external links open in whichever app handles ACTION_VIEW for
		                    // them; if isCallable reports no such app, the intent is returned with
		                    // result code 1 instead.
		                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		                    if (isCallable(intent)) {
		                        startActivity(intent);
		                    } else {
		                        setResult(1, intent);
		                    }
		                    finish();
		                }
		            } catch(Exception e) {
		            	
		            }
				} else if (urlNewString.contains(".pdf")){
					// Any link whose text contains .pdf goes to an outside viewer instead of being
					// rendered here, and the screen closes.
					Uri uri = Uri.parse(urlNewString.trim());
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
					finish();
				} else {
					view.loadUrl(urlNewString);
				}

				return true;
			}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Checked again when a page starts because the first loadUrl call does not
                    // pass through shouldOverrideUrlLoading, so a mysingtel URL at the start is
                    // caught here.
                    Uri uri = Uri.parse(url);
                    if (uri.getScheme().equalsIgnoreCase("mysingtel")) {
                    	
                        Intent i = new Intent("deep_link_callback", uri);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                } catch (Exception e) { }
                ivRefresh.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                ivBack.setEnabled(webView.canGoBack());
                ivForward.setEnabled(webView.canGoForward());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ivRefresh.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                ivBack.setEnabled(webView.canGoBack());
                ivForward.setEnabled(webView.canGoForward());
                if (StringUtility.isEmptyString(title) || title.startsWith("http://") || title.startsWith("https://") || title.startsWith("www.")) {
                    if (!StringUtility.isEmptyString(view.getTitle())) {
                        tvTitle.setText(view.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
            		SslError error) {
                Log.i("", "received ssl error" + error.getCertificate());
                // Cancelling stops the load on any certificate error; the overlay is hidden and
                // refresh is shown so the user can try again.
                handler.cancel();
                progressLayout.setVisibility(View.GONE);
                ivRefresh.setVisibility(View.VISIBLE);
            }
        });

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        ivBack.setOnClickListener(this);
        ivForward.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);

        // Both start disabled because the history stays empty until the first page starts loading.
        ivBack.setEnabled(false);
        ivForward.setEnabled(false);

        webView.loadUrl(url);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.ivBack:
	            AnalyticTracker.trackByEventName(this, "browser back button tapped", "WebView", "button_press");
	            webView.goBack();
	            break;
	        case R.id.ivForward:
	            AnalyticTracker.trackByEventName(this, "browser forward button tapped", "WebView", "button_press");
	            webView.goForward();
	            break;
	        case R.id.ivRefresh:
	            AnalyticTracker.trackByEventName(this, "refresh button tapped", "WebView", "button_press");
	            webView.reload();
	            break;
	        case R.id.ivLeft:
	            AnalyticTracker.trackByEventName(this, "back button tapped", "WebView", "button_press");
	            finish();
	            break;
	        default:
	        	break;
        }
        // Runs after every tap so that the history buttons match the WebView's current back and
        // forward state.
        ivBack.setEnabled(webView.canGoBack());
        ivForward.setEnabled(webView.canGoForward());
    }
}
