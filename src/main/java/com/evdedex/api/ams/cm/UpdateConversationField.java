/*
 * Builds a request that updates one field of a conversation, where the field name decides which
 * other values are sent. Each constructor fills the members for one kind of field. toJson then
 * switches on field and writes only those members into a conversationField object. Callers must
 * pair a constructor with the matching field constant: CSATRate with a non-CSAT constructor leaves
 * csatStatus null and fails in toJson.
 */
package com.evdedex.api.ams.cm;

import com.evdedex.api.AbstractRequest;
import com.evdedex.api.ams.cm.types.CsatStatus;
import com.evdedex.api.ams.types.TTRType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConversationField extends AbstractRequest {
    public static final String CONVERSATION_CSAT = "csatRate";
    public static final String CONVERSATION_CSAT_RATE = "CSATRate";
    public static final String CONVERSATION_CSAT_STATUS = "status";
    public static final String CONVERSATION_CSAT_YESNO_VALUE = "csatResolutionConfirmation";
    public static final String CONVERSATION_FIELD = "conversationField";
    public static final String CONVERSATION_ID = "conversationId";
    public static final String CONVERSATION_STATE = "conversationState";
    public static final String CONVERSATION_STATE_FIELD = "ConversationStateField";
    public static final String FIELD = "field";
    public static final String PARTICIPANTS_CHANGE_FIELD = "ParticipantsChange";
    public static final String TTR = "ttrType";
    public static final String TTR_FIELD = "TTRField";
    private static final String TTR_VALUE = "value";
    public static final String UPDATE_CONVERSATION_FIELD_TYPE = ".ams.cm.UpdateConversationField";
    public String conversationId;
    public String field;
    public int csatNumberOfStars;
    /**
     * 1 means yes, any other value of 0 or more means no, and a negative value leaves the answer
     * out entirely.
     */
    public int csatYesNoValue;
    public CsatStatus csatStatus;
    public ConversationState conversationState;
    public TTRType ttrType;
    public int ttrValue;
    public String type;

    public UpdateConversationField(String conversation_id, String field, String type) {
        this.conversationId = conversation_id;
        this.field = field;
        this.type = type;
    }

    public UpdateConversationField(String conversation_id, String field, ConversationState conversation_state) {
        this.conversationId = conversation_id;
        this.field = field;
        this.conversationState = conversation_state;
    }

    /**
     * Pass -1 as level_of_satisfaction to send an explicit null rating, and -1 as is_final to omit
     * the yes/no answer.
     */
    public UpdateConversationField(String conversation_id, String field, int level_of_satisfaction, int is_final, CsatStatus csat_status) {
        this.conversationId = conversation_id;
        this.field = field;
        this.csatNumberOfStars = level_of_satisfaction;
        this.csatYesNoValue = is_final;
        this.csatStatus = csat_status;
    }

    public UpdateConversationField(String conversation_id, String field, TTRType ttr_type, int ttr_value) {
        this.conversationId = conversation_id;
        this.field = field;
        this.ttrType = ttr_type;
        this.ttrValue = ttr_value;
    }

    @Override
    public String getMessageType() {
        return ".ams.cm.UpdateConversationField";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        body.put(CONVERSATION_ID, conversationId);
        JSONObject conversationField = new JSONObject();
        boolean isFinal = false;
        conversationField.put(FIELD, field);
        // A null field throws NullPointerException in the switch. A field matching no case sends
        // only the field name.
        switch (field) {
            case CONVERSATION_CSAT_RATE:
                if (csatYesNoValue > -1) {
                    isFinal = (csatYesNoValue == 1);
                    conversationField.put(CONVERSATION_CSAT_YESNO_VALUE, isFinal);
                }
                if ((csatNumberOfStars == -1)) {
                    // JSONObject.NULL keeps the key with a JSON null, unlike a plain null, which
                    // would drop it. Example: stars -1 and is_final 1 give
                    // csatResolutionConfirmation true and csatRate null.
                    conversationField.put(CONVERSATION_CSAT, JSONObject.NULL);
                } else {
                    conversationField.put(CONVERSATION_CSAT, csatNumberOfStars);
                }
                conversationField.put(CONVERSATION_CSAT_STATUS, csatStatus.name());
                break;
            case PARTICIPANTS_CHANGE_FIELD:
                conversationField.put("type", type);
                conversationField.put("userId", type); // TODO - make it get as parameter
                conversationField.put("role", type); // TODO - make it get as parameter
                break;
            case CONVERSATION_STATE_FIELD:
                // Sent as CLOSE or OPEN via the enum name. The state constructor must have been
                // used, or this throws NullPointerException.
                conversationField.put(CONVERSATION_STATE, conversationState.name());
                break;
            case TTR_FIELD:
                conversationField.put(TTR, ttrType.name());
                // For example, TTRType.URGENT with value 60 gives ttrType URGENT and value 60.
                conversationField.put(TTR_VALUE, ttrValue);
                break;
        }
        body.put(CONVERSATION_FIELD, conversationField);
        json.put("body", body);
    }

    public enum ConversationState {
        CLOSE,
        OPEN

    }
}
