/*
 * Converts several unrelated server responses into ServiceResult values: submitted messages, alert
 * history, subscription results and product confirmation details. Most methods share one shape: a
 * successful Response marks the result succeeded and fills it from the raw JSON, a failed one is
 * attached for the caller, and any exception is printed before the partly filled result is
 * returned. Alert history differs. It always deserialises the body first, and it treats two
 * specific error codes as success with whatever history that parse produced.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.alert.AlertHistory;
import com.fennofen.mysingtel.domain.alert.AlertHistoryItem;
import com.fennofen.mysingtel.domain.more.appointment.ConfirmationDetails;
import com.fennofen.mysingtel.domain.usage.SubscribeResult;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.util.ResponseCode;

import java.util.ArrayList;

public class JsonConvert implements JsonTag {


    /**
     * The result is the Response's message text, not anything read from the raw JSON.
     */
    public static ServiceResult<String> parseSubmitMessage(Response response) {
        ServiceResult<String> result = new ServiceResult<String>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                result.setResult(response.getMessage());
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<AlertHistory> parseAlertHistory(Response response) {
        ServiceResult<AlertHistory> result = new ServiceResult<AlertHistory>();
        try {
            // Parsed before the success check so that every branch, failures included, ends with
            // this object set as the result; if this parse throws, no result is set at all.
            AlertHistory alertHistory = new Gson().fromJson(
                    response.getRaw(), AlertHistory.class);
            if (response.isSuccess()) {
                result.setSucceed(true);
                // The items are nested as alerthistory → AlertHistoryItems and are read
                // separately, then attached with setItems. They are added only when both keys
                // exist; otherwise the AlertHistory keeps whatever Gson filled from the top level.
                if (response.getRaw().has(ALERT_HISTORY)) {
                    JsonObject alertHistoryRaw = response.getRaw().getAsJsonObject(ALERT_HISTORY);
                    if (alertHistoryRaw.has(ALERT_HISTORY_ITEMS)) {
                        ArrayList<AlertHistoryItem> alertHistoryItems = new Gson()
                                .fromJson(
                                        alertHistoryRaw.get(ALERT_HISTORY_ITEMS),
                                        new TypeToken<ArrayList<AlertHistoryItem>>() {
                                        }.getType());
                        alertHistory.setItems(alertHistoryItems);
                    }
                }
            } else if (response.getCode() == ResponseCode.NO_ALERT_HISTORY || response.getCode() == ResponseCode.NO_ROAMING_ALERT_HISTORY){ // these codes still count as success
                result.setSucceed(true);
            } else {
                result.setResp(response);
            }
            // Runs after all three branches, so a failed response still returns the object parsed
            // at the top alongside the attached Response.
            result.setResult(alertHistory);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<SubscribeResult> parseSubscribeMessage(Response response) {
        ServiceResult<SubscribeResult> result = new ServiceResult<SubscribeResult>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Maps the whole body onto SubscribeResult.
                SubscribeResult subscribeResult = new Gson().fromJson(
                        response.getRaw(), SubscribeResult.class);
                result.setResult(subscribeResult);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<ConfirmationDetails> parseConfirmationDetails(Response response) {
        ServiceResult<ConfirmationDetails> result = new ServiceResult<ConfirmationDetails>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Details are nested under "productconfirmation"; without that member the result
                // is marked succeeded but none is set.
                if (response.getRaw().has(CONFIRMATIONDETAILS)) {
                    ConfirmationDetails confirmationDetails = new Gson().fromJson(response.getRaw()
                            .get(CONFIRMATIONDETAILS), ConfirmationDetails.class);
                    result.setResult(confirmationDetails);
                }
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
