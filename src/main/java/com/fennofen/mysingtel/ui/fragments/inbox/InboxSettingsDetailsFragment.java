/*
 * Shows one inbox subscription setting and lets the user toggle it. newInstance stores the
 * InboxSettings as a parcelable argument. onCreateView inflates the layout and calls initViews,
 * which reads that argument into the settings field and builds a single toggle row inside
 * llToggle, with a note below it. Flipping the switch logs an analytics event, starts a server
 * update through InboxService, and sets the subscribed flag on the matching entry of the globally
 * cached inbox groups. A list built from that cache then shows the new state. onResume uses the
 * setting's name as the action bar title.
 */
package com.fennofen.mysingtel.ui.fragments.inbox;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.inbox.InboxSettings;
import com.fennofen.mysingtel.service.InboxService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

public class InboxSettingsDetailsFragment extends BaseFragment {

	TextView tvNote;
	LinearLayout llToggle;

	private static final String SETTINGS_DET = "settings_det";
	InboxSettings settings;

	/**
	 * Passing the settings through the arguments bundle lets the framework recreate the fragment
	 * with the same value.
	 */
	public static InboxSettingsDetailsFragment newInstance(InboxSettings details) {

		Bundle args = new Bundle();
		args.putParcelable(SETTINGS_DET, details);

		InboxSettingsDetailsFragment fragment = new InboxSettingsDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();

		// settings is filled in initViews, called from onCreateView, which the fragment lifecycle
		// runs before onResume.
		if (settings != null) {
			setActionBarTitle(settings.getName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inbox_settings_details, container, false);
		initViews(view);

		AnalyticTracker.trackByScreenName(getActivity(), "Message Inbox - Settings Details");
		return view;
	}

	private void initViews(View view) {
		tvNote = (TextView) view.findViewById(R.id.tvNote);
		llToggle = (LinearLayout) view.findViewById(R.id.llToggle);
		// getArguments() must be non-null here, so the fragment has to be created through
		// newInstance.
		settings = getArguments().getParcelable(SETTINGS_DET);
		createToggleLayout(settings);
	}

	private void createToggleLayout(final InboxSettings settings) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// With a null parent, layout attributes on the row's root are ignored, and llToggle gives
		// the row default layout params when it is added.
		View view = inflater.inflate(R.layout.item_settings_toggle, null, false);

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(settings.getHeader());

		TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
		tvDescription.setText(settings.getDescription());
		// LinkMovementMethod makes links inside the description text respond to taps.
		tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

		Switch toggle = (Switch) view.findViewById(R.id.toggle);

		// If isSubscribed throws NumberFormatException, the stack trace is printed and the switch
		// keeps the checked state it was inflated with.
		try {
			toggle.setChecked(settings.isSubscribed());
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}

		// The listener is attached after setChecked, so setting the initial state fires no update
		// request and no analytics event.
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AnalyticTracker.trackByEventName(InboxSettingsDetailsFragment.this.getActivity(), "title[" + settings.getName() + "]isChecked " + isChecked, "Inbox Settings", "toggle_btn");
				// No success or failure listener is set on this request, so the cache update below
				// does not depend on its outcome.
				InboxService.updateMessageSettings(settings.getId(), isChecked, settings.getName()).execute();

				// keep the cached inbox groups in sync with the new subscription state
				for (InboxSettings set : GlobalVariables.getInboxMessageGroups().getMessages()) {
					// Only the first cached entry whose id equals this setting's id is updated.
					if (set.getId().equals(settings.getId())) {
						set.setSubscribed(isChecked);
						break;
					}
				}
			}
		});
		llToggle.addView(view);

		// getActivity() is cast to MainActivity, so this fragment must be hosted by MainActivity;
		// getLinkText turns the setting's description into the note text, whose links the next
		// line makes tappable.
		tvNote.setText(((MainActivity) getActivity()).getLinkText(settings.getSettingdescription()));
		tvNote.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
