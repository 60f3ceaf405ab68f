/*
 * Parses one entry of a conversation change list: a type string, plus a result object handed to
 * ConversationDetails. A missing key throws JSONException.
 */
package com.evdedex.api.ams.cm;

import com.evdedex.api.ams.aam.ConversationDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class Change {
    public String type;
    public ConversationDetails result;

    public Change(JSONObject jObject) throws JSONException {
        type = jObject.getString("type");
        result = new ConversationDetails(jObject.getJSONObject("result"));
    }
}
