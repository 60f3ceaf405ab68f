/*
 * Abstract base for incoming notifications that carry a subscription id and a list of Change
 * entries. The constructor parses the whole body eagerly.
 */
package com.evdedex.api.ams.cm;

import android.text.TextUtils;

import com.evdedex.api.AbstractResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConversationChangeNotification extends AbstractResponse {
    public Body body;

    public ConversationChangeNotification(JSONObject json) throws JSONException {
        super(json);
        body = new Body(json.getJSONObject("body"));
    }

    @Override
    public Object getBody() {
        return body;
    }

    public static class Body {
        public String subscriptionId;
        public Change[] changes;

        public Body(JSONObject json) throws JSONException {
            subscriptionId = json.getString("subscriptionId");
            // An empty subscription id is rejected just like a missing one, so every constructed
            // Body has a non-empty id.
            if (TextUtils.isEmpty(subscriptionId)) throw new JSONException("no subscription id");
            JSONArray changeList = json.getJSONArray("changes");
            // Changes keep their JSON order. An empty array gives a zero-length array, and one bad
            // entry aborts the whole parse.
            changes = new Change[changeList.length()];
            for (int i=0; i<changes.length; i++) {

                changes[i] = new Change(changeList.getJSONObject(i));
            }
        }
    }
}
