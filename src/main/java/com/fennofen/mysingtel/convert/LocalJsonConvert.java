/*
 * Converts usage, alert settings, data-suspension state and startup information responses into
 * ServiceResult values. A successful response marks the result succeeded before any parsing, and a
 * failed one carries the Response for the caller. Exceptions are printed and the result is
 * returned as far as it got. Alert settings are built by hand from nested JSON rather than by
 * Gson, with parseAlertSetting handing the notification array to parseAlertOptionNotification.
 * Missing string members there default to an empty string instead of failing.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.StartupInfo;
import com.fennofen.mysingtel.domain.alert.AlertOption;
import com.fennofen.mysingtel.domain.alert.AlertOptionNotification;
import com.fennofen.mysingtel.domain.usage.local.LocalUsage;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.ArrayList;

public class LocalJsonConvert implements JsonTag {

    public static ServiceResult<LocalUsage> parseUsage(Response response) {
        ServiceResult<LocalUsage> serviceResult = new ServiceResult<LocalUsage>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                // The whole body is mapped onto LocalUsage.
                LocalUsage localUsage = new Gson().fromJson(
                        response.getRaw(), LocalUsage.class);
                serviceResult.setResult(localUsage);
            }
            else {
                serviceResult.setSucceed(false);
                serviceResult.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceResult;
    }

    public static ServiceResult<AlertOption> parseAlertSetting(Response response) {
        ServiceResult<AlertOption> serviceResult = new ServiceResult<AlertOption>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                // Everything comes from the "alertinfo" object; if it is absent, succeed is true
                // but no result is set.
                if (response.getRaw().has(ALERT_INFO)) {
                    AlertOption alertOption = new AlertOption();

                    JsonObject alertObj = response.getRaw().getAsJsonObject(ALERT_INFO);

                    // Each optional member falls back to "" so a missing field never throws,
                    // though a present value that is a JSON object would still throw from
                    // getAsString.
                    alertOption.setEmail(alertObj.has(EMAIL) ?
                            alertObj.get(EMAIL).getAsString() : "");
                    alertOption.setMobileNumber(alertObj.has(ALT_MOBILE_NUMBER) ?
                            alertObj.get(ALT_MOBILE_NUMBER).getAsString() : "");

                    if (alertObj.has(ALERT_OPTIONS)) {
                        // Only the first element of AlertOptions is read; an empty array makes
                        // get(0) throw, leaving succeed true and no result set.
                        JsonObject optionObj = alertObj.getAsJsonArray(ALERT_OPTIONS)
                                .get(0).getAsJsonObject();
                        alertOption.setAlertOptionName(optionObj.has(ALERT_OPTION_NAME) ?
                                optionObj.get(ALERT_OPTION_NAME).getAsString() : "");

                        alertOption.setAlertOptionNotificationAvailableOption(
                                optionObj.has(ALERT_OPTION_NOTIFICATION_AVAILABLE_OPTIONS) ?
                                        optionObj.get(ALERT_OPTION_NOTIFICATION_AVAILABLE_OPTIONS)
                                                .getAsString() : "");

                        alertOption.setAlertOptionNotificationType(optionObj.has(ALERT_OPTION_NOTIFICATION_TYPE) ?
                                optionObj.get(ALERT_OPTION_NOTIFICATION_TYPE).getAsString() : "");

                        // The selected option is taken from the member named
                        // AlertOptionNotificationOption.
                        alertOption.setAlertOptionNotificationSelectedOption(optionObj.has(ALERT_OPTION_NOTIFICATION_OPTION) ?
                                optionObj.get(ALERT_OPTION_NOTIFICATION_OPTION).getAsString() : "");

                        // Without this member setAlertOptionList is never called, so the list
                        // stays as AlertOption initialises it.
                        if (optionObj.has(ALERT_OPTION_NOTIFICATION)) {
                            alertOption.setAlertOptionList(parseAlertOptionNotification(
                                    optionObj.getAsJsonArray(ALERT_OPTION_NOTIFICATION)));
                        }
                    }
                    // Set whenever alertinfo exists, even if AlertOptions was missing and only the
                    // email and mobile number were filled.
                    serviceResult.setResult(alertOption);
                }
            }
            else {
                serviceResult.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceResult;
    }

    public static ServiceResult<String> parseDataSetting(Response response) {
        ServiceResult<String> result = new ServiceResult<String>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                if (response.getRaw().has(LOCAL_DATA_SUSPENSION)) {
                    // Returns the suspension value as a string, so a JSON true becomes "true".
                    result.setResult(response.getRaw().get(LOCAL_DATA_SUSPENSION).getAsString());
                }
            }
            else {
                result.setResp(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one AlertOptionNotification per array element, defaulting a missing name or ID to "".
     * On an exception it returns the items built so far: for an array of one object followed by
     * the number 5, the list holds one entry because getAsJsonObject throws on the second element.
     */
    public static ArrayList<AlertOptionNotification> parseAlertOptionNotification(JsonArray jArr) {
        ArrayList<AlertOptionNotification> alertOptionNotificationArrayList = new ArrayList<AlertOptionNotification>();
        try {
            for (int i = 0; i < jArr.size(); i++) {
                JsonObject jo = jArr.get(i).getAsJsonObject();
                AlertOptionNotification alertOptionNotification = new AlertOptionNotification();

                alertOptionNotification.setAlertOptionNotificationName(jo.has(ALERT_OPTION_NOTIFICATION_NAME) ?
                        jo.get(ALERT_OPTION_NOTIFICATION_NAME).getAsString() : "");
                alertOptionNotification.setAlertOptionNotificationID(jo.has(ALERT_OPTION_NOTIFICATION_ID) ?
                        jo.get(ALERT_OPTION_NOTIFICATION_ID).getAsString() : "");

                alertOptionNotificationArrayList.add(alertOptionNotification);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertOptionNotificationArrayList;
    }

    public static ServiceResult<StartupInfo> parseStartupInfo(Response response) {
        ServiceResult<StartupInfo> serviceResult = new ServiceResult<StartupInfo>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                // Startup data is nested under "startupinfo"; without it, succeed is true and no
                // result is set.
                if (response.getRaw().has(STARTUP_INFO)) {
                    StartupInfo startupInfo = new Gson()
                            .fromJson(response.getRaw().get(STARTUP_INFO),
                                    StartupInfo.class);
                    serviceResult.setResult(startupInfo);
                }
            }
            else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceResult;
    }
}
