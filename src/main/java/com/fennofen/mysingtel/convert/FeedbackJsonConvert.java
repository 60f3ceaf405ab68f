/*
 * Reads the edate string from a successful feedback response, using "" when the key is absent; a
 * failed response keeps the Response instead, and exceptions are only printed.
 */
package com.fennofen.mysingtel.convert;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.ServiceResult;

public class FeedbackJsonConvert implements JsonTag {
    public static ServiceResult<String> parseFeedbackJson(Response response) {
        ServiceResult<String> result = new ServiceResult<>();

        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                String ezedate = response.getRaw().has("edate") ?
                        response.getRaw().get("edate").getAsString() : "";
                result.setResult(ezedate);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
