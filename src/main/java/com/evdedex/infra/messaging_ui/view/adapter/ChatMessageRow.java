/*
 * Pairs one chat message with an agent avatar string; both fields are package-private, so code in
 * this package reads them directly.
 */
package com.evdedex.infra.messaging_ui.view.adapter;

import com.evdedex.messaging.model.MessagingChatMessage;

public class ChatMessageRow {

    MessagingChatMessage mMessagingChatMessage;

    String mAgentAvatar;

    public ChatMessageRow(MessagingChatMessage messagingChatMessage, String agentAvatar){
        mMessagingChatMessage = messagingChatMessage;
        mAgentAvatar = agentAvatar;
    }
}
