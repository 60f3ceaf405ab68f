/*
 * Creates services for usage data: bundle info, service plans for several line types, plan
 * content, and a bare call to a detail URL. Six plan getters each pass a fixed sub-path and the
 * force flag to getServicePlan. That method builds the API through Usage.getServicePlan and parses
 * the reply with parseServiceDetail. getServiceContent and call both build their API from
 * Usage.getServiceDetail, but only getServiceContent attaches a converter.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Usage;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.UsageJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.bundle.BundleInfo;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanContent;

public class UsageService {
	
	
    public static IService<BundleInfo> getBundleInfo(boolean forceReload){
    	// forceReload goes straight to Usage.getBundleInfo, and parseBundleInfo turns the reply
    	// into a BundleInfo.
    	API api = Usage.getBundleInfo(forceReload);
		VolleyService<BundleInfo> service =  new VolleyService<BundleInfo>(api);
		service.setConvert(new IConvert<BundleInfo>() {
			@Override
			public ServiceResult<BundleInfo> parse(Response response) {
				return UsageJsonConvert.parseBundleInfo(response);
			}			
		});
		return service;
    }

    public static IService<ServicePlan> getHomeLineInfo(boolean force) {
        // Each wrapper differs only in its fixed sub-path string, so adding a line type means
        // adding one such wrapper with its own path.
        return getServicePlan("/nonmobile/homeline", force);
    }

    public static IService<ServicePlan> getFibreInfo(boolean force) {
        return getServicePlan("/nonmobile/fibrebroadband", force);
    }

    public static IService<ServicePlan> getFennofenTVInfo(boolean force) {
        return getServicePlan("/nonmobile/singteltv", force);
    }

    public static IService<ServicePlan> getWirelessSGInfo(boolean force) {
        return getServicePlan("/nonmobile/wirelesssg", force);
    }

    public static IService<ServicePlan> getMobilePlanInfo(boolean force){
        return getServicePlan("/local/getmyplaninfo", force);
    }

    public static IService<ServicePlan> getNonMobilePlan(boolean force) {
        return getServicePlan("/nonmobile/viewyourplan", force);
    }

    public static IService<ServicePlan> getServicePlan(String subUrl,boolean force){
        // subUrl is not checked here, so a caller may pass any path; the six wrappers above always
        // start theirs with a slash.
        API api = Usage.getServicePlan(subUrl, force);
        VolleyService<ServicePlan> service = new VolleyService<ServicePlan>(api);
        service.setConvert(new IConvert<ServicePlan>() {
            @Override
            public ServiceResult<ServicePlan> parse(Response response) {
                return UsageJsonConvert.parseServiceDetail(response);
            }
        });
        return service;
    }
    
    public static IService<ServicePlanContent> getServiceContent(String url){
    	API api = Usage.getServiceDetail(url);
		VolleyService<ServicePlanContent> service =  new VolleyService<ServicePlanContent>(api);
		service.setConvert(new IConvert<ServicePlanContent>() {
			@Override
			public ServiceResult<ServicePlanContent> parse(Response response) {
				return UsageJsonConvert.parseServiceContent(response);
			}			
		});
		return service;
    }
    
	/**
	 * Uses the same API as getServiceContent but sets no converter, so it yields IService<Void>
	 * and gives the caller no parsed result.
	 */
	public static IService<Void> call(String url){
    	API api = Usage.getServiceDetail(url);
		return new VolleyService<Void>(api);
    }



}
