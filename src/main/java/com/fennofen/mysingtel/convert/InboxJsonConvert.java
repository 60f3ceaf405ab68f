/*
 * Turns inbox-related server responses into ServiceResult values. Each method follows one path: on
 * a successful Response it marks the result succeeded and then reads the payload from the raw JSON
 * with Gson or direct element access; otherwise it attaches the Response so the caller can inspect
 * the failure. Exceptions are caught and printed, and the result is returned in whatever state it
 * reached. Because the flag is set before parsing, a parse error leaves succeed true with no
 * result set. Member names come from the inherited JsonTag constants.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.inbox.InboxMessageGroup;
import com.fennofen.mysingtel.domain.inbox.InboxSettings;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.ArrayList;

public class InboxJsonConvert implements JsonTag {

    /**
     * Maps the entire raw body, not a nested member, onto InboxMessageGroup.
     */
    public static ServiceResult<InboxMessageGroup> parseMessages(Response response){
        ServiceResult<InboxMessageGroup> serviceResult = new ServiceResult<InboxMessageGroup>();
        try {
            if(response.isSuccess()){
                serviceResult.setSucceed(true);
                InboxMessageGroup inboxMessageGroup = new Gson().fromJson(
                        response.getRaw(), new TypeToken<InboxMessageGroup>() {}.getType() );
                serviceResult.setResult(inboxMessageGroup);
            }
            else{
                serviceResult.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceResult;
    }

    public static ServiceResult<Boolean> parseSettingsUpdate(Response response){
        ServiceResult<Boolean> serviceResult = new ServiceResult<Boolean>();
        try {
            if(response.isSuccess()){
                serviceResult.setSucceed(true);
                // Reads the top-level "subscribed" member; if it is absent, get returns null and
                // this line throws, leaving succeed true and no result set.
                boolean subscribedStatus = response.getRaw().get(SUBSCRIBED).getAsBoolean();
                serviceResult.setResult(subscribedStatus);
            }
            else{
                serviceResult.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceResult;
    }

    public static ServiceResult<ArrayList<InboxSettings>> parseInboxSettings(Response response){
        ServiceResult<ArrayList<InboxSettings>> serviceResult = new ServiceResult<ArrayList<InboxSettings>>();
        try{
            if(response.isSuccess()){
                serviceResult.setSucceed(true);
                // The settings list sits under the "messages" key; when that key is missing,
                // succeed is true but no result is set.
                if(response.getRaw().has(INBOX_MESSAGES)){
                    ArrayList<InboxSettings> inboxSettingsArray = new Gson().fromJson(
                            response.getRaw().get(INBOX_MESSAGES),
                            new TypeToken<ArrayList<InboxSettings>>() {}.getType());
                    serviceResult.setResult(inboxSettingsArray);
                }
            }
            else{
                serviceResult.setResp(response);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return  serviceResult;
    }

    public static ServiceResult<Integer> parseUnreadCount(Response response) {
        ServiceResult<Integer> serviceResult = new ServiceResult<Integer>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                // getAsInt throws on a missing or non-numeric value, which is caught below and
                // leaves succeed true without a count.
                int unreadCount= response.getRaw().get(UNREAD_COUNT).getAsInt();
                serviceResult.setResult(unreadCount);
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceResult;
    }

}
