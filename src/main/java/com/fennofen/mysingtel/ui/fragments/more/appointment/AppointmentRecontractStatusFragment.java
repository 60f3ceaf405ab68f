/*
 * Shows the details of a recontract plan, passed in as a parcelable with the service name used as
 * the header, and offers a button that moves on to the handset step. onCreateView reads the
 * arguments before calling setViews, which needs myPlan already set. Optional fields are hidden
 * when empty. The eligibility, voucher and extra texts go through MainActivity.getLinkText and a
 * LinkMovementMethod so their links can be tapped. The button reads the image URL from slot 0 of
 * the shared selection, which the service list screen fills when a service is tapped.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.appointment.plan.MyPlan;
import com.fennofen.mysingtel.domain.more.appointment.plan.Voucher;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Picasso;

public class AppointmentRecontractStatusFragment extends BaseAppointmentFragment {

    private static final String ARGS_PLAN = "args_plan";
    private static final String ARGS_SERVICE_NAME = "args_service_name";
    MyPlan myPlan;
    String serviceName;

    public static AppointmentRecontractStatusFragment getInstance(MyPlan myPlan, String serviceName) {
        AppointmentRecontractStatusFragment fragment = new AppointmentRecontractStatusFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PLAN, myPlan);
        args.putString(ARGS_SERVICE_NAME, serviceName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_recontract_status, container, false);
        myPlan = getArguments().getParcelable(ARGS_PLAN);
        serviceName = getArguments().getString(ARGS_SERVICE_NAME);
        setViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "More - Book appointment - Recontract status");
        return view;
    }

    private void setViews(View v) {
        LinearLayout llVoucher = (LinearLayout) v.findViewById(R.id.llVoucher);
        TextView tvPlanName = (TextView) v.findViewById(R.id.tvPlanName);
        TextView tvAccountNumber = (TextView) v.findViewById(R.id.tvAccountNumber);
        TextView tvRecontractDetails = (TextView) v.findViewById(R.id.tvCiMessage);
        // LinkMovementMethod makes link spans in the message clickable; tvSmeDetail gets the same
        // treatment just below.
        tvRecontractDetails.setMovementMethod(LinkMovementMethod.getInstance());
        Button btnRecontractNow = (Button) v.findViewById(R.id.btnRecontractNow);
        TextView tvSmeDetail = (TextView) v.findViewById(R.id.tvSmeDetail);
        tvSmeDetail.setMovementMethod(LinkMovementMethod.getInstance());
        final TextView tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        TextView tvContractEndDate = (TextView) v.findViewById(R.id.tvContractEndDate);


        tvHeader.setText(serviceName);
        // Plan name, account number and end date are each hidden when empty, so no blank line or
        // bare label appears.
        if (StringUtility.isEmptyString(myPlan.getPlanName())) {
            tvPlanName.setVisibility(View.GONE);
        } else {
            tvPlanName.setText(myPlan.getPlanName());
            tvPlanName.setVisibility(View.VISIBLE);
        }

        if (StringUtility.isEmptyString(myPlan.getAccountNumber())) {
            tvAccountNumber.setVisibility(View.GONE);
        } else {
            // The account number fills the format argument of the myplan_account_number string
            // resource.
            tvAccountNumber.setText(String.format(getString(R.string.myplan_account_number), myPlan.getAccountNumber()));
            tvAccountNumber.setVisibility(View.VISIBLE);
        }

        if (StringUtility.isEmptyString(myPlan.getContractEndDate())) {
            tvContractEndDate.setVisibility(View.GONE);
        } else {
            // Html.fromHtml renders any markup in the end date that follows the fixed label.
            tvContractEndDate.setText(Html.fromHtml("Contract End Date: " + myPlan.getContractEndDate()));
            tvContractEndDate.setVisibility(View.VISIBLE);
        }

        //hiding divider
        v.findViewById(R.id.dividerName).setVisibility((tvAccountNumber.getVisibility() == View.VISIBLE && tvPlanName.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);



        // Prefers the new message over the old one. When both are null, the view keeps whatever
        // text the layout gives it.
        if (myPlan.getNewciMessage1() != null) {
            tvRecontractDetails.setText(((MainActivity) getActivity()).getLinkText(myPlan.getNewciMessage1()));
        } else if (myPlan.getCiMessage1() != null) {
            tvRecontractDetails.setText(((MainActivity) getActivity()).getLinkText(myPlan.getCiMessage1()));
        }

        //ll voucher
        llVoucher.removeAllViews();
        // The container was emptied just before this check, so rebuilding does not stack old
        // voucher rows. A null or empty list hides it.
        if (myPlan.getVouchers() != null && myPlan.getVouchers().size() > 0) {
            llVoucher.setVisibility(View.VISIBLE);

            for (Voucher voucher : myPlan.getVouchers()) {
                // Inflated with attachToRoot false so the row takes layout params from llVoucher
                // and is attached exactly once by addView below.
                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_plan_voucher, llVoucher, false);


                ((TextView) childView.findViewById(R.id.tvHeader)).setText(voucher.getHeader());
                ((TextView) childView.findViewById(R.id.tvDetail)).setText(((MainActivity) getActivity()).getLinkText(voucher));
                ((TextView) childView.findViewById(R.id.tvDetail)).setMovementMethod(new LinkMovementMethod());
                ((TextView) childView.findViewById(R.id.tvFooter)).setText(voucher.getFooter());
                // Picasso loads the icon asynchronously and shows the logo drawable instead if
                // loading fails.
                Picasso.get().load(voucher.getIcon()).error(R.drawable.logo_fennofen).into((ImageView) childView.findViewById(R.id.ivIcon));


                llVoucher.addView(childView);
            }
        } else {
            llVoucher.setVisibility(View.GONE);
        }


        // Visibility depends on the shop-online flag URL, but the text shown is ciMessage3. When
        // the flag is null, the view keeps its layout visibility.
        if (myPlan.getDisplayshoponlineflagurl() != null) {
            tvSmeDetail.setText(((MainActivity) getActivity()).getLinkText(myPlan.getCiMessage3()));
            tvSmeDetail.setVisibility(View.VISIBLE);
        }

        btnRecontractNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(getActivity(), "recontract now button tapped","More - Book appointment - Recontract status", "button_press");
                proccedToStoreOrHandset();
            }
        });


    }

    /**
     * Opens the handset screen with false and the image URL from slot 0 of the shared selection,
     * so slot 0 must be filled before the button is pressed. Nothing happens if the host is not
     * MainActivity.
     */
    protected void proccedToStoreOrHandset() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(AppointmentHandsetFragment.getInstance(false, GlobalVariables.getSelServiceHashMap().get(0).getImageUrl()), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title is reapplied every time the fragment resumes.
        setActionBarTitle("Service Details");
    }
}
