/*
 * Shows a titled web page as its own activity, with up to two buttons below it. The three static
 * launchers differ only in the extras they set and the listener they park in a shared static
 * field: showWebView uses request code 0 and sets open_in_same_window, showConfirmDialog uses
 * request code 3 and supplies button labels, and showWebViewWithoutResult clears the listener.
 * onCreate turns those extras into the title, the loaded URL and the button layout. onClick closes
 * the screen, and only the positive button reports back.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.FragmentBaseActivity;
import com.fennofen.mysingtel.util.AppConfig;

public class WebViewDialog extends FragmentBaseActivity implements View.OnClickListener {

	/**
	 * Shared by every instance, so whichever launcher ran last decides who receives the result.
	 */
	private static DialogResultListener resultListener;
	WebView webView;
	private TextView titleView;
	private Button positiveButton;
	private Button negativeButton;
	private ImageView cancelButton;
	private Intent intent;
	LinearLayout buttonLayout;
	/**
	 * False unless the launch Intent carries open_in_same_window, which only showWebView sets.
	 */
	boolean openInSameWindow;

	public static void showWebView(DialogResultListener listener, String title, String url) {
		Intent i=new Intent(AppConfig.context, WebViewDialog.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("request_code", 0);
		i.putExtra("open_in_same_window", true);

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		resultListener=listener;
		AppConfig.context.startActivity(i);
	}

	public static void showConfirmDialog(DialogResultListener listener, String title, String url, String positive, String negative) {
		Intent i=new Intent(AppConfig.context, WebViewDialog.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("positive_text", positive);
		i.putExtra("negative_text", negative);
		i.putExtra("request_code", 3);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		resultListener=listener;
		AppConfig.context.startActivity(i);
	}

	public static void showWebViewWithoutResult(String title, String url) {
		Intent i=new Intent(AppConfig.context, WebViewDialog.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("request_code", 0);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		resultListener=null;
		AppConfig.context.startActivity(i);
	}


	@Override
	public void onClick(View v) {
		finish();
		// Only the positive button calls the listener, with RESULT_OK and an empty Intent; the
		// negative button and the cancel image both fall to the else branch and report nothing.
		if(v==this.positiveButton){
			Intent result=new Intent();
			if(resultListener!=null)
				resultListener.onDialogResult(intent.getIntExtra("request_code", Integer.MIN_VALUE), RESULT_OK, result);
		}
		else {
			finish();			
		}
		resultListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_webview);
		
		this.buttonLayout=(LinearLayout)findViewById(R.id.button_layout);
		this.webView=(WebView)findViewById(R.id.webview);
		// The posted Runnable runs later from the view's message queue, after onCreate has
		// returned, rather than during setup.
		webView.post(new PageReadyRunnable(this));
		
		webView.setWebViewClient(new PageWebViewClient(this));


		this.titleView=(TextView)findViewById(R.id.textview_dialog_title);
		this.positiveButton=(Button)findViewById(R.id.button_dialog_positive);
		this.negativeButton=(Button)findViewById(R.id.button_dialog_negative);	
		this.cancelButton=(ImageView)findViewById(R.id.imageview_dialog_cancel);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		intent=getIntent();

		String title=intent.getStringExtra("title");
		this.openInSameWindow=intent.getBooleanExtra("open_in_same_window", false);
		// A null or empty title leaves the title view with whatever visibility the layout gives
		// it.
		if(title!=null && !title.equals("")) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		
		String url=intent.getStringExtra("url");
		if(url!=null && !url.equals("")) {
			webView.loadUrl(url);
		}
		
		String positiveText=intent.getStringExtra("positive_text");
		if(positiveText!=null && !positiveText.equals("")) {
			positiveButton.setText(positiveText);
		}
		else {
			// Without a label, the positive button keeps its layout text and is shrunk to wrap its
			// content and centred horizontally.
			LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)positiveButton.getLayoutParams();
			param.gravity=Gravity.CENTER_HORIZONTAL;
			param.width=LinearLayout.LayoutParams.WRAP_CONTENT;
			positiveButton.setLayoutParams(param);
		}
		
		String negativeText=intent.getStringExtra("negative_text");
		if(negativeText!=null && !negativeText.equals("")) {
			negativeButton.setText(negativeText);
		}
		else {

			// GONE rather than INVISIBLE, so the hidden button takes no room beside the positive
			// one.
			negativeButton.setVisibility(View.GONE);
		}
	}
}
