package com.fennofen.digital.direction.data.remote.model;

/** A leg's distance (meters) or duration (seconds): {"text": ..., "value": ...}. */
public class TextValue {
  private Double value;

  public Double getValue() {
    return value;
  }
}
