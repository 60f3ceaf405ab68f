/*
 * Shows a message box in its own activity, with an optional title, one or two buttons or a cancel
 * icon, and a numbered list. The static show, showLeftAligned and showWithDuration overloads
 * differ only in which extras they put into the launch Intent. Each one starts the activity and
 * then stores the listener in a shared static field. onCreate reads the extras back and decides
 * which views are visible. onClick and the back key report to the listener with the request code
 * and a result code, then close; the listener is not cleared here, so it stays until the next
 * show() replaces it.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DimensionUtils;
import com.fennofen.mysingtel.ui.FragmentBaseActivity;

import java.util.ArrayList;

public class MessageDialog extends FragmentBaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private ImageView cancelView;
	private Button positiveButton;
	private Button negativeButton;
	private Intent requestIntent;
	
	/**
	 * Static because the listener cannot travel in the Intent; every show() overwrites it, so only
	 * the most recent caller is notified.
	 */
	private static DialogResultListener callback;
    /**
     * Set by the overload that takes positiveText and a CharSequence title, and reset in onCreate
     * once a title has been drawn red.
     */
    static boolean redTitle = false;
	
	/**
	 * No request code is sent, so results are reported with Integer.MIN_VALUE as the code.
	 */
	static public void show(DialogResultListener callback, String message) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("message", message);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		// Stored after startActivity; onCreate never reads it, only the click and key handlers do.
		MessageDialog.callback = callback;
	}
	
	/**
	 * The title is a CharSequence so styled text keeps its spans, and the request code is fixed at
	 * 1.
	 */
	static public void show(DialogResultListener callback, String message, String positiveText, CharSequence title) {
		redTitle = true;
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("title", title);
		screenIntent.putExtra("request_code", 1);
		screenIntent.putExtra("message", message);
		screenIntent.putExtra("positive_button_text", positiveText);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}
	
	/**
	 * No button texts are sent, so onCreate leaves both buttons in their layout state and the
	 * message left-aligned.
	 */
	static public void show(DialogResultListener callback, String title, String message) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("title", title);
		screenIntent.putExtra("message", message);
		screenIntent.putExtra("message_left_align", true);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}
	
	static public void show(DialogResultListener callback, String message, int dialogRequestCode) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.putExtra("message", message);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}

	/**
	 * Same extras as the overload above, with the message and request code in the other argument
	 * order.
	 */
	static public void show(DialogResultListener callback, int dialogRequestCode, String message) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("message", message);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}

    /**
     * One labelled button; with no negative text, only the positive button is made visible and the
     * cancel icon is hidden.
     */
    static public void show(DialogResultListener callback, String message, String positiveText, int dialogRequestCode) {
        Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
        screenIntent.putExtra("request_code", dialogRequestCode);
        screenIntent.putExtra("message", message);
        screenIntent.putExtra("positive_button_text", positiveText);
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.context.startActivity(screenIntent);
        MessageDialog.callback = callback;
    }
	
	/**
	 * The message is a CharSequence, so styled text reaches the view unchanged through the default
	 * branch of onCreate.
	 */
	static public void show(DialogResultListener callback, int dialogRequestCode, CharSequence message, String positiveText, String negativeText) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("message", message);
		screenIntent.putExtra("positive_button_text", positiveText);
		screenIntent.putExtra("negative_button_text", negativeText);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}

	/**
	 * The url is not opened here; it is copied into the result Intent when the positive button is
	 * tapped.
	 */
	static public void show(DialogResultListener callback, int dialogRequestCode, CharSequence message, String positiveText, String negativeText, String url) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("message", message);
		screenIntent.putExtra("positive_button_text", positiveText);
		screenIntent.putExtra("negative_button_text", negativeText);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.putExtra("url", url);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}

	static public void showLeftAligned(DialogResultListener callback, int dialogRequestCode, CharSequence message, String positiveText, String negativeText) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("message", message);
		screenIntent.putExtra("positive_button_text", positiveText);
		screenIntent.putExtra("negative_button_text", negativeText);
		screenIntent.putExtra("message_left_align", true);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}

    static public void showLeftAligned(DialogResultListener callback, String message) {
        Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
        screenIntent.putExtra("message", message);
        screenIntent.putExtra("message_left_align", true);
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.context.startActivity(screenIntent);
        MessageDialog.callback = callback;
    }
	
	static public void showLeftAligned(DialogResultListener callback, String title, String message) {
        Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
        screenIntent.putExtra("title", title);
        screenIntent.putExtra("message", message);
        // Request code 0 is sent explicitly, so listeners see 0 rather than Integer.MIN_VALUE.
        screenIntent.putExtra("request_code", 0);
        screenIntent.putExtra("message_left_align", true);
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.context.startActivity(screenIntent);
        MessageDialog.callback = callback;
    }
	
	/**
	 * Sets travelDuration, which makes onCreate show the message through toString().
	 */
	static public void showWithDuration(DialogResultListener callback, int dialogRequestCode, CharSequence message, String positiveText, String negativeText) {
		Intent screenIntent = new Intent(AppConfig.context, MessageDialog.class);
		screenIntent.putExtra("message", message);
		screenIntent.putExtra("positive_button_text", positiveText);
		screenIntent.putExtra("negative_button_text", negativeText);
		screenIntent.putExtra("message_left_align", true);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.putExtra("travelDuration", true);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConfig.context.startActivity(screenIntent);
		MessageDialog.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// Local copy of the static listener for this click; the static field itself is left as it
		// is.
		DialogResultListener callback = MessageDialog.callback;
		
		if ((v == cancelView) || (v == negativeButton)) {
			if (callback != null) {
				// The cancel icon and the negative button both report RESULT_CANCELED with an
				// empty Intent, while the back key reports 999.
				callback.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), RESULT_CANCELED, new Intent());
			}
		} else if (v == positiveButton) {
			if (callback != null) {
				Intent intent = new Intent();
                // Read from the launch Intent; null unless the url overload was used.
                intent.putExtra("url", getIntent().getStringExtra("url"));
				callback.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), RESULT_OK, intent);
			}
		}
		
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message);
		
		// capture the intent said
		requestIntent = getIntent();

		Typeface regular = AppConfig.getRegularTypeface();
		
		// initialise UI elements
        titleView = (TextView) findViewById(R.id.textview_dialog_title);
		messageView = (TextView) findViewById(R.id.textview_dialog_message);
		cancelView = (ImageView) findViewById(R.id.imageview_dialog_cancel);
		positiveButton = (Button) findViewById(R.id.button_dialog_positive);
		negativeButton = (Button) findViewById(R.id.button_dialog_negative);
		
		// set event listeners
		cancelView.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		
		messageView.setTypeface(regular);
		positiveButton.setTypeface(regular);
		negativeButton.setTypeface(regular);
		
		// read values from the string array and display them
		CharSequence title = requestIntent.getCharSequenceExtra("title");
		CharSequence message = requestIntent.getCharSequenceExtra("message");
		String positiveText = requestIntent.getStringExtra("positive_button_text");
		String negativeText = requestIntent.getStringExtra("negative_button_text");
		// An optional list of strings drawn as numbered rows further down; when it is null, that
		// step is skipped.
		ArrayList items = requestIntent.getStringArrayListExtra("message_list");

        boolean isDurationEnabled = requestIntent.getBooleanExtra("travelDuration", false);

		// align message to the left
		if (requestIntent.getBooleanExtra("message_left_align", false)) {
			messageView.setGravity(Gravity.LEFT);
		}
		
		if (title != null) {
			Typeface semiBold = AppConfig.getBoldTypeface();
			titleView.setVisibility(View.VISIBLE);
			// A red title is drawn in the normal style and red, then redTitle is reset so the next
			// titled dialog gets the bold face.
			if(redTitle) {
                titleView.setTypeface(null, Typeface.NORMAL);
                titleView.setTextColor(Color.RED);
                redTitle = false;
            } else {
                titleView.setTypeface(semiBold);
            }
	        titleView.setText(title);			
		}

        // When this flag is set, message must not be null because toString() is called on it;
        // LinkMovementMethod makes the HTML links respond to taps.
        if (requestIntent.getBooleanExtra("is_link_enabled", false)) {
            // render the message as HTML with clickable links
            messageView.setText(Html.fromHtml(message.toString()));
            messageView.setVisibility(View.VISIBLE);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if(isDurationEnabled && message!= null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message.toString());
        } else {
            // show message
            if (message != null) {
                messageView.setVisibility(View.VISIBLE);
                // Passing the CharSequence itself keeps spans such as bold or colour set by the
                // caller.
                messageView.setText(message);
            }
        }

		// Either button label hides the cancel icon, so the buttons become the on-screen way to
		// dismiss.
		if (positiveText != null) {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);
			
			// Before Honeycomb the title gets 10 px of bottom padding when a button is shown.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				titleView.setPadding(0, 0, 0, 10);
			}
		}
		
		if (negativeText != null) {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
			
			cancelView.setVisibility(View.GONE);
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				titleView.setPadding(0, 0, 0, 10);
			}
		}
		
		// Each string becomes a row with its number and its text. Rows are inserted from child
		// index 2, after the layout's first two children; three items land at indexes 2, 3 and 4,
		// in order.
		if (items != null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_dialog_message);
			
			for (int i = 0; i < items.size(); i++) {
				LinearLayout horizontalPairLayout = new LinearLayout(this);
				horizontalPairLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				horizontalPairLayout.setOrientation(LinearLayout.HORIZONTAL);
				horizontalPairLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				TextView numberText = new TextView(this);
				// The minimum width lines the item texts up as long as each number fits within it.
				numberText.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.numbered_list_width));
				numberText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				numberText.setTextColor(Color.BLACK);
				numberText.setPadding(0, DimensionUtils.dpToPx(5), 0, DimensionUtils.dpToPx(5));
				// Numbering starts at 1, so the first row reads "1.".
				numberText.setText((i + 1) + ".");
				
				TextView itemText = new TextView(this);
				itemText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				itemText.setTextColor(Color.BLACK);
				itemText.setPadding(0, DimensionUtils.dpToPx(5), 0, DimensionUtils.dpToPx(5));
				itemText.setText((String) items.get(i));
				
				horizontalPairLayout.addView(numberText);
				horizontalPairLayout.addView(itemText);
				
				layout.addView(horizontalPairLayout, i + 2);
			}
		}
		
		// On older platforms, a message shown with the cancel icon and no title gets 20 px of
		// padding on each side.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (cancelView.getVisibility() == View.VISIBLE) {
				if (titleView.getText().length() == 0) {
					messageView.setPadding(20, 0, 20, 10);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		switch (keyCode) {
		// Back reports 999 only when a listener is set, then falls through to super, which handles
		// the key as usual.
		case KeyEvent.KEYCODE_BACK: {
			if (callback != null) {
				finish();
				callback.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), 999, new Intent());
			}
		}
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

}
