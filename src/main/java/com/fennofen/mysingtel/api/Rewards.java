package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

public class Rewards implements HttpTag, HttpURL {

    public static API getBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/rrdelight/getsummary", params);
    }

    public static API getDelightAllItems() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/rrdelight/getallitems", params);
    }

    public static API getPromoItem() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/rrdelight/getpromoitems", params);
    }

    public static API redeemDelight(String itemId, String memberNo, String retrievalMode, String details, String email, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("rrdelightitemid", itemId);
        params.put("rrdelightmemberno", memberNo);
        params.put("rrdelightretrievalmode", retrievalMode);
        params.put("rrdelightdetails", details);
        params.put("rrdelightdetailsemail", email);
        params.put("rrdelightdetailsmobile", mobile);
        return new API(HttpHelper.getCapsUrl() + "/rrdelight/submitredemption", params);
    }
}
