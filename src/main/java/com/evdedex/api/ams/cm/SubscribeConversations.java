/*
 * Builds a subscription request carrying a minimum last-updated timestamp, agent, consumer, state
 * and brand, and parses the reply, whose only content is a subscription id.
 * UnsubscribeConversations later takes that id, and ConversationChangeNotification bodies carry
 * one too.
 */
package com.evdedex.api.ams.cm;

import android.text.TextUtils;

import com.evdedex.api.AbstractRequest;
import com.evdedex.api.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeConversations extends AbstractRequest {

    public static final String AGENT_ID = "agentId";
    public static final String BRAND_ID = "brandId";
    public static final String CONSUMER_ID = "consumerId";
    public static final String MIN_LAST_UPDATED_TS = "minLastUpdatedTs";
    public static final String STATE = "state";
    /**
     * Same string that getMessageType returns, available without an instance.
     */
    public static final String SUBSCRIBE_CONVERSATIONS_TYPE = ".ams.cm.SubscribeConversations";
    public static final String SUBSCRIPTION_ID = "subscriptionId";
    public int minLastUpdatedTs;
    public String agentId;
    public String consumerId;
    public String state;
    public String brandId;

    public SubscribeConversations(int min_last_updated_ts, String agent_id, String consumer_id, String state, String brand_id) {
        this.minLastUpdatedTs = min_last_updated_ts;
        this.agentId = agent_id;
        this.consumerId = consumer_id;
        this.state = state;
        this.brandId = brand_id;
    }

    @Override
    public String getMessageType() {
        return ".ams.cm.SubscribeConversations";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        // minLastUpdatedTs is always written, as a JSON number. Null string fields are dropped by
        // JSONObject.put, so only the values actually given appear in the body.
        body.put(MIN_LAST_UPDATED_TS, minLastUpdatedTs);
        body.put(AGENT_ID, agentId);
        body.put(CONSUMER_ID, consumerId);
        body.put(STATE, state);
        body.put(BRAND_ID, brandId);
        json.put("body", body);
    }

    public static class Response extends AbstractResponse {
        /**
         * Names the response type with a $Response suffix, the same form as a nested class's
         * binary name.
         */
        public static final String SUBSCRIBE_CONVERSATIONS_RESPONSE_TYPE = ".ams.cm.SubscribeConversations$Response";

        Body body = new Body();
        public Response(JSONObject json) throws JSONException {
            super(json);
            JSONObject body = json.getJSONObject("body");
            this.body.subscriptionId=body.getString(SUBSCRIPTION_ID);
            // Rejects a null or empty id with JSONException, so every constructed Response holds a
            // non-empty id.
            if (TextUtils.isEmpty(this.body.subscriptionId)) throw new JSONException("no subscription id");
        }

        @Override
        public Object getBody() {
            return body;
        }

        public static class Body {
            public String subscriptionId;
        }
    }
}
