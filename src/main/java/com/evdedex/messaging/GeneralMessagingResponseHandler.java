/*
 * Picks the socket response handler for a general message type, covering two notification types.
 * createInstance compares the type with the first type's fixed string and then with the second
 * type's type value, and builds the handler with the Messaging controller given at construction.
 */
package com.evdedex.messaging;

import com.evdedex.api.response.events.ExConversationChangeNotification;
import com.evdedex.api.response.events.MessagingEventNotification;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.GeneralResponseHandler;

public class GeneralMessagingResponseHandler extends GeneralResponseHandler {

    private static final String TAG = "GeneralMessagingResponseHandler";
    private final Messaging mController;

    GeneralMessagingResponseHandler(Messaging controller) {
        super();
        mController = controller;
    }

    @Override
    protected BaseResponseHandler createInstance(String type) {
        BaseResponseHandler ret;
        if ("cqm.ExConversationChangeNotification".equals(type)) {
            LPLog.INSTANCE.d("FLOW_RESPONSES_" + TAG, "Creating general response - ExConversationChangeNotification - for message type :" + type);
            ret = ExConversationChangeNotification.getResponseHandler(mController);

        } else if (type.equals(MessagingEventNotification.Companion.getType())) {
            LPLog.INSTANCE.d("FLOW_RESPONSES_" + TAG, "Creating general response - MessagingEventNotification - for message type :" + type);
            ret = MessagingEventNotification.Companion.getResponseHandler(mController);

        } else {
            LPLog.INSTANCE.e("FLOW_RESPONSES_" + TAG, ErrorCode.ERR_000000BC, "Couldn't find general response for message type :" + type);
            // Any other type only logs an error and returns null, so the caller gets no handler
            // for that message.
            ret = null;
        }

        return ret;
    }
}
