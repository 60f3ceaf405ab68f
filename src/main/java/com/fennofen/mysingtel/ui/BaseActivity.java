/*
 * Gives subclass screens a shared toolbar, progress and alert dialogs, login and web-view
 * navigation, link rendering and live-chat controls. Lifecycle hooks keep shared state in step.
 * onCreate adds a foreground listener that onDestroy removes. onResume records the screen in
 * GlobalVariables and registers the push receiver that onPause unregisters. Text becomes clickable
 * spans in getLinkText, and a tap goes through showLink, which opens the in-app web view, returns
 * a deep-link result to the caller, or hands off to an outside app. The toolbar fields are set
 * only by setActionBar, so the live-chat toolbar methods need it to have run first.
 */
package com.fennofen.mysingtel.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.fennofen.mysingtel.PushNotification;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Link;
import com.fennofen.mysingtel.domain.LinkSpan;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.push.RegistrationIntentService;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.MoreService;
import com.fennofen.mysingtel.ui.widgets.ListTagHandler;
import com.fennofen.mysingtel.ui.widgets.livechat.ChatHeadService;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends DynatraceActivity {
	/**
	 * Request code for WebViewActivity screens started by startWebActivity; onActivityResult takes
	 * no action on it.
	 */
	protected final static int WEBACTIVITY_REQUEST_CODE = 9998;

	/**
	 * Request code for login and More screens. When either returns RESULT_OK, onActivityResult
	 * passes the result on and finishes this screen too.
	 */
	protected final static int LOGIN_REQUEST_CODE = 9999;
	/**
	 * A single dialog is kept per activity and reused by the showProgressDialog overloads, so
	 * hideProgressDialog can always reach it.
	 */
	protected ProgressDialog progressDialog;
	protected final static String TARGET_EXTERNAL = "targetbrowser=external";

    /**
     * Filled in by setActionBar from the toolbar layout; they stay null if it is never called or
     * the toolbar id is not found.
     */
    protected ImageView ivBarLeft, ivBarRight, ivBarSearch, ivBarSettings, ivBarChatSettings;
    protected TextView tvTitle;
    protected LiveChatActivity.InitCallback callback;
    /**
     * Foreground and Background Methods
     */

    Foreground.Listener listener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            Log.i("","");
        }

        @Override
        public void onBecameBackground() {
            // Marking chat as not started while backgrounded means the chat state is checked again
            // when a screen resumes.
            GlobalVariables.isChatStarted = false;
            hideChatHeadServices();
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_bg));
        }

        // Paired with removeListener in onDestroy, so a destroyed activity is not held by the
        // Foreground registry.
        Foreground.get(this).addListener(listener);

        GlobalVariables.setCurrrentWindow(getWindow());
	}

	/**
	 * Sets the action bar.
	 *
	 * @param actionBar
	 *            the new action bar
	 */
	protected void setActionBar(int actionBar) {
		// A missing toolbar is skipped silently. The title and icon fields then stay null, and any
		// later use of them will fail.
		Toolbar toolbar = (Toolbar) findViewById(actionBar);
		if (toolbar != null) {
			// Zero insets and padding let the custom toolbar layout span the full width instead of
			// leaving the default start gap.
			toolbar.setContentInsetsAbsolute(0, 0);
			toolbar.setPadding(0, 0, 0, 0);
			setSupportActionBar(toolbar);

			tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
			tvTitle.setText(getActionBarTitle());

            ivBarLeft = (ImageView) toolbar.findViewById(R.id.ivLeft);
            ivBarRight = (ImageView) toolbar.findViewById(R.id.ivRight);
            ivBarSearch = (ImageView) toolbar.findViewById(R.id.ivSearch);
            ivBarSettings = (ImageView) toolbar.findViewById(R.id.ivSettings);
            ivBarChatSettings = (ImageView) toolbar.findViewById(R.id.ivLiveChat);
        }
	}

	/**
	 * Gets the action bar title.
	 *
	 * @return the action bar title
	 */
	protected String getActionBarTitle() {
		return getString(R.string.app_name);
	}

	/**
	 * A null or empty string restores the default title. Before setActionBar has run, tvTitle is
	 * null and the call does nothing.
	 */
	public void setActionBarTitle(String str) {
		if (tvTitle != null) {
			if ((str == null) || (str.length() == 0))
				tvTitle.setText(getActionBarTitle());
			else
				tvTitle.setText(str);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The most recently resumed screen becomes the global reference that other code uses to
		// reach the visible activity.
		GlobalVariables.mainActivity = this;

		PushNotification.registerPushNotificationReceiver(this);

        // The live-chat screen and the loading screen skip the chat-session check. From API 23 the
        // check also needs overlay permission, because the chat head is drawn over other apps.
        if (!(this instanceof LiveChatActivity) && !(this instanceof LoadingActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(getApplicationContext())) {
                    checkChatSession();
                }
            } else {
                checkChatSession();
            }
        }
	}

	@Override
	public void onPause() {
		// Teardown runs before super.onPause: the push receiver is released, any progress dialog
		// is dismissed, and pending HTTP work in HttpHelper is cleared.
		PushNotification.unregisterPushNotificationReceiver();
		hideProgressDialog();

		HttpHelper.getInstance().clear();

		super.onPause();
	}

	/**
	 * Show the progress dialog.
	 */
	public void showProgressDialog(String message) {
		// Instantiate our progress dialog for showing http progress
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(this, "", message, true,
					false);
		else
			progressDialog.show();
	}

	/**
	 * Show progress dialog.
	 */
	public void showProgressDialog() {
		showProgressDialog(getString(R.string.please_wait));
	}

	/**
	 * Hide progress dialog.
	 */
	public void hideProgressDialog() {
		// Dismiss keeps the instance, so showProgressDialog can show it again without creating a
		// new one.
		if (progressDialog != null)
			progressDialog.dismiss();

	}
	/**
	 * Show alert.
	 *
	 * @param strMsg
	 *            the message to present in the alert dialog
	 */

	public void showAlert(String strMsg) {
		showAlert(null, strMsg, null);
	}

	/**
	 * With a null listener the OK button only closes the dialog.
	 */
	public void showAlert(String strTitle, String strMsg) {
		showAlert(strTitle, strMsg, null);
	}
	/**
	 * Show alert.
	 *
	 * @param strMsg
	 *            the message to present in the alert dialog
	 * @param listener
	 *            the on click listener
	 */

	public void showAlert(String strMsg, DialogInterface.OnClickListener listener) {
		showAlert(null, strMsg, listener);
	}

	/**
	 * The dialog cannot be closed by the back key or by a touch outside it, so the OK button is
	 * the only way out. When given, the listener runs on that button.
	 */
	public void showAlert(String strTitle, String strMsg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle);
		builder.setMessage(strMsg);

		if (listener == null)
			builder.setNegativeButton(R.string.dialog_okay, null);
		else
			builder.setNegativeButton(R.string.dialog_okay, listener);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);// user cannot touch outside
		// alert box to close
		dialog.setCancelable(false);// user cannot press back to close alert box
		dialog.show();
	}


	/**
	 * Show Store locator acitity.
	 */
	protected void showStoreLocatorActivity() {
        // The user agent is appended to the redirect query so the server side can adapt its page.
        // The result opens in the in-app web view.
        String url = HttpHelper.getEcapsUrl() + "/redirect.jsp?a=storelocator&agent=" + GlobalVariables.getUserAgent();
		startWebActivity(getString(R.string.store_location_title), url);
	}

    protected void showGuestPaymentActivity(String account_no, String amount)
    {
        Intent i = new Intent(this, GuestPaymentActivity.class);
        // Both extras are added only when both values are non-null. Otherwise the payment screen
        // opens with no prefilled account or amount.
        if(account_no != null && amount != null){
            i.putExtra("accnt_num", account_no);
            i.putExtra("amount", amount);
        }

        startActivity(i);
    }


    protected void showMoreActivity()
    {
        Intent i = new Intent(this, MoreActivity.class);
        // Uses LOGIN_REQUEST_CODE, so a RESULT_OK from the More screen also finishes this activity
        // through onActivityResult.
        startActivityForResult(i, LOGIN_REQUEST_CODE);
    }
	
	/**
	 * Show the login activity.
	 */

	public void showLogin(boolean bFromHome) {
		showLogin(bFromHome, null);
	}

	public void showLogin(boolean bFromHome, Uri uri) {
		showLogin(bFromHome, false, uri);
	}

	/**
	 * When not called from home, this screen is finished and the global session state reset before
	 * login starts. From home, it stays on the stack to receive the login result.
	 */
	public void showLogin(boolean bFromHome, boolean bOnepassOnly, Uri uri) {
		if (bFromHome == false) {
			finish();
			GlobalVariables.reset();
		}

		Intent myIntent = new Intent(this, LoginActivity.class);
		// check is startup
		myIntent.putExtra("is_startup", bFromHome);
		myIntent.putExtra("url", uri);
		myIntent.putExtra("only_onepass", bOnepassOnly);
		startActivityForResult(myIntent, LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case LOGIN_REQUEST_CODE:
				// Passing RESULT_OK up and finishing makes a successful login unwind each screen
				// in the result chain in turn. Any other result leaves this screen open.
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * hide keyboard.
	 */
	protected void hideKeyboard() {
		// With no focused view there is no window token to hide, so nothing happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public SpannableString getLinkText(Link.LinkableText content) {
		return getLinkText(content, null);
	}

	/**
	 * Returns null when the details are empty. Otherwise it renders the HTML and makes each link's
	 * text clickable where its "{i}" placeholder stood.
	 */
	public SpannableString getLinkText(Link.LinkableText content, String title) {
		SpannableString s = null;
		String details = content.getDetails();
		if (!StringUtility.isEmptyString(details)) {

			List<Link> links = content.getLinks();

			// Offsets are measured in this HTML-stripped copy, because spans are set on the
			// rendered text and not on the raw markup.
			String stripHtml = Html.fromHtml(content.getDetails(), null,
					new ListTagHandler()).toString(); // strip html tags (line
														// breaks only)

			ArrayList<LinkSpan> linkSpans = new ArrayList<LinkSpan>();

			if (links != null) {

				// Placeholders are numbered by list position. Only the first occurrence of each
				// gets a span, but replace swaps out every occurrence.
				for (int i = 0; i < links.size(); i++) {
					String placeHolder = String.format("{%d}", i);
					if (stripHtml.indexOf(placeHolder) > -1) {
						LinkSpan linkSpan = new LinkSpan();
						linkSpan.start = stripHtml.indexOf(placeHolder);
						String text = links.get(i).getText().trim();
						// Example: stripped text "Tap {0} to pay" with link text "here" gives
						// start 4 and end 8. After the replace, the text is "Tap here to pay", so
						// later placeholders are found at their shifted positions.
						linkSpan.end = linkSpan.start + Html.fromHtml(text, null, new ListTagHandler()).length();

						if (!StringUtility.isEmptyString(title)) {
							linkSpan.link = links.get(i);
							// This changes the title on the Link object held in the content's
							// list, so later uses of that Link see the new title.
							linkSpan.link.setTitle(title);
						} else {
							linkSpan.link = links.get(i);
						}

						linkSpans.add(linkSpan);

						// The stripped copy gets the rendered link text and the raw details get
						// the raw text. Both are rendered the same way, so the offsets line up in
						// the final SpannableString.
						stripHtml = stripHtml.replace(placeHolder, Html.fromHtml(text, null, new ListTagHandler()).toString());
						details = details.replace(placeHolder, text);
					}
				}
			}

			s = new SpannableString(Html.fromHtml(details, null,
					new ListTagHandler()));

			for (final LinkSpan linkSpan : linkSpans) {
				if (linkSpan.start < 0)
					continue;

				// A span whose offsets fall outside the rendered text makes setSpan throw. The
				// exception is printed and that link is left unclickable, while the other links
				// still get spans.
				try {
					s.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							showLink(linkSpan.link);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							// Links are shown in mid blue with no underline, matching the URL
							// spans made by the string-based getLinkText.
							ds.setUnderlineText(false);
							ds.setColor(ContextCompat.getColor(BaseActivity.this, R.color.mid_blue));
						}
					}, linkSpan.start, linkSpan.end,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return s;
	}

	public void showLink(Link link) {
		// Links of type "xcaps" hold a path that is resolved through the callback service and then
		// opened outside the app. Other links go straight to showLink.
		if ("xcaps".equalsIgnoreCase(link.getType())) {
			startCallback(link.getTitle(), HttpHelper.getCapsUrl()
					+ link.getUrl(), true);
		} else {
			showLink(link.getTitle(), link.getUrl());
		}
	}

	/**
	 * Get a SpannableString with clickable spans for the links found in the content.
	 *
	 * @return The SpannableString for the textView to display
	 */
	public SpannableString getLinkText(final String strDetails, final String title) {
		SpannableString s;
		if (StringUtility.isEmptyString(strDetails)) {
			s = new SpannableString("");
		} else {
			s = new SpannableString(Html.fromHtml(strDetails, null,
					new ListTagHandler()));
			
			// Matches http, https or mysingtel followed by word characters, dots, hyphens, slashes
			// and colons. A match stops at characters such as "?" or "&", so query strings are not
			// part of the link.
			String regex = "(http|https|mysingtel)://[\\w\\.\\-/:]+";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(s.toString());
			while (matcher.find()){
                final String url = matcher.group();
				try {
                    s.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							// Each tap is sent to analytics before the link opens.
							AnalyticTracker.trackByEventName(BaseActivity.this,
									"detail link tapped", "Mobile - Local - Add ons",
									"link_tapped");
							showLink(title, url);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setColor(ContextCompat.getColor(BaseActivity.this, R.color.mid_blue));
						}
					}, matcher.start(), matcher.end(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return s;
	}

	public void showLink(String _url) {
		showLink("", _url);
	}

	/**
	 * The dispatch depends on the scheme. Web URLs open in the in-app web view. The app's own
	 * scheme is returned to the calling screen as a "deep_link_callback" result, and this screen
	 * closes. Anything else goes to whichever app handles it, and this screen then backs out.
	 */
	public void showLink(String title, String _url) {
		Uri uri = Uri.parse(_url.trim());

		switch (uri.getScheme()) {
            case "http":
            case "https":
                startWebActivity(title, _url);
                break;
            case "mysingtel":
                Intent i = new Intent("deep_link_callback", uri);
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    onBackPressed();
                } catch (ActivityNotFoundException exception) {
                    // No app can handle the URI, so the user is offered a browser install.
                    downloadChrome();
                }
                break;
		}
    }

    /**
     * Open the url in Default Browser if installed or
     * Ask to download chrome
     * */
    public void openInBrowser(Uri uri) {
        // Below API 21, https links are sent to Chrome explicitly rather than to the default
        // handler.
        if (uri.getScheme().equalsIgnoreCase("https") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            redirectToChrome(uri);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent starts only if some activity resolves it. Otherwise the install prompt is
            // shown.
            if (isCallable(intent)) {
                startActivity(intent);
            } else
                downloadChrome();

        }
    }

    /**
     * Show an alert to download chrome with desired url in buttons
     */
    protected void downloadChrome() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setCancelable(false);
        builder.setMessage(BaseActivity.this.getString(R.string.chrome_request_flow));
        builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AnalyticTracker.trackByEventName(BaseActivity.this,
                        "upgrade chrome:alert dialog[" + getString(R.string.proceed) + "]",
                        "Bills - Pay for another acct", "dialog_proceed_btn_press");

                try {
                    // Tries the store app's scheme first. If no store app is installed, the
                    // store's web page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.android.chrome")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.android.chrome")));
                }

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();

    }

	/**
	 * Returns true whenever the profile sets one of the three migration or alert flags, checked in
	 * that order. This holds even when the reminder is inside its waiting period and no dialog is
	 * shown.
	 */
	protected boolean isSSOMigration(final Profile profile) {
		boolean result = false;
        DialogInterface.OnClickListener onSSOMigrationClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Proceed opens the migration URL when one is set. Remind later stores the
                // profile's waive days and the current time, which later decide when the prompt
                // shows again.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AnalyticTracker.trackByEventName(BaseActivity.this, "login page -> onepass migration dialog -> proceed button", "LocalFragment", "proceed click");
                    if (!StringUtility.isEmptyString(profile.getMigrationUrl()))
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getMigrationUrl())));
                        } catch (ActivityNotFoundException anfe) {
                            downloadChrome();
                        }
                } else {
                    DataService.getStorage().setNumOfDayExempt(profile.getWaiveDays());
                    DataService.getStorage().setOnepassMigrationDate(DateUtil.formatDate(new Date(), "yyyyMMdd HHmmss"));
                }
            }

        };
		
		// A forced migration offers only "update now", and the dialog cannot be dismissed, so the
		// user can only continue to migrate.
		if  (profile.isForcefulMigration()) {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this);
			builder.setPositiveButton(R.string.update_now, onSSOMigrationClickListener);
			builder.setMessage(profile.getOnePassMigrationMessage());
			
			androidx.appcompat.app.AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			result = true;
		} else if (profile.isShowOnePassMigrationPrompt()) {
			int daySpan = 0;
			// If no earlier reminder date is stored or it fails to parse, daySpan stays 0 and the
			// prompt shows.
			try {
				daySpan = DateUtil.getDaySpan(new Date(),
						DateUtil.toDate(DataService.getStorage().getOnePassMigrationDate(), "yyyyMMdd HHmmss"));
			} catch (Exception ex) {
			}
			// Example: with 7 waive days, a gap of 3 days shows nothing, while a gap of 7 or more
			// shows the prompt again.
			if ((daySpan >= profile.getWaiveDays()) || (daySpan == 0)) {
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this);
				builder.setPositiveButton(R.string.update_now, onSSOMigrationClickListener);
				builder.setNegativeButton(R.string.remind_later, onSSOMigrationClickListener);
				builder.setMessage(profile.getOnePassMigrationMessage());

				androidx.appcompat.app.AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
			result = true;

		} else if (profile.isShowOnePassAlert()) {
			// The plain one-pass alert can be dismissed and records nothing.
			androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this);
			dialog.setPositiveButton(getString(R.string.dialog_okay), null);
			dialog.setMessage(profile.getOnePassAlertMessage());
			dialog.create().show();
			
			result = true;
		}
		
		return result;
	}
	
	public void handleFailed(Response resp) {
		handleFailed(resp, null);
	}
	
	public void handleFailed(Response resp, DialogInterface.OnClickListener listener) {
		
		// A null response means nothing came back, so a generic error with a title is shown. In
		// the default branch the listener is not attached to the alert.
		if (resp != null) {
			
			switch(resp.getCode()) {
				case ResponseCode.NOT_BILL_USER:
                    showAlert(null, getString(R.string.history_no_bill_upsell_desc), listener);
					break;
				default:
					showAlert(null, resp.getMessage());
					break;
			}
		} else {
			showAlert(getString(R.string.error_alert_title), getString(R.string.error_unable_to_retrieve_information), listener);
		}
	}

	public void startCallback(final String title, String url) {
		startCallback(title, url, false);
	}

	/**
	 * A progress dialog is shown while MoreService resolves the URL. On success its result string
	 * is the URL that is opened. On failure the response goes to handleFailed.
	 */
	public void startCallback(final String title, String url, final boolean bExternal) {
		showProgressDialog();
		IService<String> service = MoreService.callback(url);
		service
            .setSuccessListener(new IService.OnSuccessListener<String>() {
                @Override
                public void onSuccess(String result) {
                    hideProgressDialog();
                    checkAndRedirect(title, result, bExternal);
                }
            })
			.setFailListener(new IService.OnFailListener() {
				@Override
				public void onFail(Response response) {
					hideProgressDialog();
					handleFailed(response);
				}
			})
			.execute();
	}

	public void checkAndRedirect(final String title, final String url, final boolean bExternal) {
		// External targets go to openInBrowser. Others open in the in-app web view under the given
		// title.
		if (bExternal) {
			openInBrowser(Uri.parse(url));
		} else {
			startWebActivity(title, url);
		}
	}

	public void startWebActivity(final String title, final String url) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", url);
		i.putExtra("title", title);
		startActivityForResult(i,WEBACTIVITY_REQUEST_CODE);
	}

    // Opens the url in Chrome, or offers to install it when missing.
    public void redirectToChrome(final Uri uri){
        // When Chrome is installed, the intent is pinned to its package. When it is not, an
        // install dialog is shown that, unlike downloadChrome's, can be cancelled and sends no
        // analytics.
        boolean result = Function.isAppInstalled(getPackageManager(), "com.android.chrome");
        if(result) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setData(uri);
            appIntent.setPackage("com.android.chrome");
            try {
                startActivity(appIntent);
            }catch (ActivityNotFoundException e1) {
                downloadChrome();
            }
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setMessage(getString(R.string.chrome_request_flow));
            builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.android.chrome")));
                    }catch (ActivityNotFoundException anfe){
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.android.chrome")));
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        }
    }

    /*
	* Live Person Implementation
	 */

    public void checkChatSession() {
        checkChatSession(null);
    }

    /**
     * Without a callback, an active conversation brings up the chat head and errors are ignored.
     * With a callback, the caller gets the raw result instead.
     */
    public void checkChatSession(ICallback callback) {
        if (callback == null) {
            EvdeDex.checkActiveConversation(new ICallback<Boolean, Exception>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        startChatHeadService();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            EvdeDex.checkActiveConversation(callback);
        }
    }

    protected void initEvdeDex() {
        initEvdeDex(null);
    }

    protected void initEvdeDex(final LiveChatActivity.InitCallback callback) {

        // The account number comes from resources. The callback, if given, learns whether
        // initialization worked.
        EvdeDex.initialize(this, getString(R.string.live_person_account_num), new InitEvdeDexCallBack() {
            @Override
            public void onInitSucceed() {

                // The result only decides whether a Play Services error dialog appears.
                // Registration starts below in every case.
                if (checkPlayServices()) {
                  Log.i("", "");

                }

                // Start IntentService to register this application.
                Intent intent = new Intent(BaseActivity.this, RegistrationIntentService.class);
                startService(intent);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onInitFailed(Exception e) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });

    }

    /**
     * Returns false when Play Services is missing or out of date. If the user can fix it, an error
     * dialog with request code 0 is shown; otherwise only a log line is written.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        0).show();
            } else {
                Log.i("", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * The same ChatHeadService is driven by the "show_live_chat" extra: true shows the head and
     * false hides it. From API 23 nothing is sent without overlay permission.
     */
    public void startChatHeadService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), ChatHeadService.class);
                intent.putExtra("show_live_chat", true);
                startService(intent);
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), ChatHeadService.class);
            intent.putExtra("show_live_chat", true);
            startService(intent);
        }
    }

    public void hideChatHeadServices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), ChatHeadService.class);
                intent.putExtra("show_live_chat", false);
                startService(intent);

            }
        } else {
            Intent intent = new Intent(getApplicationContext(), ChatHeadService.class);
            intent.putExtra("show_live_chat", false);
            startService(intent);
        }
    }

    /**
     * Stops the service outright, unlike hideChatHeadServices, which only sends it a hide request.
     */
    public void endChatHeadService() {
        stopService(new Intent(getApplicationContext(), ChatHeadService.class));
    }

    /**
     * Needs setActionBar to have run, since both icons are null until then.
     */
    public void removeLiveChatItems() {
        ivBarChatSettings.setVisibility(View.GONE);
        ivBarRight.setVisibility(View.VISIBLE);
    }

    /**
     * Items are ordered so that position 0 resolves the conversation and position 1 marks it
     * urgent. The dialog closes after either is chosen.
     */
    public void setupLiveChatItems() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getApplicationContext(), R.layout.item_livechat_menu,
                        new String[] {getString(R.string.resolve_convo), getString(R.string.mark_as_urgent)});

        final ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        EvdeDex.resolveConversation();
                        break;
                    case 1:
                        EvdeDex.markConversationAsUrgent();
                        break;
                    default:

                        break;
                }

                dialog.dismiss();
            }
        });

        // The chat icon replaces the right icon while a conversation is set up, and
        // removeLiveChatItems swaps them back.
        ivBarChatSettings.setVisibility(View.VISIBLE);
        ivBarChatSettings.setImageResource(R.drawable.icon_chat_highlighted);
        ivBarRight.setVisibility(View.GONE);
        ivBarChatSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list view is attached to the dialog on each tap and then shown.
                dialog.setView(listView);
                dialog.show();
            }
        });

    }

    protected void promptOverlayPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle(R.string.dialog_turnon_title);
        builder.setMessage(R.string.dialog_turnon_description);
        builder.setPositiveButton(R.string.dialog_goto_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Both buttons record that the overlay prompt was shown. Choosing not now also
                // backs out of the current screen.
                DataService.getStorage().setLPPermission(true);

                // Go to Settings of Android
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Opens the system overlay setting for this package with request code 9, which
                // onActivityResult does not handle.
                startActivityForResult(intent, 9);
            }
        });
        builder.setNegativeButton(R.string.dialog_not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DataService.getStorage().setLPPermission(true);
                onBackPressed();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public void onDestroy() {
        Foreground.get(this).removeListener(listener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Resets the global tooltip flag so the next screen can place its tooltip.
        GlobalVariables.isToolTipInPlace = false;
        super.onBackPressed();
    }

    protected boolean isCallable(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that startActivity could launch for this
        // implicit intent, so an empty list means the launch would fail.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
