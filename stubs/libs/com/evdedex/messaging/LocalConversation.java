// Stand-in for the chat SDK's messaging engine (its socket to the messaging service and the
// conversation store behind it), which no registry serves: one conversation kept in memory. The
// conversation screen starts it, the consumer marks it urgent or normal and resolves it, the chat
// push messages give the unread count; no agent joins, so none is known until the engine names one.
package com.evdedex.messaging;

import com.evdedex.messaging.model.AgentData;

import java.util.UUID;

public final class LocalConversation {

    private static String id;
    private static boolean urgent;
    private static AgentData agent;
    private static int unreadMessages;

    private LocalConversation() {
    }

    /** Starts a conversation and gives its id, or null while one is open. */
    public static String start() {
        if (id != null) {
            return null;
        }
        id = UUID.randomUUID().toString();
        unreadMessages = 0;
        return id;
    }

    /** Ends the open conversation and gives its id (null if none was open). */
    public static String resolve() {
        String ended = id;
        id = null;
        urgent = false;
        agent = null;
        return ended;
    }

    public static boolean isActive() {
        return id != null;
    }

    /** Marks the open conversation urgent or normal; false if none is open. */
    public static boolean setUrgent(boolean isUrgent) {
        if (id == null) {
            return false;
        }
        urgent = isUrgent;
        return true;
    }

    public static boolean isUrgent() {
        return id != null && urgent;
    }

    public static AgentData getAgent() {
        return agent;
    }

    public static int getUnreadMessages() {
        return unreadMessages;
    }

    public static void setUnreadMessages(int count) {
        unreadMessages = count;
    }

    /** The consumer has logged out: nothing of the conversation stays. */
    public static void clear() {
        resolve();
        unreadMessages = 0;
    }
}
