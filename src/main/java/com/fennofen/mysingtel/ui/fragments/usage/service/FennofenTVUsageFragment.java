/*
 * Plugs the TV usage screen into ServicePlanFragment. The base class asks it for the support types
 * it handles, the screen name to report and the UsageService request that loads the plan. It reads
 * and writes the loaded plan through getData and setData.
 */
package com.fennofen.mysingtel.ui.fragments.usage.service;

import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanFragment;
import com.fennofen.mysingtel.util.GlobalVariables;

public class FennofenTVUsageFragment extends ServicePlanFragment {

  private static final String[] SUPPORT_TYPES = new String[] { "singteltv" };

  public FennofenTVUsageFragment() {
    super();
  }

  @Override
  public String[] getSupportTypes() {
    return SUPPORT_TYPES;
  }

  @Override
  protected String getScreenName() {
    return "NonMobile - Fennofen TV";
  }

  @Override
  protected IService<ServicePlan> getService(boolean showLoading) {
    return UsageService.getFennofenTVInfo(showLoading);
  }

  @Override
  protected ServicePlan getData() {
    // Uses the same GlobalVariables accessors as the Fibre, Home Line and Wireless fragments
    // rather than a field of its own.
    return GlobalVariables.getServicePlan();
  }

  @Override
  protected void setData(ServicePlan data) {
    GlobalVariables.setServicePlan(data);
  }
}
