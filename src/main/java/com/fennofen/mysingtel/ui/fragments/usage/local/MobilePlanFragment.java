/*
 * Supplies the shared service-plan screen with its mobile details: the line types it handles, its
 * analytics screen name, the service call that loads mobile plan info, and the global cache slot
 * the plan is read from and stored to.
 */
package com.fennofen.mysingtel.ui.fragments.usage.local;

import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanFragment;
import com.fennofen.mysingtel.util.GlobalVariables;

public class MobilePlanFragment extends ServicePlanFragment {

	/**
	 * getSupportTypes returns this same array instance, so a caller that changes it changes it for
	 * every instance.
	 */
	private final static String[] SUPPORT_TYPES = {"mobileline", "mobilebroadband"};
	
	@Override
	public String[] getSupportTypes() {
		return SUPPORT_TYPES;
	}
	
	@Override
	protected String getScreenName() {
		return "Mobile - Local - View Your Plan";
	}
	
	@Override
	protected IService<ServicePlan> getService(boolean force) {
		return UsageService.getMobilePlanInfo(force);
	}

	@Override
	protected ServicePlan getData() {
		return GlobalVariables.getServicePlan();
	}

	@Override
	protected void setData(ServicePlan data) {
		GlobalVariables.setServicePlan(data);
	}

}
