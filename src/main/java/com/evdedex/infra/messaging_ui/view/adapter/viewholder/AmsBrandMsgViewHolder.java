package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.fullstory.instrumentation.InstrumentInjector;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.ui.view.adapter.viewholder.StartViewHolder;
import com.evdedex.infra.ui.view.resources.ResourceHelper;

/**
 * View holder for a brand message bubble.
 */

public class AmsBrandMsgViewHolder extends StartViewHolder {

    private ImageView mAgentAvatar;

    public AmsBrandMsgViewHolder(View view) {
        super(view);
        mAgentAvatar = view.findViewById(R.id.lpui_brand_bubbleAvatar);

        // applyColors sets the avatar image, so it must run after mAgentAvatar is looked up;
        // calling it earlier would pass a null view.
        applyColors();
    }

    @Override
    public void applyColors() {
        ResourceHelper.updateBackgroundStrokeColor(mMessageTextView, R.color.brand_bubble_stroke_color, R.dimen.brand_bubble_stroke_width);
        ResourceHelper.updateBackgroundSolidColor(mMessageTextView, R.color.brand_bubble_background_color);
        ResourceHelper.updateTextColor(mMessageTextView, R.color.brand_bubble_message_text_color);
        ResourceHelper.updateTextColor(mTimestampTextView, R.color.brand_bubble_timestamp_text_color);
        ResourceHelper.updateTextColorLink(mMessageTextView, R.color.brand_bubble_message_link_text_color);
        InstrumentInjector.Resources_setImageResource(mAgentAvatar, R.drawable.lp_messaging_ui_brand_logo);
    }

    public void setMessageText(String text, boolean isRobot) {
        // Links are clickable only for robot messages. Other text is set without linkifying, so
        // URLs in it stay plain text.
        mMessageTextView.setLinksClickable(isRobot);

        // when links are clickable,
        // we need to parse the links as clickable url's
        if (isRobot) {
            // The movement method is what lets taps on link spans open them. Linkify runs after
            // the text is set because it works on the text already in the view.
            mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            setMessageTextView(text);
            linkifyText(mMessageTextView);
        } else { // otherwise load it as an ordinary text
            setMessageTextView(text);
        }
    }

    @Override
    public void updateContentDescription() {
        Context context = getContext();
        // With no context, the content description is left as it was.
        if (context != null) {
            String agentString = context.getResources().getString(R.string.lp_accessibility_agent);
            String receivedString = context.getResources().getString(R.string.lp_accessibility_received);
            // Reads as "<agent>: <message text>, <received> <timestamp>".
            String itemViewDescription = agentString + ": " + mMessageTextView.getText().toString() + ", " + receivedString + " "  + mTimestampAccessibilityString;
            setContentDescription(itemViewDescription);
        }
    }

}
