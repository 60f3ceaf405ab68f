package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the add-on product endpoints. The "#" in "/product/#/getproductgroup" and
 * "/product/#/subscribe" is the product type, e.g. "addons" or "mobilebdr", the same segment the
 * fixed paths such as "/product/addons/getmyaddons" and "/product/mobilebdr/subscribe" carry.
 */
public class AddOn implements HttpTag, HttpURL {

    /**
     * force true sends refresh "Y"; false sends the key with an empty value.
     */
    public static API getBundles(boolean force) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("refresh", force ? "Y" : "");
        return new API(HttpHelper.getCapsUrl() + "/product/addons/getproductgroup?groupid=GROUP_004", params);
    }

    /**
     * productType replaces the "#" segment of the path; a null productType throws
     * NullPointerException.
     */
    public static API getSubBundles(String productType, String groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("groupid", groupId);
        return new API(HttpHelper.getCapsUrl() + "/product/#/getproductgroup".replace("#", productType), params);
    }

    public static API getBundleDetail(String prodId) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productcode", prodId);
        return new API(HttpHelper.getCapsUrl() + "/product/addons/getproduct", params);
    }

    public static API getMyBundles(boolean force) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("refresh", force ? "Y" : "");
        return new API(HttpHelper.getCapsUrl() + "/product/addons/getmyaddons", params);
    }

    /**
     * Same path as getBundleDetail, with the owned add-on's type, combined info and name added.
     */
    public static API getMyBundlesDetail(String productCode, String productType, String pmpCombinedInfo, String productName) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productcode", productCode);
        params.put("producttype", productType);
        params.put("pmpcombinedinfo", pmpCombinedInfo);
        params.put("producttitle", productName);
        return new API(HttpHelper.getCapsUrl() + "/product/addons/getproduct", params);
    }

    /**
     * productType also replaces the "#" segment of the path.
     */
    public static API subscribe(String productCode, String productType) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("productcode", productCode);
        params.put("producttype", productType);
        return new API(HttpHelper.getCapsUrl() + "/product/#/subscribe".replace("#", productType), params);
    }

    public static API unsubscribe(String productType, String productCode, String productName, String pmpCombinedInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("producttype", productType);
        params.put("productcode", productCode);
        params.put("producttitle", productName);
        params.put("pmpcombinedinfo", pmpCombinedInfo);
        return new API(HttpHelper.getCapsUrl() + "/product/unsubscribe", params);
    }

    /**
     * name is sent as "name" and productName as "producttitle". totalCharge carries either the
     * price summary or the penalty amount, as the caller decides.
     */
    public static API getConfirmationDetails(String name, String productCode, String productType, String productName, String pmpCombinedInfo, String totalCharge, String contractEndDate) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("name", name);
        params.put("productcode", productCode);
        params.put("producttype", productType);
        params.put("producttitle", productName);
        params.put("pmpcombinedinfo", pmpCombinedInfo);
        params.put("totalcharges", totalCharge);
        params.put("contractenddate", contractEndDate);
        return new API(HttpHelper.getCapsUrl() + "/product/summary", params);
    }
}
