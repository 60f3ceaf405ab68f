package com.fennofen.digital.direction.data.remote.model;

import java.util.List;

public class RouteLeg {
  private TextValue distance;
  private TextValue duration;
  private List<RouteStep> steps;

  public TextValue getDistance() {
    return distance;
  }

  public TextValue getDuration() {
    return duration;
  }

  public List<RouteStep> getSteps() {
    return steps;
  }
}
