/*
 * Shows a message from the "message" extra followed by a "Click here" link to the "url" extra,
 * under the top-up title. Unlike the other screens here, it does not finish when restored from
 * saved state.
 */
package com.fennofen.mysingtel.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;

public class TopupValidateUserActivity extends BaseActivity {
	private TextView validateView;
	private String message, url;
	private Typeface typeface;
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_validate_user);
		message = getIntent().getStringExtra("message");
		url = getIntent().getStringExtra("url");
		typeface = AppConfig.getAppTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.topup_prepaid_title));
		titleView.setTypeface(typeface);
		validateView = (TextView) findViewById(R.id.textview_validate_user);
		// 'Click here' links to the url passed in the intent.
		validateView.setText(Html.fromHtml("<br><br>" + message + " <br><br>"
				+ "<a href= " + url + ">Click here</a>"));
		validateView.setTypeface(typeface);
		// Without LinkMovementMethod the link is drawn but taps on it do nothing.
		validateView.setMovementMethod(new LinkMovementMethod());
	}

}
