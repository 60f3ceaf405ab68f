package com.evdedex.messaging.model;

/**
 * The agent of the conversation, as the conversation's events describe it.
 */
public class AgentData {
    public String mFirstName;
    public String mLastName;
    public String mNickName;
    public String mAgentId;

    public AgentData(String nickName, String agentId) {
        mNickName = nickName;
        mAgentId = agentId;
    }
}
