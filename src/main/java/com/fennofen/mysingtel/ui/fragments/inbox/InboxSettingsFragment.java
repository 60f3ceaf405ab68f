/*
 * Lists every cached inbox subscription group as a row under a "Subscription Settings" subheader.
 * onCreateView keeps the inflater in a field and finds llSettings. setViewData then reads the
 * group list from GlobalVariables and calls addSettingsLayout once per entry. Groups that allow
 * subscription changes show ON or OFF and open InboxSettingsDetailsFragment for that entry when
 * tapped. The others show a right-aligned "Always On" label with no arrow and no click handler.
 */
package com.fennofen.mysingtel.ui.fragments.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.inbox.InboxSettings;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InboxSettingsFragment extends BaseFragment {

	LinearLayout llSettings;

	LayoutInflater inflater;
	ArrayList<InboxSettings> inboxSettingList;
	public static final String INBOX_SETTINGS_LIST = "inbox_settings_list";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is stored for setViewData and addSettingsLayout, which both run during this
		// call.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_inbox_settings, container, false);
		initViews(view);
		// setViewData adds rows to llSettings, so initViews must run first.
		setViewData();

		AnalyticTracker.trackByScreenName(getActivity(), "Message Inbox - Settings");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBarTitle("Inbox Settings");
	}

	private void initViews(View view) {
		llSettings = (LinearLayout) view.findViewById(R.id.llSettings);
	}

	private void setViewData() {
		// This is the same shared list that InboxSettingsDetailsFragment updates on a toggle, so
		// ON/OFF labels built here reflect those changes whenever the view is recreated.
		inboxSettingList = GlobalVariables.getInboxMessageGroups().getMessages();

		View view = inflater.inflate(R.layout.item_subheader_grey_bg, llSettings, false);
		TextView tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
		tvGroupName.setText("Subscription Settings");
		// The subheader is added even when the list is null, in which case it is the only row.
		llSettings.addView(view);

		if (inboxSettingList != null) {
			for (final InboxSettings settings : inboxSettingList) {
				addSettingsLayout(settings);
			}
		}
	}

	private void addSettingsLayout(final InboxSettings settings) {
		View list = inflater.inflate(R.layout.item_inbox_settings, llSettings, false);

		ImageView imgSettings = (ImageView) list.findViewById(R.id.imgSettings);
		ImageView ivArrow = (ImageView) list.findViewById(R.id.ivArrow);
		TextView tvTitle = (TextView) list.findViewById(R.id.tvTitle);
		TextView tvSubText = (TextView) list.findViewById(R.id.tvText);

		// The logo drawable is shown while the icon loads and if loading fails; NO_CACHE makes
		// Picasso skip its disk cache and request the icon from the network.
		Picasso.get()
				.load(settings.getIcon())
				.error(R.drawable.list_image_logo)
				.placeholder(R.drawable.list_image_logo)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.into(imgSettings);

		tvTitle.setText(settings.getName());

		if (!settings.isAllowSubscriptionChange()) {
			// settings that cannot be changed show a fixed label and no detail screen
			ivArrow.setVisibility(View.GONE);

			// The cast requires tvText to sit in a RelativeLayout in item_inbox_settings; the
			// added rule pins the label to the right edge of the row.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvSubText.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvSubText.setLayoutParams(params);

			tvSubText.setText("Always On");
		} else {
			tvSubText.setText(settings.isSubscribed() ? "ON" : "OFF");
			list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same object from the cached list is passed, so the detail screen's
					// toggle and this list share one source of state.
					InboxSettingsDetailsFragment fragment = InboxSettingsDetailsFragment.newInstance(settings);
					((MainActivity) getActivity()).switchFragment(fragment, true);
				}
			});
		}

		llSettings.addView(list);
	}
}
