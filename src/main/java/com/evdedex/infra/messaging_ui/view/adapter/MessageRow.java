package com.evdedex.infra.messaging_ui.view.adapter;

import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * This class is a representation of a message that should appear inside message list
 */
public class MessageRow {

    /*------------------------------- Class Members -------------------------------*/

    private static final String TAG = "MessageRow";


    /**
     * Avatar URL, state and event id are optional: they stay null unless their setters are called.
     */
    private String mAgentAvatarUrl;
    private String mMessage;
    private long mTimestamp;
    private MessagingChatMessage.MessageType mMessageType;
    private MessagingChatMessage.MessageState mMessageState;
    private String mEventId;

    /*-------------------------------  End of Class Members -------------------------------*/


    public MessageRow(String message, long timestamp, int messageType) {
        mMessage = message;
        mTimestamp = timestamp;
        // messageType is read as an ordinal of MessageType: a value outside 0..values().length-1
        // throws ArrayIndexOutOfBoundsException, and reordering the enum constants changes which
        // type a stored number maps to.
        mMessageType = MessagingChatMessage.MessageType.values()[messageType];
    }

    public void setAgentAvatarUrl(String agentAvatarUrl) {
        mAgentAvatarUrl = agentAvatarUrl;
    }

    /**
     * Set message state
     *
     * @param messageState - ordinal of the MessageState
     */
    public void setMessageState(int messageState) {
        // Same ordinal rule as the message type; until this is called the state stays null.
        mMessageState = MessagingChatMessage.MessageState.values()[messageState];
    }

    //Getters

    public String getAgentAvatarUrl() {
        return mAgentAvatarUrl;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * @return The type of the message
     */
    public MessagingChatMessage.MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * Get @MessageState of the message
     *
     * @return The MessageState of the message
     */
    public MessagingChatMessage.MessageState getMessageState() {
        return mMessageState;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    /**
     * @return The eventId of the message
     */
    public String getEventId() {
        return mEventId;
    }

}
