package com.fennofen.mysingtel.domain;

final class MyPlanCreator extends ParcelCreator<MyPlan> {
    MyPlanCreator() { super(p -> new MyPlan(p, (byte) 0), MyPlan[]::new); }
}
