package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.fullstory.instrumentation.InstrumentInjector;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.model.Message;
import com.evdedex.infra.ui.view.adapter.viewholder.StartViewHolder;
import com.evdedex.infra.ui.view.utils.picasso.CircleTransform;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.infra.utils.PicassoUtils;
import com.evdedex.messaging.background.CoBrowseManager;
import com.evdedex.messaging.model.CoBrowseMetadata;
import com.squareup.picasso.RequestCreator;

/**
 * View holder for a voice or video co-browse bubble with join and reject buttons.
 */
public class AmsCoBrowseViewHolder extends StartViewHolder {

    /**
     * Delay in milliseconds before a join tap switches the bubble to the active-call state.
     */
    private final static int DELAY = 1000;

    protected ImageView mAgentAvatar;
    protected String mAgentNickName;

    private CardView mJoinBtnContainer;
    private ImageView mJoinBtn;
    private CardView mRejectBtnContainer;
    private TextView mCustomTextView;
    private ImageView mRejectBtn;
    private ImageView mImageIcon;
    private CardView mBubbleCard;

    public AmsCoBrowseViewHolder(final View view) {
        super(view);
        mAgentAvatar = view.findViewById(R.id.lpui_agent_bubbleAvatar);
        InstrumentInjector.Resources_setImageResource(mAgentAvatar, R.drawable.lp_messaging_ui_ic_agent_avatar);

        mJoinBtn = view.findViewById(R.id.btn_join);
        mRejectBtn = view.findViewById(R.id.btn_reject);
        mRejectBtnContainer = view.findViewById(R.id.btn_reject_container);
        mJoinBtnContainer = view.findViewById(R.id.btn_join_container);
        mCustomTextView = view.findViewById(R.id.message_text);
        mImageIcon = view.findViewById(R.id.image_icon);
        mBubbleCard = view.findViewById(R.id.cardview);

        applyColors();
    }

