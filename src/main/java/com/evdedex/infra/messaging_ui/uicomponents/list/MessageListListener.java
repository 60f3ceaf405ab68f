package com.evdedex.infra.messaging_ui.uicomponents.list;

/**
 * The conversation's message list, told when the consumer answers with a quick reply.
 */
public interface MessageListListener {
    void onQuickReplyClicked(String title);
}
