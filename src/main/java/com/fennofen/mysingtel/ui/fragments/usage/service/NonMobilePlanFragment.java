/*
 * Generic plan screen built on ServicePlanFragment. It reports an empty support-type list and
 * loads the plan through UsageService.getNonMobilePlan. It keeps the result in its own field
 * instead of GlobalVariables, and after the base view setup it makes the top divider visible.
 */
package com.fennofen.mysingtel.ui.fragments.usage.service;

import android.view.View;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.UsageService;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanFragment;

public class NonMobilePlanFragment extends ServicePlanFragment {

  /**
   * Has zero entries, so unlike the sibling fragments this one names no support type.
   */
  private static final String[] SUPPORT_TYPES = new String[0];

  /**
   * Held per instance, so a newly created fragment starts with null here until setData runs.
   */
  private ServicePlan servicePlan;

  public NonMobilePlanFragment() {
    super();
  }

  @Override
  public String[] getSupportTypes() {
    return SUPPORT_TYPES;
  }

  @Override
  protected String getScreenName() {
    return "NonMobile - View Your Plan";
  }

  @Override
  protected IService<ServicePlan> getService(boolean showLoading) {
    return UsageService.getNonMobilePlan(showLoading);
  }

  @Override
  protected ServicePlan getData() {
    return servicePlan;
  }

  @Override
  protected void setData(ServicePlan data) {
    servicePlan = data;
  }

  @Override
  protected void initView(View view) {
    // The base setup runs first, so the divider visibility set below is applied last.
    super.initView(view);
    view.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
  }
}
