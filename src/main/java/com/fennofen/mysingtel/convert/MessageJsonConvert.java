/*
 * Converts maintenance notices and terms responses into ServiceResult values.
 * parseCurrentMaintenance also writes two server settings into static fields of GlobalVariables,
 * so calling it changes state shared with the rest of the program. The two terms methods map the
 * whole body with Gson. Failed responses carry the Response, and exceptions are printed before the
 * partly filled result is returned.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.Terms;
import com.fennofen.mysingtel.domain.maintenance.CurrentMaintenance;
import com.fennofen.mysingtel.domain.more.AboutMore;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.util.GlobalVariables;

public class MessageJsonConvert implements JsonTag {

    public static ServiceResult<CurrentMaintenance> parseCurrentMaintenance(Response response) {
        ServiceResult<CurrentMaintenance> result = new ServiceResult<CurrentMaintenance>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // keep these server-provided settings globally for use elsewhere
                GlobalVariables.dynaUrl = response.getRaw().get("dt_url").getAsString();
                // Both reads throw if their member is missing. This happens before the notice is
                // parsed, so a missing flag leaves succeed true, no result set, and dynaUrl
                // possibly already updated.
                GlobalVariables.disableInbox =
                        response.getRaw().get(DISABLE_INBOX).getAsBoolean();
                // The notice is optional; without it no result is set even though succeed is true.
                if (response.getRaw().has(NOTICE)) {
                    CurrentMaintenance currentMaintenance =
                            new Gson().fromJson(response.getRaw().get(NOTICE),
                                    CurrentMaintenance.class);
                    result.setResult(currentMaintenance);
                }
            } else {
                // error handling
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<Terms> parseTerms(Response response) {
        ServiceResult<Terms> result = new ServiceResult<Terms>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // The whole body is mapped onto Terms.
                Terms terms = new Gson().fromJson(
                        response.getRaw(), Terms.class);
                result.setResult(terms);
            } else {
                // error handling
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<AboutMore> parseTermsPDPA(Response response) {
        ServiceResult<AboutMore> result = new ServiceResult<AboutMore>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same shape as parseTerms, but the body is mapped onto AboutMore.
                AboutMore aboutMore = new Gson().fromJson(
                        response.getRaw(), AboutMore.class);
                result.setResult(aboutMore);
            } else {
                // error handling
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
