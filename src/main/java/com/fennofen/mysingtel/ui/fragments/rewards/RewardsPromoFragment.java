/*
 * Shows a promotional splash image for a reward item passed in the arguments, with a redeem button
 * that opens that reward's detail screen. Without an item, it shows a bundled splash and hides the
 * button.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class RewardsPromoFragment extends Fragment {

    private RRItem rrItem;
    private ImageView itemImageView;
    Button btnRedeem;

    private static final String ARGS_ITEM = "args_item";


    /**
     * The item goes into the arguments as a Parcelable and is read back in onCreateView.
     */
    public static RewardsPromoFragment newInstance(RRItem rrItem) {
        RewardsPromoFragment fragment = new RewardsPromoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, rrItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Promo");
        View view = inflater.inflate(R.layout.fragment_rewards_promo, container, false);
        rrItem = getArguments().getParcelable(ARGS_ITEM);
        itemImageView = (ImageView) view.findViewById(R.id.ivPromoItem);
        btnRedeem = (Button) view.findViewById(R.id.btnRedeem);
        btnRedeem.setOnClickListener(mRedeemClickListener);

        // A missing item shows the bundled splash and hides the redeem button, so the click
        // listener never runs without an item.
        if (rrItem == null) {
            itemImageView.setImageResource(R.drawable.rr_splash);
            btnRedeem.setVisibility(View.GONE);
        } else {
            // Picasso loads the splash over the network without reading its disk cache, and shows
            // the logo drawable if loading fails.
            Picasso.get()
                    .load(rrItem.getSplashImageUrl())
                    .error(R.drawable.rewards_image_logo)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(itemImageView);
            btnRedeem.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private View.OnClickListener mRedeemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(
                    getActivity(),
                    "redeem now button tapped",
                    "Rewards - Promo",
                    "button_press");
            // The detail screen opens only when the host is a MainActivity; the tap is tracked
            // either way.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchFragment(RewardsDetailFragment.getInstance(rrItem), true);
            }
        }
    };
}
