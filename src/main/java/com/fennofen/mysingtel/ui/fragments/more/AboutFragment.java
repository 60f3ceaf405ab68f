/*
 * Shows the About screen with the app version and two entries, third-party notices and terms of
 * use, each of which opens an AboutMoreFragment. The third-party entry builds an AboutMore locally
 * from string resources. The terms-of-use entry fetches one from MessageService behind a progress
 * dialog. Both paths log an analytics event first and hand the page to showFragment, which pushes
 * it onto the host activity when that is MainActivity or MoreActivity. The action bar title comes
 * from the title given to newInstance and is cleared in onPause.
 */
package com.fennofen.mysingtel.ui.fragments.more;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LabelText;
import com.fennofen.mysingtel.domain.Link;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.AboutMore;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.MessageService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.MoreActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;

import java.util.List;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    public static final String ABOUT_TITLE = "title";

    public static AboutFragment newInstance(String title) {

        AboutFragment fragment = new AboutFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ABOUT_TITLE, title);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initViews(view);
        return view;
    }

    /**
     * Taps on both rows are routed to this fragment's onClick, which switches on the view id.
     */
    private void initViews(View view) {
        ((TextView) view.findViewById(R.id.tvVersion)).setText(Function.getAppVersion(this.getActivity()));
        view.findViewById(R.id.rlThirdParty).setOnClickListener(this);
        view.findViewById(R.id.rlTermsOfUse).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments() must be non-null, so the fragment must be built with newInstance; a
        // missing title becomes an empty string rather than null.
        setActionBarTitle(getArguments().getString(ABOUT_TITLE) != null ? getArguments().getString(ABOUT_TITLE) : "");

    }

    @Override
    public void onPause() {
        // The title is cleared when the screen pauses, so it is not left showing after this
        // fragment leaves the foreground.
        setActionBarTitle(null);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlThirdParty: {

                AnalyticTracker.trackByEventName(getActivity(), "third party notices button tapped", "More - About - Third party notices", "item_click");

                AboutMore aboutMore = new AboutMore();
                aboutMore.setTitle(getString(R.string.about_third_party));

                // The anonymous LabelText returns no links and reads its details from the
                // third_party_notice string resource each time getDetails is called.
                LabelText body = new LabelText() {
                    @Override
                    public List<Link> getLinks() {
                        return null;
                    }

                    @Override
                    public String getDetails() {
                        return getString(R.string.third_party_notice);
                    }
                };

                aboutMore.setBody(body);

                // "More - About" is the analytics prefix that AboutMoreFragment joins with the
                // page title to form its screen name.
                Fragment fragment = AboutMoreFragment.newInstance(aboutMore, "More - About");
                showFragment(fragment);

                break;
            }
            case R.id.rlTermsOfUse: {

                AnalyticTracker.trackByEventName(getActivity(),
                        "Terms of use",
                        "More - About - terms of use",
                        "item_click");


                // Both the success and the failure listener hide the dialog, so any completed
                // request dismisses it.
                showProgressDialog();

                MessageService.getTermsPDPA()
                        .setSuccessListener(new IService.OnSuccessListener<AboutMore>() {
                            @Override
                            public void onSuccess(AboutMore result) {
                                hideProgressDialog();
                                Fragment fragment = AboutMoreFragment.newInstance(result, "More - About");
                                showFragment(fragment);
                            }
                        })
                        .setFailListener(new IService.OnFailListener() {

                            @Override
                            public void onFail(Response response) {
                                hideProgressDialog();

                                // A failure is handed to the host's handleFailed; with any other
                                // host activity it is dropped once the dialog closes.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).handleFailed(response);
                                } else if (getActivity() instanceof MoreActivity) {
                                    ((MoreActivity) getActivity()).handleFailed(response);
                                }

                            }
                        })
                        .execute();

                break;
            }
            default: {
                break;
            }
        }
    }

    private void showFragment(Fragment fragment) {
        // With a host that is neither MainActivity nor MoreActivity, or with no activity attached,
        // instanceof is false and nothing is shown.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        } else if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).switchFragment(fragment, true);
        }
    }
}
