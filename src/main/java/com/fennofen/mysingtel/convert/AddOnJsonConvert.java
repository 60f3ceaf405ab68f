/*
 * Turns add-on responses into ServiceResult values. Each static method first checks the Response's
 * success flag, then uses a fresh Gson to map a known key of the raw JSON object to a domain type
 * or list. When the response reports failure, the Response itself is stored in the result for the
 * caller. Any exception is printed and the result is marked not succeeded before it is returned.
 * The methods share no state.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnBundleGroup;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;
import com.fennofen.mysingtel.domain.addon.AddOnSubBundle;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.List;

public class AddOnJsonConvert implements JsonTag {
    public static ServiceResult<List<AddOnBundleGroup>> parseAddOnBundle(Response response) {
        ServiceResult<List<AddOnBundleGroup>> result = new ServiceResult<>();

        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Succeed is set before this check, so a successful response with no productGroup,
                // or with no subgroups inside it, gives a succeeded result whose value is never
                // set.
                if (response.getRaw().has("productGroup")) { // productGroup response
                    // getAsJsonObject throws if productGroup is not a JSON object; the catch below
                    // then turns the result into a failure.
                    final JsonObject jsonObject = response.getRaw().getAsJsonObject("productGroup");
                    if (jsonObject.has("subgroups")) { // subgroups
                        // The anonymous TypeToken subclass keeps the List element type at run
                        // time, so Gson builds AddOnBundleGroup entries rather than generic maps.
                        final List<AddOnBundleGroup> list = new Gson().fromJson(
                                jsonObject.get("subgroups"),
                                new TypeToken<List<AddOnBundleGroup>>() {
                                }.getType());
                        result.setResult(list);
                    }
                }
            } else {
                // The Response is stored only when it reports failure, so the caller can read its
                // message; success results carry just the parsed value.
                result.setResp(response);
            }
        } catch (Exception ex) {
            // Exceptions are printed and the result is marked as not succeeded before it is
            // returned.
            ex.printStackTrace();
            result.setSucceed(false);
        }
        return result;
    }

    public static ServiceResult<AddOnSubBundle> parseAddOnSubBundle(Response response) {
        ServiceResult<AddOnSubBundle> result = new ServiceResult<>();

        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // As with productGroup, a successful response with no product key leaves the
                // result succeeded but without an AddOnSubBundle.
                if (response.getRaw().has("product")) { // product response
                    AddOnSubBundle output = new Gson().fromJson(
                            response.getRaw().get("product"),
                            AddOnSubBundle.class);
                    result.setResult(output);
                }
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setSucceed(false);
        }
        return result;
    }

    public static ServiceResult<List<AddOnMyBundle>> parseMyBundleList(Response response) {
        ServiceResult<List<AddOnMyBundle>> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // The list is read from myaddons, and the same rule applies: if the key is absent,
                // the result is succeeded with no list set.
                if (response.getRaw().has("myaddons")) { // myaddons response
                    final List<AddOnMyBundle> myAddOnList = new Gson().fromJson(
                            response.getRaw().get("myaddons"),
                            new TypeToken<List<AddOnMyBundle>>() {
                            }.getType());
                    result.setResult(myAddOnList);
                }
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setSucceed(false);
        }
        return result;
    }

    public static ServiceResult<AddOnBundleDetail> parseAddOnBundleDetail(Response response) {
        ServiceResult<AddOnBundleDetail> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // The whole raw object is mapped here, so there is no key check; fields absent
                // from the JSON are simply not set by Gson.
                AddOnBundleDetail bundle = new Gson().fromJson(
                        response.getRaw(),
                        AddOnBundleDetail.class
                );
                result.setResult(bundle);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setSucceed(false);
        }
        return result;
    }


}
