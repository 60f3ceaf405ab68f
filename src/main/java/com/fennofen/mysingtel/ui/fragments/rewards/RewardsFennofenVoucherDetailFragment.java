/*
 * Shows the details of one rewards account entry that arrives as a parcelable argument: a banner
 * image loaded with Picasso, a title, an optional subheader, a footnote and one label/description
 * row per item. The entry is read in onCreateView, but rendering waits until onActivityCreated, so
 * showData runs only after initViews has bound the views and the entry field is set. The banner's
 * height is set from the image's aspect ratio at two points: on the first layout pass, and again
 * when Picasso finishes loading. A row whose label matches the status string decides whether the
 * redeemed marker is visible.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.rewards.LabelDescription;
import com.fennofen.mysingtel.domain.rewards.RRAccountEntry;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class RewardsFennofenVoucherDetailFragment extends BaseFragment {
    /**
     * Bundle key that getInstance writes the entry under and onCreateView reads it back from.
     */
    private static final String ARGS_ENTRY = "args_entry";

    ImageView ivPic;
    TextView tvTitle;
    TextView tvRedeemDesc;
    TextView tvSubtext;
    TextView tvRedeemed;
    LinearLayout llItems;

    /**
     * Set from the arguments in onCreateView; showData dereferences it, so it must be non-null
     * before onActivityCreated.
     */
    RRAccountEntry entry;

    /**
     * Passes the entry through fragment arguments rather than a field, so it is still there when
     * the framework re-creates the fragment.
     */
    public static RewardsFennofenVoucherDetailFragment getInstance(RRAccountEntry entry) {
        RewardsFennofenVoucherDetailFragment instance = new RewardsFennofenVoucherDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_ENTRY, entry);

        instance.setArguments(args);

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_fennofen_voucher_detail, container, false);
        initViews(view);

        entry = getArguments().getParcelable(ARGS_ENTRY);
        AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Rewards summary - Fennofen vouchers");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rendering happens here rather than in onCreateView, once the views and the entry are
        // both in place.
        showData();
    }

    private void initViews(View view) {
        ivPic = (ImageView) view.findViewById(R.id.ivPic);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvRedeemDesc = (TextView) view.findViewById(R.id.tvRedeemDesc);
        tvSubtext = (TextView) view.findViewById(R.id.tvSubtext);
        llItems = (LinearLayout) view.findViewById(R.id.llItems);
        tvRedeemed = (TextView) view.findViewById(R.id.tvRedeemed);


        // The global layout listener fires once the views have been measured, which is the first
        // point at which ivPic.getWidth() is meaningful.
        ViewTreeObserver vto = ivPic.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AnalyticTracker.trackByEventName(getActivity(), "Fennofen Vouchers: on redeem view click", "Rewards - Rewards summary - Fennofen vouchers", "view_click");
                // Removed on its first call, so the analytics event and the resize run once for
                // each inflated view.
                ivPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (ivPic.getDrawable() != null) {
                    // Full width, height scaled to the image's aspect ratio
                    int height = (int) ((float) ivPic.getWidth() / (float) ivPic.getDrawable().getMinimumWidth() * (float) ivPic.getDrawable().getMinimumHeight());
                    ivPic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                }
            }
        });
    }

    private void showData() {
        // NO_CACHE makes Picasso skip its disk cache and load over the network. On failure the
        // fallback drawable is shown, and onError adds nothing beyond that.
        Picasso.get().load(entry.getTopBannerImageUrl())
                .error(R.drawable.delights_image_logo)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(ivPic, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (ivPic.getDrawable() != null) {
                            // The height is recomputed here because the loaded bitmap replaces any
                            // earlier drawable. For example, with a width of 1080 and a 540x270
                            // image, 1080/540 = 2.0, and 2.0 × 270 gives a height of 540.
                            int height = (int) ((float) ivPic.getWidth() / (float) ivPic.getDrawable().getMinimumWidth() * (float) ivPic.getDrawable().getMinimumHeight());
                            ivPic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

        // Clears rows from any earlier call so that rendering again does not duplicate them.
        llItems.removeAllViews();

        tvTitle.setText(entry.getVoucherName());
        if (StringUtility.isEmptyString(entry.getSubHeaderText())) {
            tvSubtext.setVisibility(View.GONE);
        } else {
            tvSubtext.setText(entry.getSubHeaderText());
        }
        tvRedeemDesc.setText(entry.getFootnote());

        for (LabelDescription labelDescription : entry.getItems()) {
            // Labels are compared against localized string resources through a global context.
            // INVISIBLE, unlike GONE, keeps the marker's space in the layout.
            if (labelDescription.getLabel().equals(GlobalVariables.context.getString(R.string.status))) {
                tvRedeemed.setVisibility(labelDescription.getDescription().equals(GlobalVariables.context.getString(R.string.redeemed)) ? View.VISIBLE : View.INVISIBLE);
            }
            // Inflated with llItems as the parent so the layout params resolve, but not attached;
            // addView below attaches it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_reward_fennofen_voucher_detail, llItems, false);

            // This local tvTitle shadows the field of the same name and refers to the row's own
            // title view.
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);

            tvTitle.setText(labelDescription.getLabel());
            tvDesc.setText(labelDescription.getDescription());

            llItems.addView(view);
        }
    }
}
