/*
 * Shows one AboutMore page: an optional header and a body rendered with tappable links, with the
 * page title in the action bar. newInstance packs the AboutMore and an analytics prefix into the
 * arguments. onCreate reads them back and logs a screen name made of the prefix and the title.
 * onCreateView and onResume then use the stored aboutMore.
 */
package com.fennofen.mysingtel.ui.fragments.more;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.AboutMore;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.StringUtility;

public class AboutMoreFragment extends BaseFragment {

    public static final String ARGS_ABOUT_MORE = "args_about_more";
    public static final String PREFIX = "args_prefix";
    private AboutMore aboutMore;

    public static AboutMoreFragment newInstance(AboutMore aboutMore, String trackPrefix) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_ABOUT_MORE, aboutMore);
        args.putString(PREFIX, trackPrefix);

        AboutMoreFragment fragment = new AboutMoreFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            aboutMore = getArguments().getParcelable(ARGS_ABOUT_MORE);
        }

        // Without arguments this line throws, so the fragment must come from newInstance; for
        // example, prefix "More - About" and title "Terms" give the screen name "More - About
        // Terms".
        AnalyticTracker.trackByScreenName(getActivity(), getArguments().getString(PREFIX) + " " + aboutMore.getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_more, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        // An empty header hides tvHeader; otherwise the text is set and the view is made visible
        // explicitly, overriding whatever visibility the layout gives it.
        if (StringUtility.isEmptyString(aboutMore.getHeader())) {
            view.findViewById(R.id.tvHeader).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.tvHeader)).setText(aboutMore.getHeader());
            view.findViewById(R.id.tvHeader).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.tvDescription)).setMovementMethod(LinkMovementMethod.getInstance());

        // MainActivity's getLinkText is used when it is the host; any other host is cast to
        // BaseActivity, so the host must extend BaseActivity.
        if (getActivity() instanceof MainActivity)
            ((TextView) view.findViewById(R.id.tvDescription)).setText(((MainActivity) getActivity()).getLinkText(aboutMore.getBody()));
        else
            ((TextView) view.findViewById(R.id.tvDescription)).setText(((BaseActivity) getActivity()).getLinkText(aboutMore.getBody()));
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(aboutMore.getTitle());
    }


}
