/*
 * Fibre broadband variant of the ServicePlanFragment screens. It answers the base class with the
 * "fibrebroadband" support type, its screen name and the UsageService fibre request, and keeps the
 * loaded plan through GlobalVariables.
 */
package com.fennofen.mysingtel.ui.fragments.usage.service;

import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanFragment;
import com.fennofen.mysingtel.util.GlobalVariables;

public class FibreUsageFragment extends ServicePlanFragment {

  private static final String[] SUPPORT_TYPES = new String[] { "fibrebroadband" };

  public FibreUsageFragment() {
    super();
  }

  @Override
  public String[] getSupportTypes() {
    return SUPPORT_TYPES;
  }

  @Override
  protected String getScreenName() {
    return "NonMobile - Fibre";
  }

  @Override
  protected IService<ServicePlan> getService(boolean showLoading) {
    return UsageService.getFibreInfo(showLoading);
  }

  @Override
  protected ServicePlan getData() {
    // Shares the GlobalVariables plan accessors with the TV, Home Line and Wireless fragments
    // instead of holding the plan itself.
    return GlobalVariables.getServicePlan();
  }

  @Override
  protected void setData(ServicePlan data) {
    GlobalVariables.setServicePlan(data);
  }
}
