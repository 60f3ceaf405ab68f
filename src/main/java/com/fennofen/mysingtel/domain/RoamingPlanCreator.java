package com.fennofen.mysingtel.domain;

final class RoamingPlanCreator extends ParcelCreator<RoamingPlan> {
    RoamingPlanCreator() { super(p -> new RoamingPlan(p, (byte) 0), RoamingPlan[]::new); }
}
