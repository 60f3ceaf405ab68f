package com.evdedex.infra.ui.view.adapter.viewholder;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.messaging_ui.R;

/**
 * A message bubble on the start side of the conversation (the other party's): its text and time.
 */
public abstract class StartViewHolder extends RecyclerView.ViewHolder {

    protected TextView mMessageTextView;
    protected TextView mTimestampTextView;
    protected String mTimestampAccessibilityString = "";

    public StartViewHolder(View view) {
        super(view);
        mMessageTextView = view.findViewById(R.id.lpui_message_text);
        mTimestampTextView = view.findViewById(R.id.lpui_message_timestamp);
    }

    public abstract void applyColors();

    public abstract void updateContentDescription();

    public Context getContext() {
        return itemView.getContext();
    }

    public void setMessageTextView(String text) {
        mMessageTextView.setText(text);
    }

    public void setTimestamp(String timestamp) {
        mTimestampTextView.setText(timestamp);
        mTimestampAccessibilityString = timestamp;
    }

    protected void linkifyText(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    public void setContentDescription(String description) {
        itemView.setContentDescription(description);
    }
}
