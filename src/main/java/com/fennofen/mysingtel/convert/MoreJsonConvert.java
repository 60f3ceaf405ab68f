/*
 * Reads support links from a successful response and groups them by category. parseGetSupport
 * deserialises the "links" array into Support objects and passes them to convert, which returns
 * one SupportCategory per distinct category. Failed responses carry the Response, and exceptions
 * are printed.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.Support;
import com.fennofen.mysingtel.domain.more.SupportCategory;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreJsonConvert implements JsonTag {

    public static ServiceResult<ArrayList<SupportCategory>> parseGetSupport(Response response) {
        ServiceResult<ArrayList<SupportCategory>> result = new ServiceResult<ArrayList<SupportCategory>>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                if (response.getRaw().has(LINKS)) {
                    ArrayList<Support> supportArrayList = new Gson()
                            .fromJson(response.getRaw().get(LINKS),
                                    new TypeToken<List<Support>>() {
                                    }.getType());
                    result.setResult(convert(supportArrayList));
                }
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Groups supports by getCategory(), using the HashMap for lookup and a separate list to keep
     * categories in first-seen order, since HashMap iteration order is not defined. For categories
     * A, B, A the output is A holding items 1 and 3, then B holding item 2. A null category is
     * grouped like any other key.
     */
    private static ArrayList<SupportCategory> convert(ArrayList<Support> supportArrayList) {
        HashMap<String, ArrayList<Support>> supportHashMap =
                new HashMap<String, ArrayList<Support>>();
        ArrayList<String> supportCategoryArrayList = new ArrayList<String>();

        for (Support support : supportArrayList) {
            if (supportHashMap.containsKey(support.getCategory())) {
                supportHashMap.get(support.getCategory()).add(support);
            } else {
                ArrayList<Support> supports = new ArrayList<Support>();
                supports.add(support);
                supportCategoryArrayList.add(support.getCategory());
                supportHashMap.put(support.getCategory(), supports);
            }
        }

        ArrayList<SupportCategory> supportCategories = new ArrayList<SupportCategory>();
        // Walks the ordered list so the categories come out in the order they first appeared in
        // the input.
        for (int i = 0; i < supportCategoryArrayList.size(); i++) {
            supportCategories.add(
                    new SupportCategory(supportCategoryArrayList.get(i),
                            supportHashMap.get(supportCategoryArrayList.get(i))));
        }

        return supportCategories;
    }

}
