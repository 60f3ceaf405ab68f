/*
 * Shows one service plan entry passed in as a Parcelable argument. It appears either as item rows
 * under a header, or as a linked description with an optional tips block. An optional API path
 * from the arguments is called on each start, and its result is not handled. The whole layout is
 * rebuilt on every resume.
 */
package com.fennofen.mysingtel.ui.fragments.usage;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanContent;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanContentItem;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Picasso;

public class ServicePlanDetailFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARGS_SERVICE_CONTENT = "args_service_content";
    private static final String ARGS_SERVICE_API = "args_service_api";

    TextView tvHeader, tvDesc;
    LinearLayout llContent, llTips, llItems;
    View divider;

    private ServicePlanContent content;
    private String api;

    public static ServicePlanDetailFragment newInstance(ServicePlanContent content) {
        // Leaves api null, so onStart makes no call.
        return newInstance(content, null);
    }

    public static ServicePlanDetailFragment newInstance(ServicePlanContent content, String api) {
        ServicePlanDetailFragment fragment = new ServicePlanDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_SERVICE_CONTENT, content);
        args.putString(ARGS_SERVICE_API, api);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // content and api come only from the arguments, so setViewData depends on the fragment
        // having been created through newInstance.
        if (getArguments() != null) {
            content = getArguments().getParcelable(ARGS_SERVICE_CONTENT);
            api = getArguments().getString(ARGS_SERVICE_API);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        // Makes link spans in the description, built by MainActivity.getLinkText, respond to taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llTips = (LinearLayout) view.findViewById(R.id.llTips);
        llItems = (LinearLayout) view.findViewById(R.id.llItems);
        divider = view.findViewById(R.id.divider);
    }

    /**
     * Runs on every resume. Both containers are emptied first so rows are not added twice, and
     * later blocks override visibility set by earlier ones.
     */
    private void setViewData() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setActionBarTitle(content.getTitle());
        tvHeader.setText(content.getHeader());
        llItems.removeAllViews();
        llTips.removeAllViews();

        if (content.getContentItems() != null && content.getContentItems().length > 0) {
            llItems.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            // For any type other than voucher, compared without case, the header moves out of
            // tvHeader into a grey subheader row at the top of the list.
            if (!content.getType().equalsIgnoreCase("voucher")) {
                tvHeader.setVisibility(View.GONE);
                View view = inflater.inflate(R.layout.item_subheader_grey_bg, null, false);
                ((TextView) view.findViewById(R.id.tvGroupName)).setText(content.getHeader());
                llItems.addView(view);
            }

            // Extra info shows tvHeader again with its own header text, overriding the hiding
            // above, and fills the linked description.
            if (content.getExtraInfo() != null) {
                llContent.setVisibility(View.VISIBLE);
                tvHeader.setVisibility(View.VISIBLE);
                tvHeader.setText(content.getExtraInfo().getHeader());
                tvDesc.setText(((MainActivity) getActivity()).getLinkText(content.getExtraInfo()));
            } else {
                llContent.setVisibility(View.GONE);
            }

            for (ServicePlanContentItem contentItem : content.getContentItems()) {
                View view = inflater.inflate(R.layout.item_service_detail, llItems, false);
                // Title, details, footer and icon are each hidden when empty, so a row shows only
                // the parts it has. Details are parsed as HTML.
                if (StringUtility.isEmptyString(contentItem.getHeader())) {
                    view.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.tvTitle)).setText(contentItem.getHeader());
                }
                if (StringUtility.isEmptyString(contentItem.getDetails())) {
                    view.findViewById(R.id.tvDetails).setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.tvDetails)).setText(Html.fromHtml(contentItem.getDetails()));
                }
                if (StringUtility.isEmptyString(contentItem.getFooter())) {
                    view.findViewById(R.id.tvFooter).setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.tvFooter)).setText(contentItem.getFooter());
                }
                ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                if (StringUtility.isEmptyString(contentItem.getIcon())) {
                    ivIcon.setVisibility(View.GONE);
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                    // The logo drawable shows while the icon loads and stays if the load fails.
                    Picasso.get().load(contentItem.getIcon())
                            .error(R.drawable.list_image_logo)
                            .placeholder(R.drawable.list_image_logo)
                            .noFade()
                            .into(ivIcon);
                }
                llItems.addView(view);
            }
        }

        // A description switches to the text layout. The item list and divider are hidden even if
        // rows were just built, and tvDesc is overwritten, replacing any extra info text.
        if (content.getDescription() != null) {
            llContent.setVisibility(View.VISIBLE);
            llItems.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            // The footer becomes a tips row with tappable links. Without a description, no tips
            // row is added.
            if (content.getFooter() != null) {
                llTips.setVisibility(View.VISIBLE);
                View view = inflater.inflate(R.layout.item_plan_tips, llTips, false);
                TextView tvDetails = (TextView) view.findViewById(R.id.tvDetail);
                tvDetails.setText(((MainActivity) getActivity()).getLinkText(content.getFooter()));
                tvDetails.setMovementMethod(LinkMovementMethod.getInstance());
                llTips.addView(view);
            }

            if (content.getDescription() != null) {
                tvDesc.setText(((MainActivity) getActivity()).getLinkText(content.getDescription()));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calls the API on each start when a path was given. No listeners are attached, so the
        // result does not change this screen.
        if (!StringUtility.isEmptyString(api)) {
            UsageService.call(api).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the content already held; no data request is made here.
        setViewData();
    }
}
