/*
 * Shows one usage meter in detail: a coloured bar with amount, unit and percentage, an optional
 * exceeded message, description, additional info, the selected account number, and optional start
 * and end periods. All values except the account number arrive as fragment arguments built by
 * newInstance, are copied into fields in onCreate, and are bound to the views once in
 * onCreateView. The action bar title is set on resume and cleared on pause.
 */
package com.fennofen.mysingtel.ui.fragments.usage;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.UsageDetail;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.widgets.RoundedBarGroup;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

public class UsageDetailFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; each key must be written and read with the
     * same type.
     */
    private static final String ARGS_TITLE = "args_title";
    private static final String ARGS_USAGE_AMOUNT = "args_usage_amount";
    private static final String ARGS_USAGE_UNIT = "args_usage_unit";
    private static final String ARGS_USAGE_TEMPLATE = "args_usage_template";
    private static final String ARGS_USAGE_PERCENTAGE = "args_usage_percentage";
    private static final String ARGS_USAGE_COLOR = "args_usage_color";
    private static final String ARGS_USAGE_SUFFIX = "args_usage_suffix";
    private static final String ARGS_USAGE_DETAIL = "args_usage_detail";

    private String title;
    private double usageAmount;
    private String usageUnit;
    private String usageTemplate;
    private int usagePercentage;
    private String usageSuffix;
    private UsageDetail usageDetail;
    /**
     * A colour resource id, not a colour value; setViewData resolves it with
     * ContextCompat.getColor.
     */
    private int color;
    private ImageView arrowImg;

    RoundedBarGroup usageBar;
    LinearLayout llUsageBox;
    TextView tvExceedTitle;
    TextView tvExceedMessage;
    TextView tvNumber;
    TextView tvStartDate;
    TextView tvEndDate;
    TextView tvAdditionalInfoTitle;
    TextView tvAdditionalInfo;
    TextView tvDesc;
    View rlStartDate;
    View rlEndDate;
    View divStartDate;
    View divEndDate;

    /**
     * Packs every display value into the arguments bundle, with the detail as a Parcelable.
     */
    public static UsageDetailFragment newInstance(String title, double usageAmount, String usageUnit, String usageTemplate, int usagePercentage,
                                                  int color, String suffix, UsageDetail usageDetail) {
        UsageDetailFragment fragment = new UsageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putDouble(ARGS_USAGE_AMOUNT, usageAmount);
        args.putString(ARGS_USAGE_UNIT, usageUnit);
        args.putString(ARGS_USAGE_TEMPLATE, usageTemplate);
        args.putInt(ARGS_USAGE_PERCENTAGE, usagePercentage);
        args.putInt(ARGS_USAGE_COLOR, color);
        args.putString(ARGS_USAGE_SUFFIX, suffix);
        args.putParcelable(ARGS_USAGE_DETAIL, usageDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null references and zero numbers.
        if (getArguments() != null) {
            title = getArguments().getString(ARGS_TITLE);
            usageAmount = getArguments().getDouble(ARGS_USAGE_AMOUNT);
            usageUnit = getArguments().getString(ARGS_USAGE_UNIT);
            usageTemplate = getArguments().getString(ARGS_USAGE_TEMPLATE);
            usagePercentage = getArguments().getInt(ARGS_USAGE_PERCENTAGE);
            color = getArguments().getInt(ARGS_USAGE_COLOR);
            usageSuffix = getArguments().getString(ARGS_USAGE_SUFFIX);
            usageDetail = getArguments().getParcelable(ARGS_USAGE_DETAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage_detail, container, false);
        initView(view);
        // Runs after initView because it writes into the views that initView looks up.
        setViewData();
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - Usage Detail");
        return view;
    }

    public void initView(View view) {
        usageBar = (RoundedBarGroup) view.findViewById(R.id.usageBar);
        // The arrow is looked up inside the bar widget rather than the root view, and is hidden at
        // the end of initView.
        arrowImg = (ImageView) usageBar.findViewById(R.id.usage_arrow_details);
        llUsageBox = (LinearLayout) view.findViewById(R.id.llUsageBox);
        tvExceedTitle = (TextView) view.findViewById(R.id.tvExceedTitle);
        tvExceedMessage = (TextView) view.findViewById(R.id.tvExceedMessage);
        tvExceedMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) view.findViewById(R.id.tvEndDate);
        tvAdditionalInfoTitle = (TextView) view.findViewById(R.id.tvAdditionalInfoTitle);
        tvAdditionalInfo = (TextView) view.findViewById(R.id.tvAdditionalInfo);
        tvAdditionalInfo.setMovementMethod(LinkMovementMethod.getInstance());
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        rlStartDate = view.findViewById(R.id.rlStartDate);
        rlEndDate = view.findViewById(R.id.rlEndDate);
        divStartDate = view.findViewById(R.id.divStartDate);
        divEndDate = view.findViewById(R.id.divEndDate);

        arrowImg.setVisibility(View.GONE);
    }

    public void setViewData() {
        // The amount is narrowed from double to float for the bar title.
        usageBar.setTitleAttributes((float) usageAmount, usageUnit, usageTemplate, usageSuffix);
        usageBar.setBarAttributes(ContextCompat.getColor(getContext(), color), usagePercentage);

        // Only a present exceeded message tints the box and shows its title and text; the text
        // goes through getLinkText, and the LinkMovementMethod set in initView makes its links
        // tappable.
        if (usageDetail.getExceededMessage() != null) {
            llUsageBox.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.usage_message_bg));
            tvExceedTitle.setVisibility(View.VISIBLE);
            tvExceedMessage.setVisibility(View.VISIBLE);
            tvExceedTitle.setText(usageDetail.getExceededMessage().getHeader());
            tvExceedMessage.setText(((MainActivity) getActivity()).getLinkText(usageDetail.getExceededMessage()));
        }
        // An empty or missing description hides the view.
        if (StringUtility.isEmptyString(usageDetail.getDescription())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(usageDetail.getDescription());
        }
        // The additional info title and text are shown or hidden together.
        if (usageDetail.getAdditionalInfo() == null) {
            tvAdditionalInfo.setVisibility(View.GONE);
            tvAdditionalInfoTitle.setVisibility(View.GONE);
        } else {
            tvAdditionalInfo.setVisibility(View.VISIBLE);
            tvAdditionalInfoTitle.setVisibility(View.VISIBLE);
            tvAdditionalInfoTitle.setText(usageDetail.getAdditionalInfo().getHeader());
            tvAdditionalInfo.setText(((MainActivity) getActivity()).getLinkText(usageDetail.getAdditionalInfo()));
        }

        // The number comes from the globally selected account, not from the arguments.
        tvNumber.setText(GlobalVariables.getSelectedAccount().getMsisdn());

        // A missing period hides both its row and its divider, so no empty row or stray line
        // remains.
        if (StringUtility.isEmptyString(usageDetail.getUsageStartPeriod())) {
            rlStartDate.setVisibility(View.GONE);
            divStartDate.setVisibility(View.GONE);
        } else {
            tvStartDate.setText(usageDetail.getUsageStartPeriod());
        }
        if (StringUtility.isEmptyString(usageDetail.getUsageEndPeriod())) {
            rlEndDate.setVisibility(View.GONE);
            divEndDate.setVisibility(View.GONE);
        } else {
            tvEndDate.setText(usageDetail.getUsageEndPeriod());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, so the title returns after coming back from another screen.
        setActionBarTitle(title);
    }

    @Override
    public void onPause() {
        // Passes null before the base pause, clearing this screen's title when it leaves the
        // foreground.
        setActionBarTitle(null);

        super.onPause();
    }
}
