/*
 * Maps plan and bundle responses onto domain classes with Gson, each from one named sub-object of
 * the raw JSON. The three methods share one pattern: success sets succeeded and the result,
 * failure attaches the response. Unlike the other converters, the catch blocks here reset
 * succeeded to false. A mapping error therefore reaches callers as a failure rather than as a
 * succeeded result with no value.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.bundle.BundleInfo;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanContent;
import com.fennofen.mysingtel.service.ServiceResult;

public class UsageJsonConvert implements JsonTag {
    public static ServiceResult<BundleInfo> parseBundleInfo(Response response) {
        ServiceResult<BundleInfo> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                // "myplaninfo" is read without a has() check. A missing key makes Gson return
                // null, giving a succeeded result with a null BundleInfo.
                BundleInfo bundleInfo = new Gson().fromJson(response.getRaw().get("myplaninfo"), BundleInfo.class);
                serviceResult.setResult(bundleInfo);
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // This runs after setSucceed(true) may already have been called. It clears that flag
            // so the caller sees a failure, though no response is attached in that case.
            serviceResult.setSucceed(false);
        }
        return serviceResult;
    }

    public static ServiceResult<ServicePlan> parseServiceDetail(Response response) {
        ServiceResult<ServicePlan> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                ServicePlan servicePlan = new Gson().fromJson(response.getRaw().get("myplaninfo"), ServicePlan.class);
                serviceResult.setResult(servicePlan);
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            serviceResult.setSucceed(false);
        }
        return serviceResult;
    }

    public static ServiceResult<ServicePlanContent> parseServiceContent(Response response) {
        ServiceResult<ServicePlanContent> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                ServicePlanContent servicePlanContent = new Gson().fromJson(response.getRaw().get("contents"), ServicePlanContent.class);
                serviceResult.setResult(servicePlanContent);
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            serviceResult.setSucceed(false);
        }
        return serviceResult;
    }
}
