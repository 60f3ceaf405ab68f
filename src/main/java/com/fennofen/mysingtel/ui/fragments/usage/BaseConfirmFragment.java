/*
 * Base for confirmation screens. It inflates one shared confirmation layout and binds its header,
 * cost, note, details, agreement and button views into protected fields. Loading and filling those
 * views is left to subclasses. On each resume it asks the subclass to fetch while details is still
 * null, and otherwise to redraw from the details it already holds.
 */
package com.fennofen.mysingtel.ui.fragments.usage;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ConfirmationDetails;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;

public abstract class BaseConfirmFragment extends BaseFragment {

    /**
     * These fields are assigned in initViews during onCreateView, so subclasses can use them only
     * from then on. details starts as null, and onResume uses that to choose between fetching and
     * redrawing.
     */
    protected Button btnCancel, btnSubmit;
    protected LinearLayout llNote, llDetails;
    protected RelativeLayout rlCost, rlAgree;
    protected TextView tvCostTitle, tvCost, tvHeader, tvAdditionalInfo, tvAgree;
    protected ImageView ivAgree;
    protected ConfirmationDetails details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_details, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        llNote = (LinearLayout) view.findViewById(R.id.llNote);
        llDetails = (LinearLayout) view.findViewById(R.id.llDetails);
        rlCost = (RelativeLayout) view.findViewById(R.id.rlCost);
        rlAgree = (RelativeLayout) view.findViewById(R.id.rlAgree);
        tvCostTitle = (TextView) view.findViewById(R.id.tvCostTitle);
        tvCost = (TextView) view.findViewById(R.id.tvCost);
        tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        tvAdditionalInfo = (TextView) view.findViewById(R.id.tvAdditionalInfo);
        // Link movement makes spans in the additional info text respond to taps instead of acting
        // as plain text.
        tvAdditionalInfo.setMovementMethod(LinkMovementMethod.getInstance());

        tvAgree = (TextView) view.findViewById(R.id.tvAgree);
        ivAgree = (ImageView) view.findViewById(R.id.ivAgree);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null details means nothing has been loaded yet, so the subclass fetches. Later resumes
        // reuse the held details without a new request.
        if (details == null)
            fetchData();
        else
            setViewData();
    }

    protected abstract void fetchData();

    protected abstract void setViewData();
}
