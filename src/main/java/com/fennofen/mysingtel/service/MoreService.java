/*
 * Creates services for the More section: a support category list and a callback submission. Each
 * factory builds an API from More, wraps it in a VolleyService, and sets an IConvert that turns
 * the Response into a ServiceResult.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.More;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.convert.MoreJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.SupportCategory;

import java.util.ArrayList;

public class MoreService {
    /**
     * Both arguments go straight to More.moreList, and the converter parses the reply into a list
     * of SupportCategory through parseGetSupport.
     */
    public static IService<ArrayList<SupportCategory>> moreList(String param, boolean hasMobileNumber) {
        API api = More.moreList(param, hasMobileNumber);
        VolleyService<ArrayList<SupportCategory>> service = new VolleyService<ArrayList<SupportCategory>>(api);
        service.setConvert(new IConvert<ArrayList<SupportCategory>>() {
            @Override
            public ServiceResult<ArrayList<SupportCategory>> parse(Response response) {
                return MoreJsonConvert.parseGetSupport(response);
            }
        });
        return service;
    }

    /**
     * The reply goes through the shared JsonConvert.parseSubmitMessage, so the caller gets a
     * String result, as with the other submit-style requests.
     */
    public static IService<String> callback(String url) {
        API api = More.callback(url);
        VolleyService<String> service = new VolleyService<String>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                return JsonConvert.parseSubmitMessage(response);
            }
        });
        return service;
    }

}
