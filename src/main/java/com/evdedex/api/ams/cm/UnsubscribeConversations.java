/*
 * Builds a request that carries only a subscription id, such as the one returned by
 * SubscribeConversations.Response.
 */
package com.evdedex.api.ams.cm;

import com.evdedex.api.AbstractRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribeConversations extends AbstractRequest {

    public static final String TAG = UnsubscribeConversations.class.getSimpleName();

    private static final String SUBSCRIPTION_ID = "subscriptionId";
    private String subscriptionId = null;

    /**
     * @param subscriptionId The subscription id of the conversation
     */
    public UnsubscribeConversations(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String getMessageType() {
        return ".ams.cm.UnsubscribeConversations";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        // A fresh local object is used here instead of the inherited body, so the message holds
        // only subscriptionId. A null id leaves it empty.
        JSONObject body = new JSONObject();
        body.put(SUBSCRIPTION_ID, subscriptionId);
        json.put("body", body);
    }
}
