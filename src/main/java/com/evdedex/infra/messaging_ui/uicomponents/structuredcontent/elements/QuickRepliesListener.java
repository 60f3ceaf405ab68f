package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.elements;

/**
 * The state a quick-reply button reports: its place among the replies, checked and limited.
 */
public interface QuickRepliesListener {

    interface ButtonCallback {
        int getPosition();

        void setChecked(boolean checked);

        void setLimited(boolean limited);

        void setPosition(int position);
    }
}
