/*
 * Builds API requests for local usage, plan reallocation, a shared-line child limit, data settings
 * and alert settings. Each method pairs a fresh parameter map with a path under
 * HttpHelper.getCapsUrl(). All but getStartupInfo first put the GlobalVariables session values
 * authToken, msisdn and deviceToken, read at the moment of the call. The setters forward caller
 * strings unchanged, so any formatting of amounts or flags is up to the caller.
 */
package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

public class Local implements HttpTag, HttpURL {

    public static API getUsage(boolean refresh) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        // An empty string, not an absent key, is sent when refresh is false.
        params.put("refresh", refresh ? "Y" : "");
        return new API(HttpHelper.getCapsUrl() + "/local/getlocalusage", params);
    }

    /**
     * The three allocations go to nuovo-prefixed keys on a nuovo path, not a local one;
     * allocateSMR becomes nuovosmsallocation.
     */
    public static API setReallocation(String allocateCall, String allocateSMR, String allocateData){

        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("nuovovoiceallocation", allocateCall);
        params.put("nuovosmsallocation", allocateSMR);
        params.put("nuovodataallocation", allocateData);
        return new API(HttpHelper.getCapsUrl() + "/nuovo/customer/submitreallocation", params);
    }

    public static API setChildLimit(String data){

        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        // data is sent as one string under mobileShareChildusage; any structure inside it is built
        // by the caller.
        params.put("mobileShareChildusage", data);
        return new API(HttpHelper.getCapsUrl() + "/local/setMobileShareChildLimit", params);
    }

    /**
     * Sends an empty map, so it reads none of the GlobalVariables values and does not depend on
     * what they currently hold.
     */
    public static API getStartupInfo(){

        Map<String, String> params = new HashMap<>();
        return new API(HttpHelper.getCapsUrl() + "/local/getstartupinfo", params);
    }

    public static API getAlertSetting () {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        return new API(HttpHelper.getCapsUrl() + "/local/getalertoptions", params);
    }

    public static API setAlertSetting (String setting, String email, String altmobileNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        // The three arguments go to alertsetting, email and altmobilenumber; a null argument
        // becomes a null map value, since HashMap accepts nulls.
        params.put("alertsetting", setting);
        params.put("email", email);
        params.put("altmobilenumber", altmobileNumber);
        return new API(HttpHelper.getCapsUrl() + "/local/setalertoptions", params);
    }

    public static API getDataSetting () {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        return new API(HttpHelper.getCapsUrl() + "/local/getdatasetting", params);
    }

    public static API setDataSetting (String data) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        // The single caller value is sent as localdatasuspension.
        params.put("localdatasuspension", data);
        return new API(HttpHelper.getCapsUrl() + "/local/setdatasetting", params);
    }

    /**
     * A read request carrying only the three session values, like getAlertSetting and
     * getDataSetting.
     */
    public static API getAlertHistory () {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        return new API(HttpHelper.getCapsUrl() + "/local/getalerthistory", params);
    }
}
