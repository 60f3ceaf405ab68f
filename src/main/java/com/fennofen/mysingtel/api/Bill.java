/*
 * Builds API request objects for billing, address and payment endpoints, each pairing a new
 * HashMap with a path under HttpHelper.getCapsUrl(). These methods attach
 * GlobalVariables.authToken but never GlobalVariables.msisdn or deviceToken; where an account is
 * needed, it comes from an argument. validateAccounts is the one method that also sends an msisdn,
 * and it takes that from its own argument.
 */
package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

public class Bill implements HttpTag, HttpURL {

    public static API getSummary(boolean refresh) {

        Map<String, String> param = new HashMap<>();

        param.put("logintokenstring", GlobalVariables.authToken);
        // With refresh true the value is "Y"; with false the refresh key is still sent, with an
        // empty string as its value.
        param.put("refresh", refresh ? "Y" : "");
        return new API(HttpHelper.getCapsUrl() + "/mybill/accountdetails", param);
    }

    public static API getDetail(String acn) {

        Map<String, String> param = new HashMap<>();

        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("acn", acn);
        return new API(HttpHelper.getCapsUrl() + "/mybill/eBilldetails", param);
    }

    public static API getHistory(String acn) {

        Map<String, String> param = new HashMap<>();

        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("acn", acn);

        return new API(HttpHelper.getCapsUrl() + "/mybill/billdetails", param);
    }

    /**
     * acn, bid and bdt are forwarded untouched under their own names, with no checks, so null or
     * empty values reach the map as given.
     */
    public static API getPDF(String acn, String bid, String bdt) {

        Map<String, String> param = new HashMap<>();

        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("acn", acn);
        param.put("bid", bid);
        param.put("bdt", bdt);
        return new API(HttpHelper.getCapsUrl() + "/mybill/bill", param);
    }

    public static API getAddress(String postalCode) {

        Map<String, String> param = new HashMap<>();

        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("postalcode", postalCode);
        return new API(HttpHelper.getCapsUrl() + "/nuovo/address/getaddressfrompostalcode", param);
    }

    /**
     * The argument named msisdn is sent as accountnumber and tag as accountname, so callers pass
     * the account to rename in msisdn.
     */
    public static API setAccountName(String msisdn, String tag) {

        Map<String, String> param = new HashMap<>();

        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("accountnumber", msisdn);
        param.put("accountname", tag);
        return new API(HttpHelper.getCapsUrl() + "/mybill/setaccountname", param);
    }

    /**
     * acn goes out as accountnumber. Every address part and the effective date are forwarded as
     * plain strings with no formatting or validation.
     */
    public static API changeAddress(String acn, String postalcode, String streetname, String blockhousenumber, String floornumber, String unitnumber, String blockhousetype,String effectiveDate) {

        Map<String, String> param = new HashMap<>();

        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("accountnumber",acn);
        param.put("postalcode", postalcode);
        param.put("streetname", streetname);
        param.put("blockhousenumber", blockhousenumber);
        param.put("floornumber", floornumber);
        param.put("unitnumber", unitnumber);
        param.put("blockhousetype", blockhousetype);
        param.put("effectivedate",effectiveDate);
        return new API(HttpHelper.getCapsUrl() + "/nuovo/customer/updateaddress", param);
    }

    public static API getEffectiveDate() {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        return new API(HttpHelper.getCapsUrl() + "/nuovo/address/getaddresseffectivedates", param);
    }

    /**
     * Uses the same three keys as validateAccounts, namely accountnumbers, accountnames and
     * paymentamounts, but sends no msisdn; each argument passes through as one string.
     */
    public static API getOnePayGateway(String accnList,String accNameList,String paymentList){

        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("accountnumbers",accnList);
        param.put("accountnames",accNameList);
        param.put("paymentamounts",paymentList);
        return new API(HttpHelper.getCapsUrl() + "/ezpay/pay/onepay/start", param);
    }

    /**
     * msisdn is supplied by the caller rather than read from GlobalVariables, so it can differ
     * from the logged-in number.
     */
    public static API validateAccounts(String PostAccountNos, String PostAccountNames, String PostAmountsJson, String msisdn) {
        Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("logintokenstring",GlobalVariables.authToken);
        params.put("accountnumbers", PostAccountNos);
        params.put("accountnames", PostAccountNames);
        params.put("paymentamounts", PostAmountsJson);
        return new API(HttpHelper.getCapsUrl() + "/ezpay/validateaccounts", params);
    }
}
