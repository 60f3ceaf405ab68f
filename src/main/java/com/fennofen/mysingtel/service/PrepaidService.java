/*
 * Creates services for prepaid and postpaid number checks and for top-up product data. Each
 * factory asks Prepaid for an API descriptor, wraps it in a VolleyService and sets an anonymous
 * IConvert that delegates to a PrepaidJsonConvert parser. Three factories, productList,
 * topupOneTime and topupSubScribe, share parseGetProductList. All three therefore yield a list of
 * TopupPrepaidCategory, and any change to that parser affects every one of them.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Prepaid;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.PrepaidJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.topup.PostpaidValidResponse;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;

import java.util.ArrayList;

public class PrepaidService {

    /**
     * Number and user are passed unchanged to Prepaid.verifyPrepaidNumber, and the outcome of the
     * check arrives as a Boolean parsed by parsePrepaidValidateJson.
     */
    public static IService<Boolean> validatePrepaid(String number, String user) {
        API api = Prepaid.verifyPrepaidNumber(number, user);
        VolleyService<Boolean> service = new VolleyService<Boolean>(api);
        service.setConvert(new IConvert<Boolean>() {
            @Override
            public ServiceResult<Boolean> parse(Response response) {
                return PrepaidJsonConvert.parsePrepaidValidateJson(response);
            }
        });

        return service;
    }

    /**
     *  Verify postpaid number
     */
    public static IService<PostpaidValidResponse> verifyPostpaidNumber() {
        // No arguments are passed in, so the request is fully defined by
        // Prepaid.verifyPostpaidNumber; the reply is parsed into a PostpaidValidResponse rather
        // than a plain Boolean.
        API api = Prepaid.verifyPostpaidNumber();
        VolleyService<PostpaidValidResponse> service = new VolleyService<PostpaidValidResponse>(api);
        service.setConvert(new IConvert<PostpaidValidResponse>() {
            @Override
            public ServiceResult<PostpaidValidResponse> parse(Response response) {
                return PrepaidJsonConvert.parsePostpaidValidateJson(response);
            }
        });

        return service;
    }

    /**
     * Fetches the top-up catalogue with no arguments; the converter here is the same parser reused
     * by the two top-up factories below.
     */
    public static IService<ArrayList<TopupPrepaidCategory>> productList() {
        API api = Prepaid.getProductList();
        VolleyService<ArrayList<TopupPrepaidCategory>> service = new VolleyService<ArrayList<TopupPrepaidCategory>>(api);
        service.setConvert(new IConvert<ArrayList<TopupPrepaidCategory>>() {
            @Override
            public ServiceResult<ArrayList<TopupPrepaidCategory>> parse(Response response) {
                return PrepaidJsonConvert.parseGetProductList(response);
            }
        });

        return service;
    }

    /**
     * Return prepaid one-time top-up information
     */
    public static IService<ArrayList<TopupPrepaidCategory>> topupOneTime(String code, String mode, String user, String customer, String prodDesc) {
        // All five arguments, including prodDesc, go to Prepaid.getTopupOneTime in this order, and
        // the reply is read as a product list, the same as in productList.
        API api = Prepaid.getTopupOneTime(code, mode, user, customer, prodDesc);
        VolleyService<ArrayList<TopupPrepaidCategory>> service = new VolleyService<ArrayList<TopupPrepaidCategory>>(api);
        service.setConvert(new IConvert<ArrayList<TopupPrepaidCategory>>() {
            @Override
            public ServiceResult<ArrayList<TopupPrepaidCategory>> parse(Response response) {
                return PrepaidJsonConvert.parseGetProductList(response);
            }
        });

        return service;
    }

    /**
     * Return top-up subscribe information
     */
    public static IService<ArrayList<TopupPrepaidCategory>> topupSubScribe(String code, String mode, String user, String customer) {
        // Like topupOneTime but without a product description; it uses the same parser, so the
        // result is also a list of TopupPrepaidCategory.
        API api = Prepaid.getTopupSubscribe(code, mode, user, customer);
        VolleyService<ArrayList<TopupPrepaidCategory>> service = new VolleyService<ArrayList<TopupPrepaidCategory>>(api);
        service.setConvert(new IConvert<ArrayList<TopupPrepaidCategory>>() {
            @Override
            public ServiceResult<ArrayList<TopupPrepaidCategory>> parse(Response response) {
                return PrepaidJsonConvert.parseGetProductList(response);
            }
        });

        return service;
    }

}
