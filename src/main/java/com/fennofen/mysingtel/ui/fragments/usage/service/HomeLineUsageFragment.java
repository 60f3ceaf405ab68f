/*
 * Home line variant of the ServicePlanFragment screens. It gives the base class the
 * "digitalhomeline" support type, its screen name and the UsageService home line request, and
 * keeps the loaded plan through GlobalVariables.
 */
package com.fennofen.mysingtel.ui.fragments.usage.service;

import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanFragment;
import com.fennofen.mysingtel.util.GlobalVariables;

public class HomeLineUsageFragment extends ServicePlanFragment {

  private static final String[] SUPPORT_TYPES = { "digitalhomeline" };

  public HomeLineUsageFragment() {
    super();
  }

  @Override
  public String[] getSupportTypes() {
    return SUPPORT_TYPES;
  }

  @Override
  protected String getScreenName() {
    return "NonMobile - Home Line";
  }

  @Override
  protected IService<ServicePlan> getService(boolean showLoading) {
    return UsageService.getHomeLineInfo(showLoading);
  }

  @Override
  protected ServicePlan getData() {
    // Shares the GlobalVariables plan accessors with the TV, Fibre and Wireless fragments instead
    // of holding the plan itself.
    return GlobalVariables.getServicePlan();
  }

  @Override
  protected void setData(ServicePlan data) {
    GlobalVariables.setServicePlan(data);
  }
}
