package com.fennofen.digital.direction.data.remote.model;

import java.util.List;

/** Body of the Directions API's answer (Gson). */
public class DirectionsResponse {
  private List<Route> routes;

  public List<Route> getRoutes() {
    return routes;
  }
}
