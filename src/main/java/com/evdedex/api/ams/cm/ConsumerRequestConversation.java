/*
 * Builds a consumer's conversation request for a brand. toJson nests an app-id context and a fixed
 * mobile-app conversation context into the inherited body, then adds the TTR name, brand id and
 * skill id.
 */
package com.evdedex.api.ams.cm;

import android.text.TextUtils;

import com.evdedex.api.ams.cm.types.RequestConversation;
import com.evdedex.api.ams.types.TTRType;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerRequestConversation extends RequestConversation {

    private static final String APP_ID = "APP_ID";
    private static final String BRAND_ID = "brandId";
    private static final String CONTEXT = "context";
    private static final String CONVERSATION_CONTEXT = "MobileAppContext";
    private static final String CONVERSATION_CONTEXT_KEY = "conversationContext";
    private static final String SKILL_ID = "skillId";
    private static final String TTR_DEF_NAME = "ttrDefName";

    public TTRType ttrType;
    public String appId;
    public String brandId;
    public String skillId;

    /**
     * @param ttrType TTRType.NORMAL / TTRType.URGENT
     * @param brandId brand id to connect
     */
    public ConsumerRequestConversation(String app_id, TTRType ttrType, String brandId, String skillId) {
        super();
        this.ttrType = ttrType;
        this.appId = app_id;
        this.brandId = brandId;
        this.skillId = skillId;
    }

    @Override
    public String getMessageType() {
        return ".ams.cm.ConsumerRequestConversation";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        JSONObject context = new JSONObject();
        context.put(APP_ID, appId);

        JSONObject conversationContext = new JSONObject();
        conversationContext.put("type", CONVERSATION_CONTEXT);

        body.put(CONVERSATION_CONTEXT_KEY, conversationContext);
        body.put(CONTEXT, context);
        // Sent as the enum constant's name, so TTRType.URGENT becomes URGENT. A null ttrType
        // throws NullPointerException here.
        body.put(TTR_DEF_NAME, ttrType.name());
        body.put(BRAND_ID,brandId);

        // No skill given: send -1
        if(TextUtils.isEmpty(skillId)) {
            // TextUtils.isEmpty treats both null and an empty string as no skill. The fallback is
            // the number -1, while a given skill id is sent as a string.
            body.put(SKILL_ID, -1);
        }else{
            body.put(SKILL_ID,skillId);
        }
        json.put("body", body);
    }
}
