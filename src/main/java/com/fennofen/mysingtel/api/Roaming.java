package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for roaming usage, alert, setting, plan and subscription endpoints.
 */
public class Roaming implements HttpTag, HttpURL {

    /**
     * isFresh true sends refresh "Y"; false sends the key with an empty value.
     */
    public static API getUsage(boolean isFresh) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("refresh", isFresh ? "Y" : "");
        return new API(HttpHelper.getCapsUrl() + "/roaming/getroamingusage", params);
    }

    public static API getInformation() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/roaming/getcountrylist", params);
    }

    /**
     * The reply carries the product's foreign date, plan type and subscribe-on-behalf list.
     */
    public static API getAdditionalInfo(String productCode, String productType, String optionCode, String itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productcode", productCode);
        params.put("producttype", productType);
        params.put("optioncode", optionCode);
        params.put("itemid", itemId);
        return new API(HttpHelper.getCapsUrl() + "/product/roamingplans/getforeigndate", params);
    }

    public static API getAlertSetting() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/roaming/getalertoptions", params);
    }

    /**
     * Same keys as Local.setAlertSetting, plus the alert tier.
     */
    public static API setAlertSetting(String alertSetting, String email, String alertMobileNumber, String alertTierId) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("alertsetting", alertSetting);
        params.put("email", email);
        params.put("altmobilenumber", alertMobileNumber);
        params.put("alerttierid", alertTierId);
        return new API(HttpHelper.getCapsUrl() + "/roaming/setalertoptions", params);
    }

    public static API getAlertHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/roaming/getalerthistory", params);
    }

    /**
     * status is the "disableroaming" value: "true" turns data roaming off.
     */
    public static API setDataSetting(String status) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("disableroaming", status);
        return new API(HttpHelper.getCapsUrl() + "/roaming/setdisableroaming", params);
    }

    public static API setAutoBar(String status) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("autobar", status);
        return new API(HttpHelper.getCapsUrl() + "/roaming/setautobar", params);
    }

    public static API setAutoNetworkLock(String status) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("autonetworklock", status);
        return new API(HttpHelper.getCapsUrl() + "/roaming/setautonetworklock", params);
    }

    public static API getCountries() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/product/roamingplans/getproductgroup?groupid=GROUP_002", params);
    }

    public static API getPlans() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/product/roamingplans/getproductgroup?groupid=GROUP_001", params);
    }

    /**
     * The path has no groupid query here; groupId goes in the form as "groupid".
     */
    public static API getPlanByCountry(String groupId, String countryCode) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("groupid", groupId);
        params.put("countrycode", countryCode);
        return new API(HttpHelper.getCapsUrl() + "/product/roamingplans/getproductgroup", params);
    }

    /**
     * Same path as getPlans (HttpURL gives both the same value), with the product code added.
     */
    public static API getPlanInfo(String productCode) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productcode", productCode);
        return new API(HttpHelper.getCapsUrl() + "/product/roamingplans/getproductgroup?groupid=GROUP_001", params);
    }

    /**
     * A null optionCode leaves the "optioncode" key out, since Volley rejects null values.
     */
    public static API getVoucherInfo(String voucherId, String optionCode) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("voucherid", voucherId);
        if (optionCode != null) {
            params.put("optioncode", optionCode);
        }
        return new API(HttpHelper.getCapsUrl() + "/prepaiddrs/validatevouchercode", params);
    }

    /**
     * Dates are passed through as formatted by the caller ("yyyyMMdd HHmmss").
     */
    public static API getConfirmationDetails(String productCode, String productType, String optionCode, String subscribeDate, String endDate, String AdditionalMSISDN) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productcode", productCode);
        params.put("producttype", productType);
        params.put("optioncode", optionCode);
        params.put("subscribedate", subscribeDate);
        params.put("enddate", endDate);
        params.put("additionalmsisdn", AdditionalMSISDN);
        return new API(HttpHelper.getCapsUrl() + "/product/summary", params);
    }

    /**
     * totalDays goes under "duration".
     */
    public static API subscribe(String productCode, String productType, String optionCode, String subscribeDate, String endDate, String totalDays, String totalCharge, String planType, String AdditionalMSISDN, String voucherId) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productcode", productCode);
        params.put("producttype", productType);
        params.put("optioncode", optionCode);
        params.put("subscribedate", subscribeDate);
        params.put("enddate", endDate);
        params.put("duration", totalDays);
        params.put("totalcharges", totalCharge);
        params.put("plantype", planType);
        params.put("additionalmsisdn", AdditionalMSISDN);
        params.put("voucherid", voucherId);
        return new API(HttpHelper.getCapsUrl() + "/product/mobilebdr/subscribe", params);
    }
}
