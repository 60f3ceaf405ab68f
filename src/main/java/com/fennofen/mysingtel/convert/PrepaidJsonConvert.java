/*
 * Interprets prepaid and postpaid top-up validation responses and the top-up product list. Prepaid
 * validation and the product list rely on response.isSuccess(). Postpaid validation instead
 * deserialises the body and decides by the code field inside it. Failed responses carry the
 * Response, and exceptions are printed.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.topup.PostpaidValidResponse;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.ArrayList;

public class PrepaidJsonConvert implements JsonTag {

    /**
     * The Boolean result always mirrors the succeed flag: true only for a successful response, and
     * false for a failed one or when an exception occurs.
     */
    public static ServiceResult<Boolean> parsePrepaidValidateJson(Response response) {
        ServiceResult<Boolean> result = new ServiceResult<Boolean>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                result.setResult(true);
            } else {
                // all other responses are failed
                result.setSucceed(false);
                result.setResult(false);
                result.setResp(response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result.setSucceed(false);
            result.setResult(false);
        }
        return result;
    }

    public static ServiceResult<PostpaidValidResponse> parsePostpaidValidateJson(Response response) {
        ServiceResult<PostpaidValidResponse> result = new ServiceResult<PostpaidValidResponse>();
        try {
            // Parsed before any check because the decision depends on the code inside the body
            // rather than on the Response; a non-200 code therefore sets no result.
            PostpaidValidResponse postpaidReloadResponse =
                    new Gson().fromJson(response.getRaw(), PostpaidValidResponse.class);
            // 200 is ONLY for successful
            if (postpaidReloadResponse.getCode() == 200) {
                result.setSucceed(true);
                result.setResult(postpaidReloadResponse);
            } else {
                // all other responses are failed
                result.setSucceed(false);
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<ArrayList<TopupPrepaidCategory>> parseGetProductList(
            Response response) {
        ServiceResult<ArrayList<TopupPrepaidCategory>> result =
                new ServiceResult<ArrayList<TopupPrepaidCategory>>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Products are nested under "result"; without that member, succeed is true and no
                // list is set.
                if (response.getRaw().has(RESULT)) {
                    ArrayList<TopupPrepaidCategory> topupPrepaidCategories =
                            new Gson().fromJson(response.getRaw().get(RESULT),
                                    new TypeToken<ArrayList<TopupPrepaidCategory>>() {
                                    }.getType());
                    result.setResult(topupPrepaidCategories);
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