    /**
     * Switches the bubble to its active-call look. The reject button gets the end-call image only
     * when lp_voice_video_end_call_button_type is non-zero; otherwise its current image stays.
     */
    private void showActiveCallState(final CoBrowseMetadata metadata) {
        mJoinBtn.setImageDrawable(InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_video_join_call_button_image));
        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_accept_button_render_original_image)) {
            mJoinBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_accept_button_tint));
        }
        if (itemView.getResources().getInteger(R.integer.lp_voice_video_end_call_button_type) != 0) {
            mRejectBtn.setImageDrawable(InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_video_end_call_button_image));
            if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_decline_button_render_original_image)) {
                mRejectBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_decline_button_tint));
            }
        }
        setMessage(metadata.isVideoCall() ? getContext().getResources().getString(R.string.video_cobrowseActiveCallTooltip) :
                getContext().getResources().getString(R.string.voice_cobrowseActiveCallTooltip));
    }

    /**
     * Uses the system display metrics, not the view's context. For example, 200dp at density 2.0
     * gives 400px.
     */
    private int dpToPx(final float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    private void setImage(final String url) {
        // An empty or null URL shows the default avatar tinted with MULTIPLY.
        if (TextUtils.isEmpty(url)) {
            InstrumentInjector.Resources_setImageResource(mAgentAvatar, R.drawable.lp_messaging_ui_ic_agent_avatar);
            mAgentAvatar.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.agent_avatar_icon_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            // The tint is cleared so the loaded photo is not tinted. The default avatar shows
            // until Picasso finishes, and the loaded image is cropped to a circle.
            mAgentAvatar.setColorFilter(null);
            InstrumentInjector.Resources_setImageResource(mAgentAvatar, R.drawable.lp_messaging_ui_ic_agent_avatar);
            RequestCreator requestCreator = PicassoUtils.get(mAgentAvatar.getContext()).load(url);
            requestCreator.noFade();
            requestCreator.transform(new CircleTransform());
            requestCreator.into(mAgentAvatar);
        }
    }

    private void setMessage(final String text) {
        mCustomTextView.setText(text);
    }

    @Override
    public void applyColors() {
    }

    @Override
    public void applyChanges(Bundle payload, Message messageServiceModel) {
        super.applyChanges(payload, messageServiceModel);
        String updatedAvatar = payload.getString("EXTRA_AGENT_AVATAR", null);
        // Only an avatar URL present in the payload triggers a reload; other payload changes leave
        // the avatar alone.
        if (updatedAvatar != null) {
            setAgentAvatar(updatedAvatar);
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        applyColors();
    }

    public void setAgentAvatar(String agentAvatarUrl) {
        setImage(agentAvatarUrl);
    }

    public void setAgentNickName(String nickName) {
        mAgentNickName = nickName;
    }

    /**
     * Colors and listeners are reset on every bind. An invite takes precedence over joinable. If
     * the call is neither, the message text and button images keep whatever an earlier bind set.
     */
    public void setMetadata(final CoBrowseMetadata coBrowseMetadata, final String dialogId) {
        mJoinBtnContainer.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_accept_button_background_color));
        mRejectBtnContainer.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_decline_button_background_color));
        mBubbleCard.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_invitation_bubble_background_color));
        mCustomTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_text_color));

        if (coBrowseMetadata.isInvite()) {
            mRejectBtn.setImageDrawable(InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_video_decline_call_button_image));
            mJoinBtn.setImageDrawable(InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_video_accept_call_button_image));

            setMessage(coBrowseMetadata.isVideoCall() ?
                    getContext().getResources().getString(R.string.video_cobrowseInvitationHeading) :
                    getContext().getResources().getString(R.string.voice_cobrowseInvitationHeading));
        } else if (coBrowseMetadata.isJoinable()) {
            setMessage(coBrowseMetadata.isVideoCall() ?
                    getContext().getResources().getString(R.string.video_cobrowseActiveCallTooltip) :
                    getContext().getResources().getString(R.string.voice_cobrowseActiveCallTooltip));

            mJoinBtn.setImageDrawable(InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_video_join_call_button_image));
            // When the type is 0, the decline image is shown even for a joinable call.
            if (itemView.getResources().getInteger(R.integer.lp_voice_video_end_call_button_type) == 0) {
                mRejectBtn.setImageDrawable(InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_video_decline_call_button_image));
            } else {
                mRejectBtn.setImageDrawable(InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_video_end_call_button_image));
            }
        }

        mImageIcon.setImageDrawable(coBrowseMetadata.isVideoCall() ?
                InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_video_call_image_icon) :
                InstrumentInjector.Resources_getDrawable(itemView.getResources(), R.drawable.lp_voice_call_image_icon));

        // Each tint is applied unless its resource flag asks for the original image.
        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_invite_icon_render_original_image)) {
            mImageIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_invite_icon_tint));
        }
        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_accept_button_render_original_image)) {
            mJoinBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_accept_button_tint));
        }
        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_decline_button_render_original_image)) {
            mRejectBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_decline_button_tint));
        }

        // A join tap broadcasts the call link and dialog id with join=true. The switch to the
        // active-call look is deferred by DELAY ms.
        mJoinBtn.setOnClickListener(v -> {
            // show the active call state shortly after joining
            mJoinBtn.postDelayed(() -> {
                showActiveCallState(coBrowseMetadata);
            }, DELAY);
            final Bundle bundle = new Bundle();
            bundle.putString("url", coBrowseMetadata.callLink);
            bundle.putString("dialogId", coBrowseMetadata.dialogId);
            bundle.putBoolean("join", true);
            LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_WEBVIEW", bundle);
        });

        mRejectBtn.setOnClickListener(v -> {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("join", false);
                // The reject tap looks up the metadata current at tap time rather than the
                // captured copy. A joined call sends endCall, otherwise declineCall. If the lookup
                // returns null, nothing is broadcast.
                CoBrowseMetadata metadata = CoBrowseManager.instance.getMetadata(dialogId, coBrowseMetadata.dialogId);
                if(metadata != null){
                    bundle.putString("url", metadata.callLink);
                    if (metadata.isJoined()) {
                        bundle.putString("action", "endCall");
                    } else {
                        bundle.putString("action", "declineCall");
                    }
                    bundle.putString("dialogId", metadata.dialogId);
                    LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_WEBVIEW", bundle);
            }
        });
    }

    /**
     * Hides the row by collapsing it to zero height. A visible row is fixed at 200dp whatever its
     * content.
     */
    public void setVisibility(final boolean isVisible) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (!isVisible){
            params.height = 0;
        } else {
            params.height = dpToPx(200);
        }
        itemView.setLayoutParams(params);
    }

    @Override
    public void updateContentDescription() {
    }
}
