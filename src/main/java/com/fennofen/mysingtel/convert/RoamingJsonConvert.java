/*
 * Converts roaming and alert-setting responses into ServiceResult objects. Most parsers hand a
 * sub-object of the raw JSON to Gson, while the alert settings are read field by field with
 * empty-string defaults. Failure handling is not uniform: parseAdditionalInfo attaches the
 * response only for one error code, and parseAlertSettings and parseAlertOptionNotification
 * discard exceptions without printing them. In every method, an exception leaves the result with
 * whatever had been set before it.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.alert.AlertInfo;
import com.fennofen.mysingtel.domain.alert.AlertOption;
import com.fennofen.mysingtel.domain.alert.AlertOptionNotification;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingAdditionalInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductGroup;
import com.fennofen.mysingtel.service.ServiceResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RoamingJsonConvert implements JsonTag {

    /**
     * Maps the "product" object to RoamingAdditionalInfo. When the key is missing, the result is
     * marked succeeded but carries no value.
     */
    public static ServiceResult<RoamingAdditionalInfo> parseAdditionalInfo(Response response) {
        ServiceResult<RoamingAdditionalInfo> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                if (response.getRaw().has("product")) {
                    RoamingAdditionalInfo additionalInfo = new Gson().fromJson(response.getRaw().get("product"), RoamingAdditionalInfo.class);
                    serviceResult.setResult(additionalInfo);
                }
            } else if (response.getCode() == 4028) {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceResult;
    }

    /**
     * Gson maps the whole raw object onto RoamingInfo. The usage period sits inside the nested
     * "dataplaninfo" object, so it is copied over by hand afterwards.
     */
    public static ServiceResult<RoamingInfo> parseUsage(Response response) {
        ServiceResult<RoamingInfo> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                RoamingInfo roamingInfo = new Gson().fromJson(response.getRaw(), RoamingInfo.class);
                // Without "dataplaninfo", the usage period keeps whatever Gson or the class left
                // there.
                if (response.getRaw().has("dataplaninfo")) {
                    JsonObject jsonObject = response.getRaw().getAsJsonObject("dataplaninfo");
                    String usagePeriod = jsonObject.has("UsagePeriod") ? jsonObject.get("UsagePeriod").getAsString() : "";
                    roamingInfo.setUsagePeriod(usagePeriod);
                }
                serviceResult.setResult(roamingInfo);
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceResult;
    }

    /**
     * The "product" key is not checked. If it is absent, Gson is given null and returns null, so
     * the result is succeeded with a null value.
     */
    public static ServiceResult<RoamingProduct> parseProduct(Response response) {
        ServiceResult<RoamingProduct> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                RoamingProduct output = new Gson().fromJson(response.getRaw().get("product"), RoamingProduct.class);
                result.setResult(output);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<ArrayList<String>> parseInformation(Response response) {
        ServiceResult<ArrayList<String>> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                if (response.getRaw().has("roamingcountries")) {
                    // The anonymous TypeToken subclass records the full ArrayList<String> type,
                    // which Gson needs because the element type is erased at runtime.
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    ArrayList<String> list = new Gson().fromJson(response.getRaw().get("roamingcountries").toString(), type);
                    result.setResult(list);
                }
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as parseProduct, reading the camel-case "productGroup" key.
     */
    public static ServiceResult<RoamingProductGroup> parseProductGroup(Response response) {
        ServiceResult<RoamingProductGroup> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                RoamingProductGroup output = new Gson().fromJson(response.getRaw().get("productGroup"), RoamingProductGroup.class);
                result.setResult(output);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds AlertInfo by hand, with an empty string for each missing field. Each entry of
     * "AlertOptions" becomes an AlertOption, whose notification list is parsed by
     * parseAlertOptionNotification. Exceptions are swallowed without being printed.
     */
    public static ServiceResult<AlertInfo> parseAlertSettings(Response response) {
        ServiceResult<AlertInfo> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                if (response.getRaw().has("alertinfo")) {
                    AlertInfo alertInfo = new AlertInfo();
                    JsonObject alertInfoJson = response.getRaw().getAsJsonObject("alertinfo");
                    alertInfo.setEmail(alertInfoJson.has("Email") ? alertInfoJson.get("Email").getAsString() : "");
                    alertInfo.setAltMobileNum(alertInfoJson.has("AltMobileNum") ? alertInfoJson.get("AltMobileNum").getAsString() : "");
                    // The result is set only inside this branch. An "alertinfo" object without
                    // "AlertOptions" yields a succeeded result with no AlertInfo.
                    if (alertInfoJson.has("AlertOptions")) {
                        JsonArray jsonArray = alertInfoJson.getAsJsonArray("AlertOptions");
                        ArrayList<AlertOption> alertOptionList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject alertOptionJson = jsonArray.get(i).getAsJsonObject();
                            AlertOption alertOption = new AlertOption(alertOptionJson);
                            alertOption.setAlertOptionName(alertOptionJson.has("AlertOptionName") ? alertOptionJson.get("AlertOptionName").getAsString() : "");
                            alertOption.setAlertOptionNotificationAvailableOption(alertOptionJson.has("AlertOptionNotificationAvailableOptions") ? alertOptionJson.get("AlertOptionNotificationAvailableOptions").getAsString() : "");
                            alertOption.setAlertOptionNotificationType(alertOptionJson.has("AlertOptionNotificationType") ? alertOptionJson.get("AlertOptionNotificationType").getAsString() : "");
                            alertOption.setAlertOptionNotificationSelectedOption(alertOptionJson.has("AlertOptionNotificationOption") ? alertOptionJson.get("AlertOptionNotificationOption").getAsString() : "");
                            if (alertOptionJson.has("AlertOptionNotification")) {
                                alertOption.setAlertOptionList(parseAlertOptionNotification(alertOptionJson.getAsJsonArray("AlertOptionNotification")));
                            }
                            alertOptionList.add(alertOption);
                        }
                        alertInfo.setAlertOptions(alertOptionList);
                        serviceResult.setResult(alertInfo);
                    }
                }
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {

        }
        return serviceResult;
    }

    /**
     * Missing names or IDs become empty strings. If an element fails to parse, the list built so
     * far is returned and the exception is dropped.
     */
    public static ArrayList<AlertOptionNotification> parseAlertOptionNotification(JsonArray jsonArray) {
        ArrayList<AlertOptionNotification> alertOptionNotificationList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                AlertOptionNotification alertOptionNotification = new AlertOptionNotification();
                alertOptionNotification.setAlertOptionNotificationName(jsonObject.has("AlertOptionNotificationName") ? jsonObject.get("AlertOptionNotificationName").getAsString() : "");
                alertOptionNotification.setAlertOptionNotificationID(jsonObject.has("AlertOptionNotificationID") ? jsonObject.get("AlertOptionNotificationID").getAsString() : "");
                alertOptionNotificationList.add(alertOptionNotification);
            }
        } catch (Exception ex) {

        }
        return alertOptionNotificationList;
    }
}
