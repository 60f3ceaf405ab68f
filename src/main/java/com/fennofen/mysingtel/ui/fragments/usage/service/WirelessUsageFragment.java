/*
 * Wireless@sg variant of the ServicePlanFragment screens. It gives the base class the "wirelesssg"
 * support type, its screen name and the UsageService Wireless@sg request, and keeps the loaded
 * plan through GlobalVariables.
 */
package com.fennofen.mysingtel.ui.fragments.usage.service;

import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanFragment;
import com.fennofen.mysingtel.util.GlobalVariables;

public class WirelessUsageFragment extends ServicePlanFragment {

  private static final String[] SUPPORT_TYPES = new String[] { "wirelesssg" };

  public WirelessUsageFragment() {
    super();
  }

  @Override
  public String[] getSupportTypes() {
    return SUPPORT_TYPES;
  }

  @Override
  protected String getScreenName() {
    return "NonMobile - Wireless@sg";
  }

  @Override
  protected IService<ServicePlan> getService(boolean showLoading) {
    return UsageService.getWirelessSGInfo(showLoading);
  }

  @Override
  protected ServicePlan getData() {
    // Shares the GlobalVariables plan accessors with the TV, Fibre and Home Line fragments instead
    // of holding the plan itself.
    return GlobalVariables.getServicePlan();
  }

  @Override
  protected void setData(ServicePlan data) {
    GlobalVariables.setServicePlan(data);
  }
}
