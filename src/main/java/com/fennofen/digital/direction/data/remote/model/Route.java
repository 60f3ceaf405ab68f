package com.fennofen.digital.direction.data.remote.model;

import java.util.List;

public class Route {
  private List<RouteLeg> legs;

  public List<RouteLeg> getLegs() {
    return legs;
  }
}
