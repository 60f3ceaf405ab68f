package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the top-up endpoints. In the purchase calls "user" is the number being topped up
 * and "customer" the paying account.
 */
public class Prepaid implements HttpTag, HttpURL {

    public static API getProductList() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/topup/getProducts", params);
    }

    public static API getTopupOneTime(String code, String mode, String user, String customer, String prodDesc) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productCode", code);
        params.put("mode", mode);
        params.put("user", user);
        params.put("customer", customer);
        params.put("productDesc", prodDesc);
        return new API(HttpHelper.getCapsUrl() + "/topup/purchaseOnetime", params);
    }

    public static API getTopupSubscribe(String code, String mode, String user, String customer) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productCode", code);
        params.put("mode", mode);
        params.put("user", user);
        params.put("customer", customer);
        return new API(HttpHelper.getCapsUrl() + "/topup/purchaseSubscription", params);
    }

    public static API verifyPostpaidNumber() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/topup/validateTopupUser", params);
    }

    /**
     * number is the prepaid number to check, sent as "requestedmsisdn".
     */
    public static API verifyPrepaidNumber(String number, String user) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("requestedmsisdn", number);
        params.put("user", user);
        return new API(HttpHelper.getCapsUrl() + "/topup/validateRecipient", params);
    }
}
